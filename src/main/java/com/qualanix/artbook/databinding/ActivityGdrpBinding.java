/*
 * Binds the four views of the activity_gdrp layout to typed final fields under a ConstraintLayout
 * root. inflate builds the tree and calls bind. bind looks each view up by id and either creates
 * the binding through the private constructor or throws, naming the first missing id.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

public final class ActivityGdrpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gdrpMessageTextView;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final Button upgradeButton;

  private ActivityGdrpBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gdrpMessageTextView, @NonNull ImageView imageView5,
      @NonNull TextView textView4, @NonNull Button upgradeButton) {
    this.rootView = rootView;
    this.gdrpMessageTextView = gdrpMessageTextView;
    this.imageView5 = imageView5;
    this.textView4 = textView4;
    this.upgradeButton = upgradeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGdrpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * As in the other bindings, the view is always inflated unattached and then added with addView
   * when attachToParent is true. That case therefore needs a non-null parent.
   */
  @NonNull
  public static ActivityGdrpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gdrp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGdrpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always keeps the id of the latest lookup, so after a break it names the missing view.
    // Lookups run in field order: if gdrpMessageTextView and upgradeButton are both absent, only
    // gdrpMessageTextView is reported.
    missingId: {
      id = R.id.gdrpMessageTextView;
      TextView gdrpMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (gdrpMessageTextView == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.upgradeButton;
      Button upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // The cast requires the outermost view to be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new ActivityGdrpBinding((ConstraintLayout) rootView, gdrpMessageTextView, imageView5,
          textView4, upgradeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
