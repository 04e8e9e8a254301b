/*
 * Shows a user's avatar and nickname with report and block actions, reading userId, avatarId,
 * nickname and sceneID from the launching intent's extras. Report opens ReportReasonActivity with
 * those extras. Its result shows a success HUD on OK and always refreshes the state. Block goes
 * straight to OnlineHelperFunctions. updateUI reads the reported and blocked state back after each
 * action, showing badges and dimming the matching button so the same action can't be repeated.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.qualanix.artbook.databinding.ActivityReportUserBinding;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.util.Util;

public class ReportUserActivity extends AppCompatActivity {
    ActivityReportUserBinding binding;
    int currentApiVersion;

    /**
     * Registered in a field initializer, since registerForActivityResult must be called before the
     * activity reaches the started state.
     */
    ActivityResultLauncher<Intent> reportStartForResult =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Util.successHUD(this);
                        }
                        updateUI();
                    });

    /**
     * A disabled button is both unclickable and drawn at half alpha.
     */
    void disableButton(boolean disable, Button button) {
        button.setEnabled(!disable);
        button.setAlpha(disable ? 0.5f : 1.0f);
    }

    void dismissActivity() {
        Intent returnIntent = new Intent();
        // Returns RESULT_CANCELED whether or not a report or block happened here.
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        dismissActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityReportUserBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        binding.reportButton.setOnClickListener(v -> {
            Intent reportActivityIntent = new Intent(this, ReportReasonActivity.class);
            reportActivityIntent.putExtras(getIntent().getExtras());
            // Forces a user report even if the forwarded extras had commentReport set to true.
            reportActivityIntent.putExtra("commentReport", false);
            reportStartForResult.launch(reportActivityIntent);
        });

        binding.blockButton.setOnClickListener(v -> {
            OnlineHelperFunctions.getInstance().blockUser(getIntent().getExtras().getString("userId"));
            // Refreshes right after the block call, so the blocked badge and the dimmed button
            // come from isUserBlocked's state at that moment.
            updateUI();
            Util.successHUD(this);
        });

        binding.backButton.setOnClickListener(v -> dismissActivity());

        binding.avatarView.setAvatarID(getIntent().getExtras().getString("avatarId"));
        binding.nicknameTextView.setText(getIntent().getExtras().getString("nickname"));
        currentApiVersion = Build.VERSION.SDK_INT;

        // Runs before any action, so an already reported or blocked user opens with that button
        // disabled.
        updateUI();

        // This work only for android 4.4+
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            // 5638: immersive sticky fullscreen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(5638);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    decorView.setSystemUiVisibility(5638);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(5638);
        }
    }

    void updateUI() {
        // Reported state is looked up by both the user and the scene from the extras, while the
        // blocked state uses only the user.
        boolean reportedContent = OnlineHelperFunctions.getInstance().isReportedContent(getIntent().getExtras().getString("userId"), getIntent().getExtras().getString("sceneID"), 1);
        boolean hiddenContent = OnlineHelperFunctions.getInstance().isUserBlocked(getIntent().getExtras().getString("userId"));

        binding.reportedImageView.setVisibility(reportedContent ? View.VISIBLE : View.INVISIBLE);
        binding.blockedImageView.setVisibility(hiddenContent ? View.VISIBLE : View.INVISIBLE);
        disableButton(reportedContent, binding.reportButton);
        disableButton(hiddenContent, binding.blockButton);
    }
}
