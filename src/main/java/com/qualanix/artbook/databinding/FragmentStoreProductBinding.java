/*
 * Gives typed access to the seven child views of the fragment_store_product layout, one ImageView
 * and six TextViews, under a ConstraintLayout root. inflate creates the root and passes it to
 * bind, which can also be called directly. bind checks each child in turn and either builds the
 * instance or throws on the first child that is absent. Unlike the other screens' bindings, this
 * one has no nested binding.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

public final class FragmentStoreProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgImageView;

  @NonNull
  public final TextView currentPriceTextView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final TextView originalPriceTextView;

  @NonNull
  public final TextView productInfoTextView;

  @NonNull
  public final TextView productTextView;

  @NonNull
  public final TextView subscriptionDurationTextView;

  /**
   * The constructor is private, so instances come only from bind after every lookup succeeded. The
   * constructor only stores the references.
   */
  private FragmentStoreProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgImageView, @NonNull TextView currentPriceTextView,
      @NonNull TextView headerTextView, @NonNull TextView originalPriceTextView,
      @NonNull TextView productInfoTextView, @NonNull TextView productTextView,
      @NonNull TextView subscriptionDurationTextView) {
    this.rootView = rootView;
    this.bgImageView = bgImageView;
    this.currentPriceTextView = currentPriceTextView;
    this.headerTextView = headerTextView;
    this.originalPriceTextView = originalPriceTextView;
    this.productInfoTextView = productInfoTextView;
    this.productTextView = productTextView;
    this.subscriptionDurationTextView = subscriptionDurationTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoreProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so a non-null parent only supplies layout params, and addView
   * below does the attaching. Passing attachToParent as true with a null parent throws a
   * NullPointerException there.
   */
  @NonNull
  public static FragmentStoreProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_store_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before it searches, so after a break id holds the first missing id. The
   * searches cover only views below rootView, never rootView itself.
   */
  @NonNull
  public static FragmentStoreProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bgImageView;
      ImageView bgImageView = ViewBindings.findChildViewById(rootView, id);
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.currentPriceTextView;
      TextView currentPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceTextView == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.originalPriceTextView;
      TextView originalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceTextView == null) {
        break missingId;
      }

      id = R.id.productInfoTextView;
      TextView productInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (productInfoTextView == null) {
        break missingId;
      }

      id = R.id.productTextView;
      TextView productTextView = ViewBindings.findChildViewById(rootView, id);
      if (productTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionDurationTextView;
      TextView subscriptionDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDurationTextView == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other type throws ClassCastException
      // here.
      return new FragmentStoreProductBinding((ConstraintLayout) rootView, bgImageView,
          currentPriceTextView, headerTextView, originalPriceTextView, productInfoTextView,
          productTextView, subscriptionDurationTextView);
    }
    // For example, if bgImageView is found but currentPriceTextView is not, id equals
    // R.id.currentPriceTextView, and the message ends with <package>:id/currentPriceTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
