/*
 * Binds the library screen's tabs, pager and loading overlay. inflate builds fragment_library and
 * hands the root to bind. bind finds the tabs and pager by id, finds the overlay as a plain View
 * and wraps it in LibraryLoadInProgressViewBinding, then builds the binding. Any absent view ends
 * in a NullPointerException that names its resource.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualanix.artbook.R;

/**
 * Typed references to fragment_library: the section tabs, their pager and the included loading
 * overlay.
 */
public final class FragmentLibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * A nested binding for the included overlay; its children are reached through it.
   */
  @NonNull
  public final LibraryLoadInProgressViewBinding workInProgressView;

  private FragmentLibraryBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewpager, @NonNull LibraryLoadInProgressViewBinding workInProgressView) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.workInProgressView = workInProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never given to the inflater. The addView below applies it, and throws if
    // the flag is true while the parent is null.
    View root = inflater.inflate(R.layout.fragment_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The included loading overlay is found as a plain View and wrapped by its own binding, whose
   * bind can throw for its own children. The root must be a ConstraintLayout.
   */
  @NonNull
  public static FragmentLibraryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go tabs, then viewpager, then the overlay. The first null jumps past the return to
    // the throw, with id set to that lookup.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.workInProgressView;
      View workInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (workInProgressView == null) {
        break missingId;
      }
      LibraryLoadInProgressViewBinding binding_workInProgressView = LibraryLoadInProgressViewBinding.bind(workInProgressView);

      // ClassCastException is thrown here if the root is not a ConstraintLayout.
      return new FragmentLibraryBinding((ConstraintLayout) rootView, tabs, viewpager,
          binding_workInProgressView);
    }
    // Only a break reaches this line, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
