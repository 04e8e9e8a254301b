/*
 * Gives callers typed, final references to the views of the activity_game layout. Either inflate
 * overload builds the tree from R.layout.activity_game and passes it to bind. bind resolves
 * thirty-six child views by id, wraps two included sub-layouts in their own binding objects, and
 * hands everything to the private constructor. Every field is set once, so one binding always
 * reflects one inflated tree. A missing view makes bind throw before any binding object exists, so
 * a binding that was returned has all fields non-null.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.zoom.ZoomLayout;
import com.qualanix.artbook.R;
import com.qualanix.artbook.game.ArtDrawable;
import com.qualanix.artbook.game.RewardedVideoButton;
import com.qualanix.artbook.util.RoundedCornerLayout;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class ActivityGameBinding implements ViewBinding {
  /**
   * Outermost view of the tree. bind casts the passed root to LinearLayout, so a root of another
   * type fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adViewContainer;

  @NonNull
  public final Button autocompleteButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout colorListLayout;

  @NonNull
  public final LinearLayout colorsBar;

  @NonNull
  public final KonfettiView confettiViewLeft;

  @NonNull
  public final KonfettiView confettiViewRight;

  @NonNull
  public final ImageButton hideWatermarkButton;

  @NonNull
  public final ImageButton hintButton;

  @NonNull
  public final TextView hintsLeftText;

  @NonNull
  public final RoundedCornerLayout hintsLeftView;

  @NonNull
  public final ImageView imageView;

  /**
   * Not a view but the binding of an included sub-layout. It is built from the view found under
   * R.id.loadInProgressView, so that sub-layout's children are reached through this object rather
   * than as fields here.
   */
  @NonNull
  public final LoadInProgressViewBinding loadInProgressView;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Filled from R.id.music_arrow; the field name is the camel-case form of that underscored id.
   */
  @NonNull
  public final ImageView musicArrow;

  @NonNull
  public final ImageButton musicButton;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final LinearLayout rateButtonContainer;

  @NonNull
  public final ImageButton rateContentButton;

  @NonNull
  public final TextView rateTextView;

  @NonNull
  public final ImageButton restartButton;

  @NonNull
  public final TextView restartTextView;

  @NonNull
  public final RewardedVideoButton rewardedAdButton;

  @NonNull
  public final ConstraintLayout rewardedAdButtonLayout;

  @NonNull
  public final ImageButton saveContentButton;

  @NonNull
  public final TextView saveTextView;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ConstraintLayout shareButtonContainer;

  @NonNull
  public final ImageButton shareContentButton;

  @NonNull
  public final TextView shareTextView;

  @NonNull
  public final LinearLayout shareView;

  /**
   * Filled from R.id.tutorial_text, again an underscored id behind a camel-case field.
   */
  @NonNull
  public final TextView tutorialText;

  @NonNull
  public final ArtDrawable view123;

  @NonNull
  public final ZoomLayout viewTouch;

  @NonNull
  public final FrameLayout watermark;

  /**
   * Binding of the second included sub-layout, built from the view under R.id.workInProgressView
   * in the same way as loadInProgressView.
   */
  @NonNull
  public final WorkInProgressViewBinding workInProgressView;

  private ActivityGameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adViewContainer,
      @NonNull Button autocompleteButton, @NonNull ImageButton backButton,
      @NonNull LinearLayout colorListLayout, @NonNull LinearLayout colorsBar,
      @NonNull KonfettiView confettiViewLeft, @NonNull KonfettiView confettiViewRight,
      @NonNull ImageButton hideWatermarkButton, @NonNull ImageButton hintButton,
      @NonNull TextView hintsLeftText, @NonNull RoundedCornerLayout hintsLeftView,
      @NonNull ImageView imageView, @NonNull LoadInProgressViewBinding loadInProgressView,
      @NonNull ConstraintLayout mainLayout, @NonNull ImageView musicArrow,
      @NonNull ImageButton musicButton, @NonNull TextView progressTextView,
      @NonNull LinearLayout rateButtonContainer, @NonNull ImageButton rateContentButton,
      @NonNull TextView rateTextView, @NonNull ImageButton restartButton,
      @NonNull TextView restartTextView, @NonNull RewardedVideoButton rewardedAdButton,
      @NonNull ConstraintLayout rewardedAdButtonLayout, @NonNull ImageButton saveContentButton,
      @NonNull TextView saveTextView, @NonNull ImageButton shareButton,
      @NonNull ConstraintLayout shareButtonContainer, @NonNull ImageButton shareContentButton,
      @NonNull TextView shareTextView, @NonNull LinearLayout shareView,
      @NonNull TextView tutorialText, @NonNull ArtDrawable view123, @NonNull ZoomLayout viewTouch,
      @NonNull FrameLayout watermark, @NonNull WorkInProgressViewBinding workInProgressView) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.autocompleteButton = autocompleteButton;
    this.backButton = backButton;
    this.colorListLayout = colorListLayout;
    this.colorsBar = colorsBar;
    this.confettiViewLeft = confettiViewLeft;
    this.confettiViewRight = confettiViewRight;
    this.hideWatermarkButton = hideWatermarkButton;
    this.hintButton = hintButton;
    this.hintsLeftText = hintsLeftText;
    this.hintsLeftView = hintsLeftView;
    this.imageView = imageView;
    this.loadInProgressView = loadInProgressView;
    this.mainLayout = mainLayout;
    this.musicArrow = musicArrow;
    this.musicButton = musicButton;
    this.progressTextView = progressTextView;
    this.rateButtonContainer = rateButtonContainer;
    this.rateContentButton = rateContentButton;
    this.rateTextView = rateTextView;
    this.restartButton = restartButton;
    this.restartTextView = restartTextView;
    this.rewardedAdButton = rewardedAdButton;
    this.rewardedAdButtonLayout = rewardedAdButtonLayout;
    this.saveContentButton = saveContentButton;
    this.saveTextView = saveTextView;
    this.shareButton = shareButton;
    this.shareButtonContainer = shareButtonContainer;
    this.shareContentButton = shareContentButton;
    this.shareTextView = shareTextView;
    this.shareView = shareView;
    this.tutorialText = tutorialText;
    this.view123 = view123;
    this.viewTouch = viewTouch;
    this.watermark = watermark;
    this.workInProgressView = workInProgressView;
  }

  /**
   * Returns the same object that was passed to bind. It is typed as LinearLayout, a narrower
   * return type than the View declared by ViewBinding, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false. The root therefore gets no layout params from a parent and is
   * not attached anywhere, so the caller must add getRoot() to a window or container itself.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it. A null parent with true throws NullPointerException.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. LayoutInflater then
    // uses a non-null parent only to create fitting LayoutParams and returns the layout's own
    // root, not the parent. The explicit addView below does the attaching, and bind then receives
    // the layout root it expects.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only beneath root, so the result is the same whether or not root was just
    // attached to parent.
    return bind(root);
  }

  /**
   * Accepts any already inflated activity_game tree and looks each required view up beneath
   * rootView, in the fixed order below. It stops at the first view that is not found. rootView
   * itself must be a LinearLayout.
   */
  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed lookup jump to the shared error code after it. id is
    // assigned before each lookup, so after a break it still holds the id of the view that was
    // missing. For example, if colorsBar is absent, the message names colorsBar, and no later
    // lookups run.
    missingId: {
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no child carries the id. Its generic result is cast to the local's declared type, so
      // a view of another class under this id throws ClassCastException instead.
      id = R.id.adViewContainer;
      LinearLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.autocompleteButton;
      Button autocompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.colorListLayout;
      LinearLayout colorListLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorListLayout == null) {
        break missingId;
      }

      id = R.id.colorsBar;
      LinearLayout colorsBar = ViewBindings.findChildViewById(rootView, id);
      if (colorsBar == null) {
        break missingId;
      }

      id = R.id.confettiViewLeft;
      KonfettiView confettiViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (confettiViewLeft == null) {
        break missingId;
      }

      id = R.id.confettiViewRight;
      KonfettiView confettiViewRight = ViewBindings.findChildViewById(rootView, id);
      if (confettiViewRight == null) {
        break missingId;
      }

      id = R.id.hideWatermarkButton;
      ImageButton hideWatermarkButton = ViewBindings.findChildViewById(rootView, id);
      if (hideWatermarkButton == null) {
        break missingId;
      }

      id = R.id.hintButton;
      ImageButton hintButton = ViewBindings.findChildViewById(rootView, id);
      if (hintButton == null) {
        break missingId;
      }

      id = R.id.hintsLeftText;
      TextView hintsLeftText = ViewBindings.findChildViewById(rootView, id);
      if (hintsLeftText == null) {
        break missingId;
      }

      id = R.id.hintsLeftView;
      RoundedCornerLayout hintsLeftView = ViewBindings.findChildViewById(rootView, id);
      if (hintsLeftView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loadInProgressView;
      View loadInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (loadInProgressView == null) {
        break missingId;
      }
      // The included layout is found as a plain View and then wrapped by
      // LoadInProgressViewBinding.bind. Only the wrapper is kept for the constructor.
      LoadInProgressViewBinding binding_loadInProgressView = LoadInProgressViewBinding.bind(loadInProgressView);

      id = R.id.mainLayout;
      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.music_arrow;
      ImageView musicArrow = ViewBindings.findChildViewById(rootView, id);
      if (musicArrow == null) {
        break missingId;
      }

      id = R.id.musicButton;
      ImageButton musicButton = ViewBindings.findChildViewById(rootView, id);
      if (musicButton == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.rateButtonContainer;
      LinearLayout rateButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (rateButtonContainer == null) {
        break missingId;
      }

      id = R.id.rateContentButton;
      ImageButton rateContentButton = ViewBindings.findChildViewById(rootView, id);
      if (rateContentButton == null) {
        break missingId;
      }

      id = R.id.rateTextView;
      TextView rateTextView = ViewBindings.findChildViewById(rootView, id);
      if (rateTextView == null) {
        break missingId;
      }

      id = R.id.restartButton;
      ImageButton restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      id = R.id.restartTextView;
      TextView restartTextView = ViewBindings.findChildViewById(rootView, id);
      if (restartTextView == null) {
        break missingId;
      }

      id = R.id.rewardedAdButton;
      RewardedVideoButton rewardedAdButton = ViewBindings.findChildViewById(rootView, id);
      if (rewardedAdButton == null) {
        break missingId;
      }

      id = R.id.rewardedAdButtonLayout;
      ConstraintLayout rewardedAdButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (rewardedAdButtonLayout == null) {
        break missingId;
      }

      id = R.id.saveContentButton;
      ImageButton saveContentButton = ViewBindings.findChildViewById(rootView, id);
      if (saveContentButton == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = ViewBindings.findChildViewById(rootView, id);
      if (saveTextView == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareButtonContainer;
      ConstraintLayout shareButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonContainer == null) {
        break missingId;
      }

      id = R.id.shareContentButton;
      ImageButton shareContentButton = ViewBindings.findChildViewById(rootView, id);
      if (shareContentButton == null) {
        break missingId;
      }

      id = R.id.shareTextView;
      TextView shareTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareTextView == null) {
        break missingId;
      }

      id = R.id.shareView;
      LinearLayout shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.tutorial_text;
      TextView tutorialText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialText == null) {
        break missingId;
      }

      id = R.id.view123;
      ArtDrawable view123 = ViewBindings.findChildViewById(rootView, id);
      if (view123 == null) {
        break missingId;
      }

      id = R.id.viewTouch;
      ZoomLayout viewTouch = ViewBindings.findChildViewById(rootView, id);
      if (viewTouch == null) {
        break missingId;
      }

      id = R.id.watermark;
      FrameLayout watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      id = R.id.workInProgressView;
      View workInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (workInProgressView == null) {
        break missingId;
      }
      // Same handling as loadInProgressView: the plain view is checked for null here, then wrapped
      // by its own binding class.
      WorkInProgressViewBinding binding_workInProgressView = WorkInProgressViewBinding.bind(workInProgressView);

      // Reached only when every lookup succeeded, so every argument is non-null. The argument
      // order must match the constructor's parameter order exactly. Many neighbours share a type,
      // such as restartButton and saveContentButton, which are both ImageButton, so a swap would
      // still compile and silently bind the wrong view.
      return new ActivityGameBinding((LinearLayout) rootView, adViewContainer, autocompleteButton,
          backButton, colorListLayout, colorsBar, confettiViewLeft, confettiViewRight,
          hideWatermarkButton, hintButton, hintsLeftText, hintsLeftView, imageView,
          binding_loadInProgressView, mainLayout, musicArrow, musicButton, progressTextView,
          rateButtonContainer, rateContentButton, rateTextView, restartButton, restartTextView,
          rewardedAdButton, rewardedAdButtonLayout, saveContentButton, saveTextView, shareButton,
          shareButtonContainer, shareContentButton, shareTextView, shareView, tutorialText,
          view123, viewTouch, watermark, binding_workInProgressView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:id/name form for the message, for example com.qualanix.artbook:id/hintButton when
    // hintButton is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any of these ids fails here, at bind time, with the id named, rather
    // than later when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
