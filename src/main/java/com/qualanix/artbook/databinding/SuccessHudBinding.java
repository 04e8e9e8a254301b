/*
 * Holds only the root FrameLayout of R.layout.success_hud: inflate builds it and attaches it to a
 * parent on request, and bind looks up no children and just wraps the root.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualanix.artbook.R;

public final class SuccessHudBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SuccessHudBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessHudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuccessHudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.success_hud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuccessHudBinding bind(@NonNull View rootView) {
    // Explicit check, because with no child lookups nothing else touches rootView before the cast;
    // a root that is not a FrameLayout throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SuccessHudBinding((FrameLayout) rootView);
  }
}
