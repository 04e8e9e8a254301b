/*
 * Bottom sheet that offers to report or block the user of a comment, using the comment row's
 * arguments. Either choice dismisses the sheet and broadcasts kUserWasReported or kUserWasBlocked
 * with those arguments as extras, which CommentLineFragment receives. On start the sheet opens
 * fully expanded, and its container background is made transparent once the dialog shows.
 */
package com.qualanix.artbook.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.christmas.R;

public class ExpandedBottomSheet extends BottomSheetDialogFragment {
    /**
     * These action strings are shared with the filters that CommentLineFragment registers.
     */
    static final String kUserWasReported = "userWasReported";
    static final String kUserWasBlocked = "userWasBlocked";
    private View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Clears the container's background when the dialog appears, so only the inflated layout's
        // own background shows.
        dialog.setOnShowListener(dialogInterface -> {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        });
        return dialog;

    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(
                com.qualanix.artbook.R.layout.bottom_report_sheet, container, false);
        LinearLayout reportLinearLayout = view.findViewById(com.qualanix.artbook.R.id.reportLinearLayout);
        // getArguments still returns the row's arguments after dismiss, so the extras are
        // attached.
        reportLinearLayout.setOnClickListener(view1 -> {
            dismiss();
            Intent intent = new Intent(kUserWasReported);
            intent.putExtras(getArguments());
            ArtbookAplication.getBroadcastManager().sendBroadcast(intent);
        });
        LinearLayout blockLinearLayout = view.findViewById(com.qualanix.artbook.R.id.blockLinearLayout);
        blockLinearLayout.setOnClickListener(view1 -> {
            dismiss();
            Intent intent = new Intent(kUserWasBlocked);
            intent.putExtras(getArguments());
            ArtbookAplication.getBroadcastManager().sendBroadcast(intent);
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // view is set in onCreateView, which runs before onStart, and its parent is the sheet
        // container that carries the behavior.
        View parent = (View) view.getParent();
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(parent);

        // -1 lifts any width cap, and the expanded state skips the collapsed peek height.
        behavior.setMaxWidth(-1);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
