/*
 * Lets the user pick one reason for reporting a comment or a user, then sends the report. The
 * boolean extra commentReport picks the title and the reason list. Each reason becomes a radio
 * button whose view ID is its array index, so the checked ID indexes straight back into that list.
 * The report sends a copy of all incoming extras plus the chosen reason text, and its reply is
 * handled on the main looper.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.ActivityReportReasonBinding;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.util.Util;

public class ReportReasonActivity  extends FragmentActivity {
    ActivityReportReasonBinding binding;

    final String[] commentReportReasons = {
            "Unwanted commercial content or spam",
            "Pornography or sexually explicit material",
            "Child abuse",
            "Hate speech or graphic violence",
            "Promotes terrorism",
            "Harassment or bullying",
            "Suicide or self injury",
            "Misinformation",
            "Spam and scams"
    };

    final String[] userReportReasons = {
            "Inappropriate profile picture",
            "Inappropriate nickname",
            "Harassment and cyberbullying",
            "Violent threats",
            "Child endangerment",
            "Hate speech against a protected group",
            "Spam and scams",
            "None of these are my issue"
    };

    final String kReportsComment = "reportComment";

    boolean reportComment = false;
    int selection = -1;

    /**
     * Success returns RESULT_OK; cancel and send errors return RESULT_CANCELED.
     */
    void dismiss(boolean success) {
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityReportReasonBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        String title;
        String[] reasons;

        // The launching intent must carry extras; a missing commentReport reads as false, which
        // means a user report.
        reportComment = getIntent().getExtras().getBoolean("commentReport");

        if (reportComment) {
            title = getString(R.string.report_comment);
            reasons = commentReportReasons;
        } else {
            String nickname = getIntent().getExtras().getString("nickname", "");
            // The nickname is formatted into the title and falls back to an empty string when
            // absent.
            title = getString(R.string.report_s, nickname);
            reasons = userReportReasons;
        }
        binding.titleTextView.setText(title);

        for (int i = 0; i < reasons.length; ++i) {
            String text = reasons[i];
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(text);
            // IDs 0..n-1 match the reasons array, and the radio group reports this ID when the
            // button is checked.
            radioButton.setId(i);
            radioButton.setTextColor(getColor(R.color.comments_text_color));
            // The first state, the negated state_checked, matches unchecked buttons, which get the
            // text color; checked buttons get the tint color.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{getColor(R.color.comments_text_color), getColor(R.color.TINT_COLOR_CODE)});
            radioButton.setButtonTintList(colorStateList);
            binding.reasonRadioGroup.addView(radioButton);
        }

        binding.reasonRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            // The report button becomes usable and tinted on the first check, and selection
            // follows later changes.
            binding.reportButton.setEnabled(true);
            binding.reportButton.setTextColor(getColor(R.color.TINT_COLOR_CODE));
            selection = id;
        });

        binding.cancelButton.setOnClickListener(v -> dismiss(false));
        binding.reportButton.setOnClickListener(v -> {
            // A deep copy adds the reason without changing the intent's own extras.
            Bundle bundle = getIntent().getExtras().deepCopy();
            bundle.putString("reportReason", reasons[selection]);
            // The reply is posted to the main looper before it closes the screen or shows a
            // dialog, because the callback's thread is not assumed.
            OnlineHelperFunctions.getInstance().reportUserGeneratedContent(bundle, (success) -> new Handler(Looper.getMainLooper()).post(() -> {
                if (success) {
                    dismiss(true);
                } else {
                    showErrorPopup();
                }
            }));
        });
    }

    void showErrorPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, Util.alertDialogResID());
        builder.setTitle(R.string.error);
        // Confirming the error also closes the screen with a cancelled result.
        builder.setMessage(R.string.error_sending_your_report).setCancelable(true).setPositiveButton(R.string.ok, (dialog, id) -> dismiss(false));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
