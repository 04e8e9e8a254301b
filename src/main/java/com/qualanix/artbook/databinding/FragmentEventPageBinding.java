/*
 * Maps one event page's four child views to final fields. inflate inflates fragment_event_page,
 * attaches it if asked, and calls bind. bind finds the download spinner, image, name label and See
 * All button by id and constructs the binding only when all four are present. Otherwise it throws,
 * naming the first absent id.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

/**
 * Typed references to fragment_event_page: one event banner with its image, name, See All button
 * and download spinner.
 */
public final class FragmentEventPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ImageView eventImageView;

  @NonNull
  public final TextView eventNameTextView;

  @NonNull
  public final Button seeAllEventButton;

  /**
   * Private, so every instance comes from bind with all four views non-null.
   */
  private FragmentEventPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar downloadProgressBar, @NonNull ImageView eventImageView,
      @NonNull TextView eventNameTextView, @NonNull Button seeAllEventButton) {
    this.rootView = rootView;
    this.downloadProgressBar = downloadProgressBar;
    this.eventImageView = eventImageView;
    this.eventNameTextView = eventNameTextView;
    this.seeAllEventButton = seeAllEventButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the next step adds it only when the flag asks for
    // that.
    View root = inflater.inflate(R.layout.fragment_event_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; the first one missing is named in the exception. The root must be a
   * ConstraintLayout.
   */
  @NonNull
  public static FragmentEventPageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each null into one jump to the shared throw. Control leaves the
    // block only through a break, since its last statement returns.
    missingId: {
      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.eventImageView;
      ImageView eventImageView = ViewBindings.findChildViewById(rootView, id);
      if (eventImageView == null) {
        break missingId;
      }

      id = R.id.eventNameTextView;
      TextView eventNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (eventNameTextView == null) {
        break missingId;
      }

      id = R.id.seeAllEventButton;
      Button seeAllEventButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllEventButton == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException for any root that is not a ConstraintLayout.
      return new FragmentEventPageBinding((ConstraintLayout) rootView, downloadProgressBar,
          eventImageView, eventNameTextView, seeAllEventButton);
    }
    // The message carries the resource name rather than the raw int, so a missing button is
    // reported by its entry name seeAllEventButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
