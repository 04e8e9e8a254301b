/*
 * Binds one explore row: its grid, See All button, subtitle and title. inflate builds the layout
 * and calls bind. bind looks up the four children by id and casts the root to
 * ArtThumbExploreItemRootView, so the row view and its parts come back together in one object. The
 * first absent id is reported in a NullPointerException.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.ui.explore.ArtThumbExploreItemRootView;

/**
 * Typed references to fragment_explore_item_list, whose root is the explore row view itself. The
 * title, subtitle and grid sit in LinearLayouts, as the row view's LinearLayout.LayoutParams casts
 * need.
 */
public final class FragmentExploreItemListBinding implements ViewBinding {
  /**
   * Typed as the custom row view, so callers of getRoot need no cast.
   */
  @NonNull
  private final ArtThumbExploreItemRootView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button seeAllButton;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private; only bind creates instances, and only after every lookup has succeeded.
   */
  private FragmentExploreItemListBinding(@NonNull ArtThumbExploreItemRootView rootView,
      @NonNull RecyclerView recyclerView, @NonNull Button seeAllButton,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.seeAllButton = seeAllButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ArtThumbExploreItemRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExploreItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row is returned unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExploreItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row. The flag is honoured by the addView below, which throws
    // if the flag is true and the parent is null.
    View root = inflater.inflate(R.layout.fragment_explore_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; the first one missing is named in the exception. The root must be an
   * ArtThumbExploreItemRootView.
   */
  @NonNull
  public static FragmentExploreItemListBinding bind(@NonNull View rootView) {
    int id;
    // The first null wins: with recyclerView absent, the message names it even if the rest are
    // missing too.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.seeAllButton;
      Button seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast to the custom class throws ClassCastException if the root is any other view.
      return new FragmentExploreItemListBinding((ArtThumbExploreItemRootView) rootView,
          recyclerView, seeAllButton, subtitleTextView, titleTextView);
    }
    // The int id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
