/*
 * Gives typed, final access to the five child views of one comment row. inflate creates the row,
 * attaches it if asked, and delegates to bind. bind resolves each id in field order and calls the
 * private constructor only when all five were found.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.ui.AvatarView;

/**
 * Typed references to fragment_comment_line: one comment row with the author's avatar, nickname,
 * text and the more button.
 */
public final class FragmentCommentLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar avatarLoadingProgressBar;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView commentTextView;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView nicknameTextView;

  private FragmentCommentLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar avatarLoadingProgressBar, @NonNull AvatarView avatarView,
      @NonNull TextView commentTextView, @NonNull ImageButton moreButton,
      @NonNull TextView nicknameTextView) {
    this.rootView = rootView;
    this.avatarLoadingProgressBar = avatarLoadingProgressBar;
    this.avatarView = avatarView;
    this.commentTextView = commentTextView;
    this.moreButton = moreButton;
    this.nicknameTextView = nicknameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentLineBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params for, so layout
    // attributes on the root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is false here because attaching is done explicitly below; the parent still supplies
    // the layout params.
    View root = inflater.inflate(R.layout.fragment_comment_line, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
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
  public static FragmentCommentLineBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first null breaks out, so only one missing id is ever
    // reported. For example, if both moreButton and nicknameTextView are absent, the message names
    // moreButton.
    missingId: {
      id = R.id.avatarLoadingProgressBar;
      ProgressBar avatarLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (avatarLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.avatarView;
      // The custom view is found the same way. The generic return type of findChildViewById
      // supplies the cast, so a view of another type would throw ClassCastException here.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.commentTextView;
      TextView commentTextView = ViewBindings.findChildViewById(rootView, id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.nicknameTextView;
      TextView nicknameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTextView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a ConstraintLayout.
      return new FragmentCommentLineBinding((ConstraintLayout) rootView, avatarLoadingProgressBar,
          avatarView, commentTextView, moreButton, nicknameTextView);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
