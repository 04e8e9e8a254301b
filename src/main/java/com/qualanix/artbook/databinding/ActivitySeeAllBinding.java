/*
 * Binds the see-all layout to typed fields covering an AppBarLayout, a back button, title and
 * subtitle texts, a CoordinatorLayout, an image and a FragmentContainerView. inflate creates the
 * activity_see_all tree and delegates to bind. bind resolves every required ID before constructing
 * the instance, and otherwise throws with the name of the first absent ID. A returned binding
 * therefore always has all its fields non-null, and it keeps no state besides these final view
 * references.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.qualanix.artbook.R;

public final class ActivitySeeAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton backButton;

  /**
   * Field names are camel-cased resource names, so this field is read from R.id.main_content and
   * seeAllImageView from R.id.see_all_image_view. Renaming either ID in the layout changes which R
   * constant the lookup must use.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final FragmentContainerView seeAllFragmentContainerView;

  @NonNull
  public final ImageView seeAllImageView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleEventTextView;

  @NonNull
  public final TextView titleTextView;

  private ActivitySeeAllBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ImageButton backButton, @NonNull CoordinatorLayout mainContent,
      @NonNull FragmentContainerView seeAllFragmentContainerView,
      @NonNull ImageView seeAllImageView, @NonNull TextView subtitleTextView,
      @NonNull TextView titleEventTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.backButton = backButton;
    this.mainContent = mainContent;
    this.seeAllFragmentContainerView = seeAllFragmentContainerView;
    this.seeAllImageView = seeAllImageView;
    this.subtitleTextView = subtitleTextView;
    this.titleEventTextView = titleEventTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeeAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeeAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so that bind receives this layout's root rather than the
    // parent. The parent is still passed so the root's layout attributes become LayoutParams for
    // it.
    View root = inflater.inflate(R.layout.activity_see_all, parent, false);
    // A true attachToParent with a null parent throws here, because addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeeAllBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be named in the exception.
    int id;
    // Every break leaves id at the ID that failed. For example, with appbar present but backButton
    // missing, the message names backButton and no later lookup runs.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.seeAllFragmentContainerView;
      FragmentContainerView seeAllFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (seeAllFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.see_all_image_view;
      ImageView seeAllImageView = ViewBindings.findChildViewById(rootView, id);
      if (seeAllImageView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleEventTextView;
      TextView titleEventTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleEventTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only once all eight lookups pass. The root must be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new ActivitySeeAllBinding((ConstraintLayout) rootView, appbar, backButton, mainContent,
          seeAllFragmentContainerView, seeAllImageView, subtitleTextView, titleEventTextView,
          titleTextView);
    }
    // The name comes back in package:id/entry form, ending for example in id/main_content, which
    // is the layout's resource name rather than the field name mainContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
