/*
 * Wraps the fragment_thumb_item_list layout, whose root is itself a RecyclerView, so the binding
 * exposes that one view twice: as getRoot and as the list field.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qualanix.artbook.R;

public final class FragmentThumbItemListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private FragmentThumbItemListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThumbItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThumbItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_thumb_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThumbItemListBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would slip through both
    // casts and into the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is made, because the list is the root itself. list and rootView end up as the same
    // object, and a root of another type throws ClassCastException here.
    RecyclerView list = (RecyclerView) rootView;

    return new FragmentThumbItemListBinding((RecyclerView) rootView, list);
  }
}
