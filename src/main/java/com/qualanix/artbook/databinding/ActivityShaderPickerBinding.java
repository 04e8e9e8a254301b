/*
 * Binds the shader-picker layout, whose root is a FrameLayout, to typed references for a close
 * button, a demo image and four shader ImageViews. inflate builds activity_shader_picker and
 * passes its root to bind. bind checks each ID in order and either returns the full binding or
 * throws naming the first absent one.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

public final class ActivityShaderPickerBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so this layout's top view must be a FrameLayout, and
   * getRoot returns it with that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView demoImage;

  @NonNull
  public final ImageView shader1Button;

  @NonNull
  public final ImageView shader2Button;

  @NonNull
  public final ImageView shader3Button;

  @NonNull
  public final ImageView shader4Button;

  private ActivityShaderPickerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeButton, @NonNull ImageView demoImage,
      @NonNull ImageView shader1Button, @NonNull ImageView shader2Button,
      @NonNull ImageView shader3Button, @NonNull ImageView shader4Button) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.demoImage = demoImage;
    this.shader1Button = shader1Button;
    this.shader2Button = shader2Button;
    this.shader3Button = shader3Button;
    this.shader4Button = shader4Button;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShaderPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShaderPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in the inflater call, so bind gets this layout's root. When
    // attachToParent is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_shader_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShaderPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The field demoImage reads the snake_case resource R.id.demo_image.
      id = R.id.demo_image;
      ImageView demoImage = ViewBindings.findChildViewById(rootView, id);
      if (demoImage == null) {
        break missingId;
      }

      // The four shader lookups run in numeric order, so if shader2Button and shader3Button are
      // both missing, the exception names shader2Button.
      id = R.id.shader1Button;
      ImageView shader1Button = ViewBindings.findChildViewById(rootView, id);
      if (shader1Button == null) {
        break missingId;
      }

      id = R.id.shader2Button;
      ImageView shader2Button = ViewBindings.findChildViewById(rootView, id);
      if (shader2Button == null) {
        break missingId;
      }

      id = R.id.shader3Button;
      ImageView shader3Button = ViewBindings.findChildViewById(rootView, id);
      if (shader3Button == null) {
        break missingId;
      }

      id = R.id.shader4Button;
      ImageView shader4Button = ViewBindings.findChildViewById(rootView, id);
      if (shader4Button == null) {
        break missingId;
      }

      // The FrameLayout cast comes only after all six lookups have succeeded, so a missing view is
      // always reported before a wrong root type.
      return new ActivityShaderPickerBinding((FrameLayout) rootView, closeButton, demoImage,
          shader1Button, shader2Button, shader3Button, shader4Button);
    }
    // Converts id to its full resource name, ending for example in id/shader1Button, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
