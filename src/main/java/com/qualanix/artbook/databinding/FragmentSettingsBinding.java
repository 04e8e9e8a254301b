/*
 * Gives typed access to the views of the fragment_settings layout: switches, row containers, text
 * labels, images, one Button, a ScrollView and an included section bound as a
 * WorkInProgressViewBinding. Callers either use one of the two inflate overloads, both of which
 * end in bind, or call bind on a root they already have. bind looks up every required child in a
 * fixed order, stops at the first one that is absent and throws an exception naming it. When all
 * are present, it passes every reference to the private constructor. The resulting object only
 * stores these references, and getRoot returns the root view that bind was given.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. Its type is ConstraintLayout because bind casts the
   * supplied root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three SwitchCompat fields, autoSelectNextColor, showCommentsAndFeedback and
   * showFinishedButton, expose the switch widgets themselves. This class neither reads nor sets
   * their checked state.
   */
  @NonNull
  public final SwitchCompat autoSelectNextColor;

  /**
   * Most entries like this one are typed LinearLayout, so callers work with the row container
   * rather than a Button widget; upgradeButton is the only Button field.
   */
  @NonNull
  public final LinearLayout clearCacheButton;

  @NonNull
  public final LinearLayout cross1Button;

  @NonNull
  public final ImageView cross1Img;

  @NonNull
  public final TextView cross1Text;

  @NonNull
  public final LinearLayout cross2Button;

  @NonNull
  public final ImageView cross2Img;

  @NonNull
  public final TextView cross2Text;

  @NonNull
  public final LinearLayout facebookButton;

  @NonNull
  public final LinearLayout feedbackButton;

  @NonNull
  public final LinearLayout getPremiumHeaderLayout;

  @NonNull
  public final LinearLayout grav;

  @NonNull
  public final ImageView highlightPreview;

  @NonNull
  public final LinearLayout logoutButton;

  @NonNull
  public final LinearLayout logoutContainer;

  @NonNull
  public final TextView premiumHeader;

  @NonNull
  public final LinearLayout privacyButton;

  @NonNull
  public final LinearLayout rateButton;

  /**
   * The scroll container is exposed as well as the views inside it. Because lookups search all
   * descendants, views nested inside it are still found directly from the root.
   */
  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final LinearLayout shaderButton;

  @NonNull
  public final SwitchCompat showCommentsAndFeedback;

  @NonNull
  public final SwitchCompat showFinishedButton;

  @NonNull
  public final LinearLayout termsButton;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Button upgradeButton;

  @NonNull
  public final TextView versionTextView;

  /**
   * This field is a binding of the included layout, not a View, so that layout's own children are
   * reached through its fields. WorkInProgressViewBinding.bind fills it during this class's bind.
   */
  @NonNull
  public final WorkInProgressViewBinding workInProgressView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null. The constructor just copies each reference into the matching final field.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat autoSelectNextColor, @NonNull LinearLayout clearCacheButton,
      @NonNull LinearLayout cross1Button, @NonNull ImageView cross1Img, @NonNull TextView cross1Text,
      @NonNull LinearLayout cross2Button, @NonNull ImageView cross2Img, @NonNull TextView cross2Text,
      @NonNull LinearLayout facebookButton, @NonNull LinearLayout feedbackButton,
      @NonNull LinearLayout getPremiumHeaderLayout, @NonNull LinearLayout grav,
      @NonNull ImageView highlightPreview, @NonNull LinearLayout logoutButton,
      @NonNull LinearLayout logoutContainer, @NonNull TextView premiumHeader,
      @NonNull LinearLayout privacyButton, @NonNull LinearLayout rateButton,
      @NonNull ScrollView scrollView2, @NonNull LinearLayout shaderButton,
      @NonNull SwitchCompat showCommentsAndFeedback, @NonNull SwitchCompat showFinishedButton,
      @NonNull LinearLayout termsButton, @NonNull TextView textView9, @NonNull Button upgradeButton,
      @NonNull TextView versionTextView, @NonNull WorkInProgressViewBinding workInProgressView) {
    this.rootView = rootView;
    this.autoSelectNextColor = autoSelectNextColor;
    this.clearCacheButton = clearCacheButton;
    this.cross1Button = cross1Button;
    this.cross1Img = cross1Img;
    this.cross1Text = cross1Text;
    this.cross2Button = cross2Button;
    this.cross2Img = cross2Img;
    this.cross2Text = cross2Text;
    this.facebookButton = facebookButton;
    this.feedbackButton = feedbackButton;
    this.getPremiumHeaderLayout = getPremiumHeaderLayout;
    this.grav = grav;
    this.highlightPreview = highlightPreview;
    this.logoutButton = logoutButton;
    this.logoutContainer = logoutContainer;
    this.premiumHeader = premiumHeader;
    this.privacyButton = privacyButton;
    this.rateButton = rateButton;
    this.scrollView2 = scrollView2;
    this.shaderButton = shaderButton;
    this.showCommentsAndFeedback = showCommentsAndFeedback;
    this.showFinishedButton = showFinishedButton;
    this.termsButton = termsButton;
    this.textView9 = textView9;
    this.upgradeButton = upgradeButton;
    this.versionTextView = versionTextView;
    this.workInProgressView = workInProgressView;
  }

  /**
   * Returns the same ConstraintLayout that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is not attached. The
   * caller must place it in a hierarchy.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that a given parent only supplies layout params, and attaching
    // is done below. Calling this with attachToParent true and a null parent throws a
    // NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before it searches, so after a break id names the first view that was not
   * found. The searches cover only views below rootView, never rootView itself. After the first
   * failure, the later lookups do not run, so the error reports one missing view even when several
   * are absent.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.autoSelectNextColor;
      SwitchCompat autoSelectNextColor = ViewBindings.findChildViewById(rootView, id);
      if (autoSelectNextColor == null) {
        break missingId;
      }

      id = R.id.clearCacheButton;
      LinearLayout clearCacheButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheButton == null) {
        break missingId;
      }

      id = R.id.cross1Button;
      LinearLayout cross1Button = ViewBindings.findChildViewById(rootView, id);
      if (cross1Button == null) {
        break missingId;
      }

      id = R.id.cross1Img;
      ImageView cross1Img = ViewBindings.findChildViewById(rootView, id);
      if (cross1Img == null) {
        break missingId;
      }

      id = R.id.cross1Text;
      TextView cross1Text = ViewBindings.findChildViewById(rootView, id);
      if (cross1Text == null) {
        break missingId;
      }

      id = R.id.cross2Button;
      LinearLayout cross2Button = ViewBindings.findChildViewById(rootView, id);
      if (cross2Button == null) {
        break missingId;
      }

      id = R.id.cross2Img;
      ImageView cross2Img = ViewBindings.findChildViewById(rootView, id);
      if (cross2Img == null) {
        break missingId;
      }

      id = R.id.cross2Text;
      TextView cross2Text = ViewBindings.findChildViewById(rootView, id);
      if (cross2Text == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      LinearLayout facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.feedbackButton;
      LinearLayout feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.getPremiumHeaderLayout;
      LinearLayout getPremiumHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (getPremiumHeaderLayout == null) {
        break missingId;
      }

      id = R.id.grav;
      LinearLayout grav = ViewBindings.findChildViewById(rootView, id);
      if (grav == null) {
        break missingId;
      }

      id = R.id.highlightPreview;
      ImageView highlightPreview = ViewBindings.findChildViewById(rootView, id);
      if (highlightPreview == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      LinearLayout logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.logoutContainer;
      LinearLayout logoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoutContainer == null) {
        break missingId;
      }

      id = R.id.premiumHeader;
      TextView premiumHeader = ViewBindings.findChildViewById(rootView, id);
      if (premiumHeader == null) {
        break missingId;
      }

      id = R.id.privacyButton;
      LinearLayout privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.rateButton;
      LinearLayout rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      // The lookup uses the layout id shader_button, while the field is named shaderButton. The
      // two names are matched only by this line.
      id = R.id.shader_button;
      LinearLayout shaderButton = ViewBindings.findChildViewById(rootView, id);
      if (shaderButton == null) {
        break missingId;
      }

      id = R.id.showCommentsAndFeedback;
      SwitchCompat showCommentsAndFeedback = ViewBindings.findChildViewById(rootView, id);
      if (showCommentsAndFeedback == null) {
        break missingId;
      }

      id = R.id.showFinishedButton;
      SwitchCompat showFinishedButton = ViewBindings.findChildViewById(rootView, id);
      if (showFinishedButton == null) {
        break missingId;
      }

      id = R.id.termsButton;
      LinearLayout termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.upgradeButton;
      Button upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The included view is first found as a plain View. Its typed children are resolved in the
      // next step by the nested binding.
      id = R.id.workInProgressView;
      View workInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (workInProgressView == null) {
        break missingId;
      }
      // This call can throw in turn if the included layout lacks one of its own required children.
      // It runs only after all outer lookups have succeeded.
      WorkInProgressViewBinding binding_workInProgressView = WorkInProgressViewBinding.bind(workInProgressView);

      // The cast assumes the root is a ConstraintLayout; any other type throws ClassCastException
      // here, after every child was already found.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, autoSelectNextColor,
          clearCacheButton, cross1Button, cross1Img, cross1Text, cross2Button, cross2Img,
          cross2Text, facebookButton, feedbackButton, getPremiumHeaderLayout, grav, highlightPreview,
          logoutButton, logoutContainer, premiumHeader, privacyButton, rateButton, scrollView2,
          shaderButton, showCommentsAndFeedback, showFinishedButton, termsButton, textView9,
          upgradeButton, versionTextView, binding_workInProgressView);
    }
    // This line is reached only through a break. For example, if autoSelectNextColor and
    // clearCacheButton are found but cross1Button is not, id equals R.id.cross1Button, and the
    // message ends with <package>:id/cross1Button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
