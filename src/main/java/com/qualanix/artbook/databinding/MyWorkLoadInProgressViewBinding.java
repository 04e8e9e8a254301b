/*
 * Binds the my_work_load_in_progress_view layout, whose NoTouchConstraintLayout root contains a
 * single required ProgressBar. bind finds that bar by id, uses the root itself as
 * workInProgressView and builds the binding. If the bar is absent, bind throws with the bar's
 * resource name.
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

public final class MyWorkLoadInProgressViewBinding implements ViewBinding {
  @NonNull
  private final NoTouchConstraintLayout rootView;

  @NonNull
  public final ProgressBar libraryLoadingProgressBar;

  /**
   * Holds the root, not a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final NoTouchConstraintLayout workInProgressView;

  private MyWorkLoadInProgressViewBinding(@NonNull NoTouchConstraintLayout rootView,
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
  public static MyWorkLoadInProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyWorkLoadInProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout parameters. Passing false keeps the inflater's result the
    // layout's root, so bind receives the view it expects. With attachToParent true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.my_work_load_in_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyWorkLoadInProgressViewBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.libraryLoadingProgressBar;
      ProgressBar libraryLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (libraryLoadingProgressBar == null) {
        break missingId;
      }

      // Done after the bar check, so a layout lacking the bar fails with the missing-view message
      // before this cast can throw ClassCastException.
      NoTouchConstraintLayout workInProgressView = (NoTouchConstraintLayout) rootView;

      return new MyWorkLoadInProgressViewBinding((NoTouchConstraintLayout) rootView,
          libraryLoadingProgressBar, workInProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
