/*
 * Gives field access to the views of the activity_user_feedback layout: the close button, the two
 * sentiment image buttons, the multi-line text entry with its counter, the submit button and the
 * containers around them. Callers get an instance through either inflate overload or by calling
 * bind directly on an existing tree. The inflate path creates the tree detached, optionally adds
 * it to a parent, and hands the layout root to bind. bind resolves every expected child by ID in a
 * fixed order and either returns a fully populated object or throws, naming the first ID it could
 * not resolve, so a partly filled instance is never created.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.ui.AvatarView;
import com.qualanix.artbook.util.RoundedCornerLayout;

public final class ActivityUserFeedbackBinding implements ViewBinding {
  /**
   * The outer FrameLayout passed to bind and returned by getRoot; not the same object as the
   * public rootView field.
   */
  @NonNull
  private final FrameLayout rootFrame;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout commentList;

  /**
   * Typed as ScrollView, so if the layout gives this ID to another kind of view, the assignment in
   * bind fails with ClassCastException rather than yielding null.
   */
  @NonNull
  public final ScrollView commentsAreaView;

  @NonNull
  public final EditText editTextTextMultiLine;

  @NonNull
  public final LinearLayout myPostLayout;

  @NonNull
  public final ImageButton negativeImageButton;

  @NonNull
  public final TextView nicknameTextView;

  @NonNull
  public final ImageButton positiveImageButton;

  /**
   * The declared classes here and in postContainer are app-specific view types; bind requires the
   * views under these IDs to be instances of them.
   */
  @NonNull
  public final AvatarView postCommentMyAvatarView;

  @NonNull
  public final RoundedCornerLayout postContainer;

  @NonNull
  public final ConstraintLayout postMessageLinearLayout;

  /**
   * A ConstraintLayout found by ID below the outer frame, not the binding's root.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout sentimentButtonsLinearLayout;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView textCounterTextView;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Only bind calls this, after every lookup succeeded, so no argument is null; the body just
   * stores each reference.
   */
  private ActivityUserFeedbackBinding(@NonNull FrameLayout rootFrame,
      @NonNull ImageButton closeButton, @NonNull LinearLayout commentList,
      @NonNull ScrollView commentsAreaView, @NonNull EditText editTextTextMultiLine,
      @NonNull LinearLayout myPostLayout, @NonNull ImageButton negativeImageButton,
      @NonNull TextView nicknameTextView, @NonNull ImageButton positiveImageButton,
      @NonNull AvatarView postCommentMyAvatarView, @NonNull RoundedCornerLayout postContainer,
      @NonNull ConstraintLayout postMessageLinearLayout, @NonNull ConstraintLayout rootView,
      @NonNull LinearLayout sentimentButtonsLinearLayout, @NonNull Button submitButton,
      @NonNull TextView textCounterTextView, @NonNull TextView textView5,
      @NonNull TextView textView6) {
    this.rootFrame = rootFrame;
    this.closeButton = closeButton;
    this.commentList = commentList;
    this.commentsAreaView = commentsAreaView;
    this.editTextTextMultiLine = editTextTextMultiLine;
    this.myPostLayout = myPostLayout;
    this.negativeImageButton = negativeImageButton;
    this.nicknameTextView = nicknameTextView;
    this.positiveImageButton = positiveImageButton;
    this.postCommentMyAvatarView = postCommentMyAvatarView;
    this.postContainer = postContainer;
    this.postMessageLinearLayout = postMessageLinearLayout;
    this.rootView = rootView;
    this.sentimentButtonsLinearLayout = sentimentButtonsLinearLayout;
    this.submitButton = submitButton;
    this.textCounterTextView = textCounterTextView;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  /**
   * Returns the FrameLayout originally handed to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  @NonNull
  public static ActivityUserFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent layout params; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the layout's own root rather than the
    // parent; the parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_user_feedback, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserFeedbackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so when a check breaks out of this labeled block, id
    // names the failed view and the code after the block can report it.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.commentList;
      LinearLayout commentList = ViewBindings.findChildViewById(rootView, id);
      if (commentList == null) {
        break missingId;
      }

      id = R.id.commentsAreaView;
      ScrollView commentsAreaView = ViewBindings.findChildViewById(rootView, id);
      if (commentsAreaView == null) {
        break missingId;
      }

      // The multi-line entry and textCounterTextView are bound separately; nothing here links the
      // counter to the text, so any such link has to be made by whoever uses these fields.
      id = R.id.editTextTextMultiLine;
      EditText editTextTextMultiLine = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextMultiLine == null) {
        break missingId;
      }

      id = R.id.myPostLayout;
      LinearLayout myPostLayout = ViewBindings.findChildViewById(rootView, id);
      if (myPostLayout == null) {
        break missingId;
      }

      id = R.id.negativeImageButton;
      ImageButton negativeImageButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeImageButton == null) {
        break missingId;
      }

      id = R.id.nicknameTextView;
      TextView nicknameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nicknameTextView == null) {
        break missingId;
      }

      id = R.id.positiveImageButton;
      ImageButton positiveImageButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveImageButton == null) {
        break missingId;
      }

      id = R.id.postCommentMyAvatarView;
      AvatarView postCommentMyAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (postCommentMyAvatarView == null) {
        break missingId;
      }

      id = R.id.postContainer;
      RoundedCornerLayout postContainer = ViewBindings.findChildViewById(rootView, id);
      if (postContainer == null) {
        break missingId;
      }

      id = R.id.postMessageLinearLayout;
      ConstraintLayout postMessageLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (postMessageLinearLayout == null) {
        break missingId;
      }

      // The underscore separates this inner ConstraintLayout from the parameter rootView, which is
      // the outer frame.
      id = R.id.rootView;
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.sentimentButtonsLinearLayout;
      LinearLayout sentimentButtonsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (sentimentButtonsLinearLayout == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.textCounterTextView;
      TextView textCounterTextView = ViewBindings.findChildViewById(rootView, id);
      if (textCounterTextView == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all lookups pass; a root of any other type throws
      // ClassCastException here rather than the missing-view exception below.
      return new ActivityUserFeedbackBinding((FrameLayout) rootView, closeButton, commentList,
          commentsAreaView, editTextTextMultiLine, myPostLayout, negativeImageButton, nicknameTextView,
          positiveImageButton, postCommentMyAvatarView, postContainer, postMessageLinearLayout,
          rootView_, sentimentButtonsLinearLayout, submitButton, textCounterTextView, textView5,
          textView6);
    }
    // Converts the failing integer ID into a package:type/entry string; if textView6 were the only
    // absent view, the name would end in id/textView6.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one ID is reported per failure, since control leaves the block at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
