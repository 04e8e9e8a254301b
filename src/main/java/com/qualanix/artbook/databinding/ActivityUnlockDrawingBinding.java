/*
 * Holds direct references to the views of the activity_unlock_drawing layout, so callers reach
 * them as fields instead of looking each one up. Both inflate overloads end in bind, and bind is
 * the only caller of the private constructor. bind searches the inflated tree for every expected
 * child ID in a fixed order. It stops and throws at the first one it cannot find; otherwise it
 * builds the object in one step. The comments header is not kept as a raw view: it is wrapped in
 * its own nested binding.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

public final class ActivityUnlockDrawingBinding implements ViewBinding {
  /**
   * The FrameLayout that bind received and getRoot returns; a different object from the public
   * rootView field.
   */
  @NonNull
  private final FrameLayout rootFrame;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout comboButtonLayout;

  @NonNull
  public final LinearLayout commentList;

  @NonNull
  public final View commentsAreaView;

  @NonNull
  public final LinearLayout commentsContainer;

  /**
   * Nested binding built from the view under the comments_header ID, so the header's own children
   * are reached through this object rather than through fields here.
   */
  @NonNull
  public final CommentsListHeaderViewBinding commentsHeader;

  @NonNull
  public final ProgressBar commentsProgressBar;

  @NonNull
  public final Button premiumButton;

  /**
   * Despite its name this is not the binding's root: it is a ConstraintLayout found by ID
   * somewhere below rootFrame.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final ImageView thumbImageView;

  @NonNull
  public final Button unlockButton;

  @NonNull
  public final Button unlockButton2;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; it only stores the references.
   */
  private ActivityUnlockDrawingBinding(@NonNull FrameLayout rootFrame,
      @NonNull ImageButton closeButton, @NonNull ConstraintLayout comboButtonLayout,
      @NonNull LinearLayout commentList, @NonNull View commentsAreaView,
      @NonNull LinearLayout commentsContainer, @NonNull CommentsListHeaderViewBinding commentsHeader,
      @NonNull ProgressBar commentsProgressBar, @NonNull Button premiumButton,
      @NonNull ConstraintLayout rootView, @NonNull TextView textView12,
      @NonNull TextView textView13, @NonNull TextView textView14, @NonNull ImageView thumbImageView,
      @NonNull Button unlockButton, @NonNull Button unlockButton2) {
    this.rootFrame = rootFrame;
    this.closeButton = closeButton;
    this.comboButtonLayout = comboButtonLayout;
    this.commentList = commentList;
    this.commentsAreaView = commentsAreaView;
    this.commentsContainer = commentsContainer;
    this.commentsHeader = commentsHeader;
    this.commentsProgressBar = commentsProgressBar;
    this.premiumButton = premiumButton;
    this.rootView = rootView;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.thumbImageView = thumbImageView;
    this.unlockButton = unlockButton;
    this.unlockButton2 = unlockButton2;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, not the inner rootView field.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  @NonNull
  public static ActivityUnlockDrawingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater builds no container-specific layout params and the
    // returned root stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnlockDrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false because with true the inflater
    // returns the parent instead of the layout root, and bind needs the layout root. The parent is
    // still passed so matching layout params are built; attaching, if requested, is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_unlock_drawing, parent, false);
    // With attachToParent true, parent must not be null, or parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnlockDrawingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID into id before the lookup. So a break out of this labeled block
    // leaves id holding the ID of the first view that could not be found, and no later lookups
    // run.
    missingId: {
      id = R.id.closeButton;
      // findChildViewById searches the descendants of rootView and yields null when none has the
      // ID; that null is the only failure signal checked here.
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.comboButtonLayout;
      ConstraintLayout comboButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (comboButtonLayout == null) {
        break missingId;
      }

      id = R.id.commentList;
      LinearLayout commentList = ViewBindings.findChildViewById(rootView, id);
      if (commentList == null) {
        break missingId;
      }

      id = R.id.commentsAreaView;
      View commentsAreaView = ViewBindings.findChildViewById(rootView, id);
      if (commentsAreaView == null) {
        break missingId;
      }

      id = R.id.commentsContainer;
      LinearLayout commentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentsContainer == null) {
        break missingId;
      }

      id = R.id.comments_header;
      View comments_header = ViewBindings.findChildViewById(rootView, id);
      if (comments_header == null) {
        break missingId;
      }
      // The header is wrapped only after its null check, so the nested bind always receives an
      // existing view.
      CommentsListHeaderViewBinding commentsHeader = CommentsListHeaderViewBinding.bind(comments_header);

      id = R.id.commentsProgressBar;
      ProgressBar commentsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commentsProgressBar == null) {
        break missingId;
      }

      id = R.id.premiumButton;
      Button premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) {
        break missingId;
      }

      id = R.id.rootView;
      // The trailing underscore avoids a clash with the parameter: the parameter is the outer
      // frame, while this local is the inner ConstraintLayout.
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.thumbImageView;
      ImageView thumbImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbImageView == null) {
        break missingId;
      }

      id = R.id.unlockButton;
      Button unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.unlockButton2;
      Button unlockButton2 = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout's outermost element
      // is a FrameLayout; any other root type raises ClassCastException here even though all
      // children were found.
      return new ActivityUnlockDrawingBinding((FrameLayout) rootView, closeButton, comboButtonLayout,
          commentList, commentsAreaView, commentsContainer, commentsHeader, commentsProgressBar,
          premiumButton, rootView_, textView12, textView13, textView14, thumbImageView,
          unlockButton, unlockButton2);
    }
    // getResourceName turns the integer ID into its package:type/entry name; for example, if
    // unlockButton2 were absent, the name would end in id/unlockButton2.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is reported, even when several are missing, because the block is
    // left at the first failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
