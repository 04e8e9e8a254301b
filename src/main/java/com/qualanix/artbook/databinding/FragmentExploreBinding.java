/*
 * Binds the explore screen's event pager, list and loading overlay. inflate builds
 * fragment_explore and passes the root to bind. bind finds each view by id, and for the overlay it
 * binds the included layout with LibraryLoadInProgressViewBinding, so callers reach the overlay's
 * children through workInProgressView. Any absent view ends in one NullPointerException that names
 * it.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.qualanix.artbook.R;

/**
 * Typed references to fragment_explore. The event pager sits directly in a FrameLayout, so its
 * layout params are FrameLayout.LayoutParams.
 */
public final class FragmentExploreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 eventPager;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding, not a View; its root is the overlay view found by bind.
   */
  @NonNull
  public final LibraryLoadInProgressViewBinding workInProgressView;

  private FragmentExploreBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 eventPager,
      @NonNull RecyclerView recyclerView,
      @NonNull LibraryLoadInProgressViewBinding workInProgressView) {
    this.rootView = rootView;
    this.eventPager = eventPager;
    this.recyclerView = recyclerView;
    this.workInProgressView = workInProgressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_explore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The included loading overlay is found as a plain View and wrapped by its own binding, whose
   * bind can throw for its own children. The root must be a FrameLayout.
   */
  @NonNull
  public static FragmentExploreBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported when several are missing: eventPager
    // before recyclerView before workInProgressView.
    missingId: {
      id = R.id.eventPager;
      ViewPager2 eventPager = ViewBindings.findChildViewById(rootView, id);
      if (eventPager == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.workInProgressView;
      View workInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (workInProgressView == null) {
        break missingId;
      }
      // Runs only after the overlay view was found; a failure inside it throws from the nested
      // bind, not through missingId here.
      LibraryLoadInProgressViewBinding binding_workInProgressView = LibraryLoadInProgressViewBinding.bind(workInProgressView);

      // The root cast throws ClassCastException unless the root is a FrameLayout.
      return new FragmentExploreBinding((FrameLayout) rootView, eventPager, recyclerView,
          binding_workInProgressView);
    }
    // Reached only by a break, so id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
