/*
 * Binds the bottom_report_sheet layout, a ConstraintLayout root holding two LinearLayouts found
 * under the block and report IDs, and exposes both as fields. inflate creates the tree, optionally
 * attaches it, and then calls bind. bind resolves both children and throws, naming the first
 * absent ID, if either is missing.
 */
package com.qualanix.artbook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualanix.artbook.R;

public final class BottomReportSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout blockLinearLayout;

  @NonNull
  public final LinearLayout reportLinearLayout;

  /**
   * Only bind calls this, after both lookups returned non-null views.
   */
  private BottomReportSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout blockLinearLayout, @NonNull LinearLayout reportLinearLayout) {
    this.rootView = rootView;
    this.blockLinearLayout = blockLinearLayout;
    this.reportLinearLayout = reportLinearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomReportSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomReportSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, so the inflater returns the sheet's root, which bind needs;
    // the parent only supplies layout params.
    View root = inflater.inflate(R.layout.bottom_report_sheet, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomReportSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that after a break it names the missing view;
    // blockLinearLayout is checked first, so if both are absent only its ID is reported.
    missingId: {
      id = R.id.blockLinearLayout;
      LinearLayout blockLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockLinearLayout == null) {
        break missingId;
      }

      id = R.id.reportLinearLayout;
      LinearLayout reportLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportLinearLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another type throws ClassCastException here after
      // both children were found.
      return new BottomReportSheetBinding((ConstraintLayout) rootView, blockLinearLayout,
          reportLinearLayout);
    }
    // getResourceName gives the package:type/entry name of the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
