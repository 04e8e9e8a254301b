/*
 * Binds the library_load_in_progress_view layout, whose NoTouchConstraintLayout root holds a
 * label, a progress bar, an image and a retry button. bind looks up the four children by id and
 * fails on the first one absent. It then reuses the root as workInProgressView, so that field and
 * getRoot return the same object. Both inflate overloads end in bind. The binding only holds
 * references, and showing or hiding these views is left to its users.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.util.NoTouchConstraintLayout;

public final class LibraryLoadInProgressViewBinding implements ViewBinding {
  @NonNull
  private final NoTouchConstraintLayout rootView;

  @NonNull
  public final TextView infoTextLabel;

  @NonNull
  public final ProgressBar libraryLoadingProgressBar;

  @NonNull
  public final ImageView noNetworkImage;

  @NonNull
  public final Button retryButton;

  /**
   * Not a separate child: bind assigns the root here, so any change made through this field is a
   * change to getRoot().
   */
  @NonNull
  public final NoTouchConstraintLayout workInProgressView;

  private LibraryLoadInProgressViewBinding(@NonNull NoTouchConstraintLayout rootView,
      @NonNull TextView infoTextLabel, @NonNull ProgressBar libraryLoadingProgressBar,
      @NonNull ImageView noNetworkImage, @NonNull Button retryButton,
      @NonNull NoTouchConstraintLayout workInProgressView) {
    this.rootView = rootView;
    this.infoTextLabel = infoTextLabel;
    this.libraryLoadingProgressBar = libraryLoadingProgressBar;
    this.noNetworkImage = noNetworkImage;
    this.retryButton = retryButton;
    this.workInProgressView = workInProgressView;
  }

  @Override
  @NonNull
  public NoTouchConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryLoadInProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryLoadInProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root. Attaching to
    // parent, if asked, is a separate addView step that needs parent to be non-null.
    View root = inflater.inflate(R.layout.library_load_in_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order infoTextLabel, libraryLoadingProgressBar, noNetworkImage, retryButton.
   * With both the image and the button missing, only noNetworkImage is reported.
   */
  @NonNull
  public static LibraryLoadInProgressViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.infoTextLabel;
      TextView infoTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoTextLabel == null) {
        break missingId;
      }

      id = R.id.libraryLoadingProgressBar;
      ProgressBar libraryLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (libraryLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.noNetworkImage;
      ImageView noNetworkImage = ViewBindings.findChildViewById(rootView, id);
      if (noNetworkImage == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // No lookup and no null check here, because the root itself fills this field. The cast
      // throws ClassCastException if the root is not a NoTouchConstraintLayout, but it runs only
      // after all four children were found.
      NoTouchConstraintLayout workInProgressView = (NoTouchConstraintLayout) rootView;

      return new LibraryLoadInProgressViewBinding((NoTouchConstraintLayout) rootView, infoTextLabel,
          libraryLoadingProgressBar, noNetworkImage, retryButton, workInProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
