/*
 * Binds the three count labels of one layout into final fields. Callers use inflate, which builds
 * the layout and passes it to bind. bind looks up each label by id and hands them to the private
 * constructor, so every instance holds all three labels or none exists.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

/**
 * Typed references to comments_list_header_view: the like, dislike and comment counts above a
 * comment list.
 */
public final class CommentsListHeaderViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentsLabel;

  @NonNull
  public final TextView dislikesLabel;

  @NonNull
  public final TextView likesLabel;

  private CommentsListHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentsLabel, @NonNull TextView dislikesLabel,
      @NonNull TextView likesLabel) {
    this.rootView = rootView;
    this.commentsLabel = commentsLabel;
    this.dislikesLabel = dislikesLabel;
    this.likesLabel = likesLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentsListHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one, and attachToParent false keeps the
    // parent unused.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentsListHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done by hand just below, and attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.comments_list_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every label is required; the first one missing is named in the exception. The root must be a
   * LinearLayout.
   */
  @NonNull
  public static CommentsListHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still naming the view that was not
    // found. For example, a missing dislikesLabel leaves id at R.id.dislikesLabel.
    missingId: {
      id = R.id.commentsLabel;
      TextView commentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentsLabel == null) {
        break missingId;
      }

      id = R.id.dislikesLabel;
      TextView dislikesLabel = ViewBindings.findChildViewById(rootView, id);
      if (dislikesLabel == null) {
        break missingId;
      }

      id = R.id.likesLabel;
      TextView likesLabel = ViewBindings.findChildViewById(rootView, id);
      if (likesLabel == null) {
        break missingId;
      }

      return new CommentsListHeaderViewBinding((LinearLayout) rootView, commentsLabel,
          dislikesLabel, likesLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
