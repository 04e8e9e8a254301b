/*
 * Binds the premium screen layout, activity_premium, to typed fields so callers can reach its
 * buttons, text views, fragment containers and nested work-in-progress binding without calling
 * findViewById for each one. Callers either use inflate, which builds the view tree and passes its
 * root to bind, or call bind directly on a root they already have. bind looks up every required ID
 * in a fixed order. It either returns a fully populated instance or throws an exception naming the
 * first ID it could not find, so a binding never exists with a null field. An instance holds no
 * state beyond these final view references.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;
import com.qualanix.artbook.util.RoundedCornerLayout;

public final class ActivityPremiumBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind casts the view it receives to ConstraintLayout,
   * so the layout's top view must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final RoundedCornerLayout continueButtonContainer;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final FragmentContainerView monthlyFragmentContainerView;

  @NonNull
  public final FrameLayout priceUpdateInProgressView;

  @NonNull
  public final LinearLayout productListLinearLayout;

  @NonNull
  public final Button restoreSubscriptionButton;

  @NonNull
  public final TextView subscriptionFeaturesTextView;

  @NonNull
  public final TextView subscriptionTitleTextView;

  @NonNull
  public final TextView termsTextView;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final FragmentContainerView weeklyFragmentContainerView;

  /**
   * Unlike the other fields, this holds a binding object rather than a View. bind builds it by
   * wrapping the view found under R.id.workInProgressView.
   */
  @NonNull
  public final WorkInProgressViewBinding workInProgressView;

  @NonNull
  public final FragmentContainerView yearlyFragmentContainerView;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * argument has been found.
   */
  private ActivityPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull Button continueButton,
      @NonNull RoundedCornerLayout continueButtonContainer, @NonNull LinearLayout linearLayout,
      @NonNull ImageView logoImageView, @NonNull FragmentContainerView monthlyFragmentContainerView,
      @NonNull FrameLayout priceUpdateInProgressView,
      @NonNull LinearLayout productListLinearLayout,
      @NonNull Button restoreSubscriptionButton, @NonNull TextView subscriptionFeaturesTextView,
      @NonNull TextView subscriptionTitleTextView, @NonNull TextView termsTextView,
      @NonNull TextView textView10, @NonNull TextView textView11,
      @NonNull FragmentContainerView weeklyFragmentContainerView,
      @NonNull WorkInProgressViewBinding workInProgressView,
      @NonNull FragmentContainerView yearlyFragmentContainerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.continueButtonContainer = continueButtonContainer;
    this.linearLayout = linearLayout;
    this.logoImageView = logoImageView;
    this.monthlyFragmentContainerView = monthlyFragmentContainerView;
    this.priceUpdateInProgressView = priceUpdateInProgressView;
    this.productListLinearLayout = productListLinearLayout;
    this.restoreSubscriptionButton = restoreSubscriptionButton;
    this.subscriptionFeaturesTextView = subscriptionFeaturesTextView;
    this.subscriptionTitleTextView = subscriptionTitleTextView;
    this.termsTextView = termsTextView;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.weeklyFragmentContainerView = weeklyFragmentContainerView;
    this.workInProgressView = workInProgressView;
    this.yearlyFragmentContainerView = yearlyFragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent there is nothing to generate LayoutParams from, so the root's layout_
   * attributes are not applied. This suits a top-level content view.
   */
  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachment is always false, so the parent is used only to build the
    // root's LayoutParams. Attaching happens separately below, so bind always receives the
    // inflated root rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labelled block to the exception below, with id still
    // holding the ID that failed. Only the success path returns from inside the block.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the message names the
      // earliest. For example, if both closeButton and continueButton are absent, id is still
      // R.id.closeButton when the break happens.
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueButtonContainer;
      RoundedCornerLayout continueButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonContainer == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.monthlyFragmentContainerView;
      FragmentContainerView monthlyFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (monthlyFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.priceUpdateInProgressView;
      FrameLayout priceUpdateInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (priceUpdateInProgressView == null) {
        break missingId;
      }

      id = R.id.productListLinearLayout;
      LinearLayout productListLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (productListLinearLayout == null) {
        break missingId;
      }

      id = R.id.restoreSubscriptionButton;
      Button restoreSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.subscriptionFeaturesTextView;
      TextView subscriptionFeaturesTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeaturesTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionTitleTextView;
      TextView subscriptionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitleTextView == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.weeklyFragmentContainerView;
      FragmentContainerView weeklyFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (weeklyFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.workInProgressView;
      // The included layout's root is found as a plain View. WorkInProgressViewBinding.bind then
      // turns it into a nested binding, and only that binding is stored.
      View workInProgressView = ViewBindings.findChildViewById(rootView, id);
      if (workInProgressView == null) {
        break missingId;
      }
      WorkInProgressViewBinding binding_workInProgressView = WorkInProgressViewBinding.bind(workInProgressView);

      id = R.id.yearlyFragmentContainerView;
      FragmentContainerView yearlyFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (yearlyFragmentContainerView == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The cast to ConstraintLayout happens last,
      // so a wrong root type shows up as a ClassCastException rather than as the missing-view
      // message.
      return new ActivityPremiumBinding((ConstraintLayout) rootView, closeButton, continueButton,
          continueButtonContainer, linearLayout, logoImageView, monthlyFragmentContainerView,
          priceUpdateInProgressView, productListLinearLayout, restoreSubscriptionButton,
          subscriptionFeaturesTextView, subscriptionTitleTextView, termsTextView, textView10,
          textView11, weeklyFragmentContainerView, binding_workInProgressView,
          yearlyFragmentContainerView);
    }
    // getResourceName returns the full package:type/entry form, ending for example in
    // id/closeButton, which gives a readable name instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a view this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
