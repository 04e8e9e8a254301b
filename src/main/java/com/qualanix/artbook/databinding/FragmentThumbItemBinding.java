/*
 * Holds typed references to the views of the fragment_thumb_item layout, a CardView root with
 * sixteen required children, so callers can reach them without their own lookups. Either inflate
 * overload builds the view tree and hands it to bind. bind looks up each child by its R.id, checks
 * that it is present and passes all of them to the private constructor. bind can also be called
 * directly on a view inflated elsewhere. The fields are final and point into the very tree that
 * getRoot returns.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.util.RoundedCornerLayout;

public final class FragmentThumbItemBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot. bind casts the view it receives to CardView,
   * so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Each public field below is final and is set once by the constructor called from bind. None can
   * be null when bind returns, because bind throws before construction if any lookup yields null.
   */
  @NonNull
  public final Button commentsButton;

  @NonNull
  public final CardView commentsHighlightView;

  @NonNull
  public final ImageView commentsImageView;

  @NonNull
  public final TextView commentsLabel;

  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final ImageView dislikeImageView;

  @NonNull
  public final TextView dislikesLabel;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final TextView likesLabel;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ImageView musicIcon;

  /**
   * This uses the app's own RoundedCornerLayout, so the layout's view with this id must be of that
   * class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundedCornerLayout newLabelContainer;

  @NonNull
  public final TextView newTextView;

  @NonNull
  public final ImageView premiumImageView;

  @NonNull
  public final LinearLayout statisticsView;

  @NonNull
  public final ImageView thumbnailImage;

  /**
   * Private, so instances come only from bind, which makes sure every argument is non-null. The
   * arguments are stored unchanged.
   */
  private FragmentThumbItemBinding(@NonNull CardView rootView, @NonNull Button commentsButton,
      @NonNull CardView commentsHighlightView, @NonNull ImageView commentsImageView,
      @NonNull TextView commentsLabel, @NonNull TextView debugTextView,
      @NonNull ImageView dislikeImageView, @NonNull TextView dislikesLabel,
      @NonNull ImageView likeImageView, @NonNull TextView likesLabel,
      @NonNull ProgressBar loadingProgressBar, @NonNull ImageView musicIcon,
      @NonNull RoundedCornerLayout newLabelContainer, @NonNull TextView newTextView,
      @NonNull ImageView premiumImageView, @NonNull LinearLayout statisticsView,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.commentsButton = commentsButton;
    this.commentsHighlightView = commentsHighlightView;
    this.commentsImageView = commentsImageView;
    this.commentsLabel = commentsLabel;
    this.debugTextView = debugTextView;
    this.dislikeImageView = dislikeImageView;
    this.dislikesLabel = dislikesLabel;
    this.likeImageView = likeImageView;
    this.likesLabel = likesLabel;
    this.loadingProgressBar = loadingProgressBar;
    this.musicIcon = musicIcon;
    this.newLabelContainer = newLabelContainer;
    this.newTextView = newTextView;
    this.premiumImageView = premiumImageView;
    this.statisticsView = statisticsView;
    this.thumbnailImage = thumbnailImage;
  }

  /**
   * Returns the CardView passed to the constructor, which is the same object bind received.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot derive layout parameters for the root from a container, so
   * the caller must attach the root and let that container apply its defaults.
   */
  @NonNull
  public static FragmentThumbItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so the root's layout parameters are generated for that
   * container. Attaching is done separately by addView when attachToParent is true, and in that
   * case parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentThumbItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the return value is the layout's own
    // root rather than parent, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_thumb_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and stop at the first missing id. For example, if
   * commentsButton is found but commentsHighlightView is not, the exception names
   * commentsHighlightView and the remaining fourteen are never checked.
   */
  @NonNull
  public static FragmentThumbItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Each failed check jumps past the return to the shared throw, with id still holding the value
    // that failed.
    missingId: {
      id = R.id.commentsButton;
      Button commentsButton = ViewBindings.findChildViewById(rootView, id);
      if (commentsButton == null) {
        break missingId;
      }

      id = R.id.commentsHighlightView;
      CardView commentsHighlightView = ViewBindings.findChildViewById(rootView, id);
      if (commentsHighlightView == null) {
        break missingId;
      }

      id = R.id.commentsImageView;
      ImageView commentsImageView = ViewBindings.findChildViewById(rootView, id);
      if (commentsImageView == null) {
        break missingId;
      }

      id = R.id.commentsLabel;
      TextView commentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (commentsLabel == null) {
        break missingId;
      }

      id = R.id.debugTextView;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.dislikeImageView;
      ImageView dislikeImageView = ViewBindings.findChildViewById(rootView, id);
      if (dislikeImageView == null) {
        break missingId;
      }

      id = R.id.dislikesLabel;
      TextView dislikesLabel = ViewBindings.findChildViewById(rootView, id);
      if (dislikesLabel == null) {
        break missingId;
      }

      id = R.id.likeImageView;
      ImageView likeImageView = ViewBindings.findChildViewById(rootView, id);
      if (likeImageView == null) {
        break missingId;
      }

      id = R.id.likesLabel;
      TextView likesLabel = ViewBindings.findChildViewById(rootView, id);
      if (likesLabel == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.musicIcon;
      ImageView musicIcon = ViewBindings.findChildViewById(rootView, id);
      if (musicIcon == null) {
        break missingId;
      }

      id = R.id.newLabelContainer;
      RoundedCornerLayout newLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (newLabelContainer == null) {
        break missingId;
      }

      id = R.id.newTextView;
      TextView newTextView = ViewBindings.findChildViewById(rootView, id);
      if (newTextView == null) {
        break missingId;
      }

      id = R.id.premiumImageView;
      ImageView premiumImageView = ViewBindings.findChildViewById(rootView, id);
      if (premiumImageView == null) {
        break missingId;
      }

      id = R.id.statisticsView;
      LinearLayout statisticsView = ViewBindings.findChildViewById(rootView, id);
      if (statisticsView == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root cast happens here, after the
      // child checks, so a wrong root type in a layout that lacks a child reports the missing view
      // rather than a ClassCastException.
      return new FragmentThumbItemBinding((CardView) rootView, commentsButton,
          commentsHighlightView, commentsImageView, commentsLabel, debugTextView, dislikeImageView,
          dislikesLabel, likeImageView, likesLabel, loadingProgressBar, musicIcon,
          newLabelContainer, newTextView, premiumImageView, statisticsView, thumbnailImage);
    }
    // Turns the numeric ID into its "package:type/name" form, for example
    // "com.qualanix.artbook:id/commentsButton".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than null returned, so bind's @NonNull result holds
    // and callers see the failure at binding time instead of on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
