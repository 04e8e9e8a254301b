/*
 * Binds R.layout.work_in_progress_view, whose root is a NoTouchConstraintLayout holding a loading
 * ProgressBar. inflate builds the tree, attaches it to a parent only when asked, and passes the
 * root to bind. bind requires libraryLoadingProgressBar and fails with a NullPointerException
 * naming its resource if the bar is absent. workInProgressView and getRoot both return the same
 * root object.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.util.NoTouchConstraintLayout;

public final class WorkInProgressViewBinding implements ViewBinding {
  @NonNull
  private final NoTouchConstraintLayout rootView;

  @NonNull
  public final ProgressBar libraryLoadingProgressBar;

  /**
   * Same instance as rootView; bind takes it from the root rather than from a child lookup.
   */
  @NonNull
  public final NoTouchConstraintLayout workInProgressView;

  private WorkInProgressViewBinding(@NonNull NoTouchConstraintLayout rootView,
      @NonNull ProgressBar libraryLoadingProgressBar,
      @NonNull NoTouchConstraintLayout workInProgressView) {
    this.rootView = rootView;
    this.libraryLoadingProgressBar = libraryLoadingProgressBar;
    this.workInProgressView = workInProgressView;
  }

  @Override
  @NonNull
  public NoTouchConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkInProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkInProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.work_in_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkInProgressViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.libraryLoadingProgressBar;
      ProgressBar libraryLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (libraryLoadingProgressBar == null) {
        break missingId;
      }

      // A cast rather than a lookup, so a root of another type throws ClassCastException instead
      // of the missing-id error.
      NoTouchConstraintLayout workInProgressView = (NoTouchConstraintLayout) rootView;

      return new WorkInProgressViewBinding((NoTouchConstraintLayout) rootView,
          libraryLoadingProgressBar, workInProgressView);
    }
    // Reached only when the progress bar lookup breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
