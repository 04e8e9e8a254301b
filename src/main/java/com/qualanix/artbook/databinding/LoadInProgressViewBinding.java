/*
 * Binds the load_in_progress_view layout: a NoTouchConstraintLayout root with a progress bar and
 * two text views. bind checks the three children in turn and reuses the root as
 * loadInProgressView, so that field and getRoot share one object. Either inflate overload feeds
 * its freshly built tree into bind.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.util.NoTouchConstraintLayout;

public final class LoadInProgressViewBinding implements ViewBinding {
  @NonNull
  private final NoTouchConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadArtProgressBar;

  /**
   * Same object as rootView. bind assigns it without a lookup.
   */
  @NonNull
  public final NoTouchConstraintLayout loadInProgressView;

  @NonNull
  public final TextView loadingArtTextView;

  @NonNull
  public final TextView slowConnectionTextView;

  private LoadInProgressViewBinding(@NonNull NoTouchConstraintLayout rootView,
      @NonNull ProgressBar loadArtProgressBar,
      @NonNull NoTouchConstraintLayout loadInProgressView, @NonNull TextView loadingArtTextView,
      @NonNull TextView slowConnectionTextView) {
    this.rootView = rootView;
    this.loadArtProgressBar = loadArtProgressBar;
    this.loadInProgressView = loadInProgressView;
    this.loadingArtTextView = loadingArtTextView;
    this.slowConnectionTextView = slowConnectionTextView;
  }

  @Override
  @NonNull
  public NoTouchConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadInProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadInProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.load_in_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order loadArtProgressBar, loadingArtTextView, slowConnectionTextView, with
   * the root assignment in between. That assignment needs no id, so id still holds
   * loadArtProgressBar's id until the next lookup sets it.
   */
  @NonNull
  public static LoadInProgressViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.loadArtProgressBar;
      ProgressBar loadArtProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadArtProgressBar == null) {
        break missingId;
      }

      // This cast sits between the child checks and runs only after loadArtProgressBar was found.
      // A layout with a wrong root type that also lacks that bar therefore reports the missing
      // view, not a ClassCastException.
      NoTouchConstraintLayout loadInProgressView = (NoTouchConstraintLayout) rootView;

      id = R.id.loadingArtTextView;
      TextView loadingArtTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadingArtTextView == null) {
        break missingId;
      }

      id = R.id.slowConnectionTextView;
      TextView slowConnectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (slowConnectionTextView == null) {
        break missingId;
      }

      return new LoadInProgressViewBinding((NoTouchConstraintLayout) rootView, loadArtProgressBar,
          loadInProgressView, loadingArtTextView, slowConnectionTextView);
    }
    // A missing slowConnectionTextView gives "Missing required view with ID:
    // com.qualanix.artbook:id/slowConnectionTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
