/*
 * Gives typed access to the views of the fragment_my_work layout, so callers use final fields
 * instead of repeated id lookups. Both inflate overloads inflate the layout and pass the new root
 * to bind, and bind can also be called directly on a root view that already exists. bind looks up
 * every required child in a fixed order and calls the private constructor only when all of them
 * are present. The included workInProgressView section is exposed as its own
 * MyWorkLoadInProgressViewBinding rather than as a plain View. Once built, the object holds only
 * these references, and getRoot returns the same root view that bind was given.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.qualanix.artbook.R;
import com.qualanix.artbook.ui.AvatarView;
import com.qualanix.artbook.util.RoundedCornerLayout;

public final class FragmentMyWorkBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. Its type is ConstraintLayout because bind casts the
   * supplied root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton avatarButton;

  @NonNull
  public final ProgressBar avatarLoading;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final ConstraintLayout hintsBubleImage;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ConstraintLayout loggedInView;

  @NonNull
  public final ConstraintLayout loggedOutView;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final RoundedCornerLayout roundedCornerLayout;

  @NonNull
  public final Button saveProgressButton;

  @NonNull
  public final TextView showProfileButton;

  @NonNull
  public final TextView syncStatusTextView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewpager;

  @NonNull
  public final TextView whyShouldWeLoginLabel;

  /**
   * This field is a binding of the included layout, not a View, so that layout's children are
   * reached through its fields. It is built by MyWorkLoadInProgressViewBinding.bind while this
   * class's bind runs.
   */
  @NonNull
  public final MyWorkLoadInProgressViewBinding workInProgressView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null. The constructor itself only stores the references.
   */
  private FragmentMyWorkBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ImageButton avatarButton, @NonNull ProgressBar avatarLoading,
      @NonNull AvatarView avatarView, @NonNull ConstraintLayout hintsBubleImage,
      @NonNull ImageView imageView8, @NonNull ConstraintLayout loggedInView,
      @NonNull ConstraintLayout loggedOutView, @NonNull CoordinatorLayout mainContent,
      @NonNull RoundedCornerLayout roundedCornerLayout, @NonNull Button saveProgressButton,
      @NonNull TextView showProfileButton, @NonNull TextView syncStatusTextView,
      @NonNull TabLayout tabs, @NonNull ViewPager2 viewpager,
      @NonNull TextView whyShouldWeLoginLabel,
      @NonNull MyWorkLoadInProgressViewBinding workInProgressView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.avatarButton = avatarButton;
    this.avatarLoading = avatarLoading;
    this.avatarView = avatarView;
    this.hintsBubleImage = hintsBubleImage;
    this.imageView8 = imageView8;
    this.loggedInView = loggedInView;
    this.loggedOutView = loggedOutView;
    this.mainContent = mainContent;
    this.roundedCornerLayout = roundedCornerLayout;
    this.saveProgressButton = saveProgressButton;
    this.showProfileButton = showProfileButton;
    this.syncStatusTextView = syncStatusTextView;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.whyShouldWeLoginLabel = whyShouldWeLoginLabel;
    this.workInProgressView = workInProgressView;
  }

  /**
   * Returns the ConstraintLayout that bind received, which is the view a fragment would hand back
   * as its content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere. The caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentMyWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent is used only to build the root's
    // layout params, and attaching happens separately below. Passing attachToParent as true with a
    // null parent throws a NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.fragment_my_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step assigns id before it searches, so when break leaves the labeled block, id still
   * holds the first id that was not found. The searches cover only views below rootView, never
   * rootView itself. After the first failure, none of the later lookups run.
   */
  @NonNull
  public static FragmentMyWorkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.avatarButton;
      ImageButton avatarButton = ViewBindings.findChildViewById(rootView, id);
      if (avatarButton == null) {
        break missingId;
      }

      id = R.id.avatarLoading;
      ProgressBar avatarLoading = ViewBindings.findChildViewById(rootView, id);
      if (avatarLoading == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.hintsBubleImage;
      ConstraintLayout hintsBubleImage = ViewBindings.findChildViewById(rootView, id);
      if (hintsBubleImage == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.loggedInView;
      ConstraintLayout loggedInView = ViewBindings.findChildViewById(rootView, id);
      if (loggedInView == null) {
        break missingId;
      }

      id = R.id.loggedOutView;
      ConstraintLayout loggedOutView = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutView == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.roundedCornerLayout;
      RoundedCornerLayout roundedCornerLayout = ViewBindings.findChildViewById(rootView, id);
      if (roundedCornerLayout == null) {
        break missingId;
      }

      id = R.id.saveProgressButton;
      Button saveProgressButton = ViewBindings.findChildViewById(rootView, id);
      if (saveProgressButton == null) {
        break missingId;
      }

      id = R.id.showProfileButton;
      TextView showProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (showProfileButton == null) {
        break missingId;
      }

      id = R.id.syncStatusTextView;
      TextView syncStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusTextView == null) {
        break missingId;
      }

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

      id = R.id.whyShouldWeLoginLabel;
      TextView whyShouldWeLoginLabel = ViewBindings.findChildViewById(rootView, id);
      if (whyShouldWeLoginLabel == null) {
        break missingId;
      }

      id = R.id.workInProgressView;
      View workInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (workInProgressView == null) {
        break missingId;
      }
      // Binding the included view can throw in turn if that layout lacks one of its own required
      // children. This step runs only after every outer lookup has succeeded.
      MyWorkLoadInProgressViewBinding binding_workInProgressView = MyWorkLoadInProgressViewBinding.bind(workInProgressView);

      // The cast assumes the root is a ConstraintLayout; any other type throws ClassCastException
      // here, after all children were already found.
      return new FragmentMyWorkBinding((ConstraintLayout) rootView, appbar, avatarButton,
          avatarLoading, avatarView, hintsBubleImage, imageView8, loggedInView, loggedOutView,
          mainContent, roundedCornerLayout, saveProgressButton, showProfileButton,
          syncStatusTextView, tabs, viewpager, whyShouldWeLoginLabel, binding_workInProgressView);
    }
    // This line is reached only through a break. For example, if appbar, avatarButton and
    // avatarLoading are found but avatarView is not, id equals R.id.avatarView, and the message
    // ends with the resource name in the form <package>:id/avatarView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
