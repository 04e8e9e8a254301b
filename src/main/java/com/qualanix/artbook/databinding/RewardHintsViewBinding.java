/*
 * Binds the reward-hints layout to typed fields. inflate builds R.layout.reward_hints_view, adds
 * it to a parent only on request, and hands the root to bind. bind looks up each required child by
 * id and builds the immutable holder. Lookups run in a fixed order, and the first missing id
 * aborts the whole bind with a NullPointerException naming that id's resource, so a partly filled
 * binding never exists. The root must be a ConstraintLayout, and hintView refers to that same root
 * object rather than to a separate child.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

public final class RewardHintsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final Guideline guidelineHorizontal1;

  @NonNull
  public final Guideline guidelineHorizontal2;

  @NonNull
  public final Guideline guidelineVertical1;

  @NonNull
  public final Guideline guidelineVertical2;

  @NonNull
  public final ConstraintLayout hintView;

  @NonNull
  public final ImageView rewardedHintsImageView;

  @NonNull
  public final AppCompatTextView rewardedHintsTextView;

  private RewardHintsViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull Guideline guidelineHorizontal1, @NonNull Guideline guidelineHorizontal2,
      @NonNull Guideline guidelineVertical1, @NonNull Guideline guidelineVertical2,
      @NonNull ConstraintLayout hintView, @NonNull ImageView rewardedHintsImageView,
      @NonNull AppCompatTextView rewardedHintsTextView) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.guidelineHorizontal1 = guidelineHorizontal1;
    this.guidelineHorizontal2 = guidelineHorizontal2;
    this.guidelineVertical1 = guidelineVertical1;
    this.guidelineVertical2 = guidelineVertical2;
    this.hintView = hintView;
    this.rewardedHintsImageView = rewardedHintsImageView;
    this.rewardedHintsTextView = rewardedHintsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardHintsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params on the layout's root tag are not resolved against
    // any container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardHintsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root itself rather than the
    // parent; attaching is done by hand below. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.reward_hints_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardHintsViewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the missing view's id,
    // which the code after the block turns into the error message.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontal1;
      Guideline guidelineHorizontal1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal1 == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontal2;
      Guideline guidelineHorizontal2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal2 == null) {
        break missingId;
      }

      id = R.id.guidelineVertical1;
      Guideline guidelineVertical1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical1 == null) {
        break missingId;
      }

      id = R.id.guidelineVertical2;
      Guideline guidelineVertical2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical2 == null) {
        break missingId;
      }

      // hintView has no lookup because it is the root cast directly, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-id error.
      ConstraintLayout hintView = (ConstraintLayout) rootView;

      id = R.id.rewardedHintsImageView;
      ImageView rewardedHintsImageView = ViewBindings.findChildViewById(rootView, id);
      if (rewardedHintsImageView == null) {
        break missingId;
      }

      id = R.id.rewardedHintsTextView;
      AppCompatTextView rewardedHintsTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewardedHintsTextView == null) {
        break missingId;
      }

      return new RewardHintsViewBinding((ConstraintLayout) rootView, backgroundImage,
          guidelineHorizontal1, guidelineHorizontal2, guidelineVertical1, guidelineVertical2,
          hintView, rewardedHintsImageView, rewardedHintsTextView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
