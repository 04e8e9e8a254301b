/*
 * Builds the settings screen. It inflates the view binding, seeds each switch from Settings and
 * writes changes back, and wires buttons to dialogs, external intents and two screens started for
 * a result. Cache clearing goes through the activity-scoped SettingsViewModel, whose LiveData
 * values drive the busy overlay and a checkmark toast while deletion runs off the main thread. The
 * premium and shader launchers refresh their part of the screen whenever those screens return,
 * because those screens change shared state instead of returning data. The binding exists only
 * between onCreateView and onDestroyView, and every helper that touches it assumes that window.
 */
package com.qualanix.artbook.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualanix.artbook.BuildConfig;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.databinding.FragmentSettingsBinding;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.ui.PremiumActivity;
import com.qualanix.artbook.util.Util;

import java.util.Locale;

public class SettingsFragment extends Fragment {

    /**
     * Started from the upgrade button. Its callback re-reads subscription state whatever the
     * result code is.
     */
    ActivityResultLauncher<Intent> premiumStartForResult;
    /**
     * Opens ShaderPickerActivity. The picker saves its choice in Settings itself, so the callback
     * only redraws the preview.
     */
    ActivityResultLauncher<Intent> shaderPickerStartForResult;
    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this fragment's view, and a
     * cache delete that is still running keeps posting to it.
     */
    SettingsViewModel settingsViewModel;
    /**
     * Null outside the view lifecycle because onDestroyView clears it.
     */
    private FragmentSettingsBinding binding;

    /**
     * Both launchers are registered in the constructor because AndroidX requires
     * registerForActivityResult before the fragment reaches the CREATED state, and registering
     * later throws IllegalStateException.
     */
    public SettingsFragment() {
        premiumStartForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                    }
                    // Runs on every return, so the headers match the current subscription state
                    // after any outcome.
                    updatePremiumUI();
                });
        shaderPickerStartForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    updateShaderPreview();
                });
    }

    /**
     * Only the positive button starts work. It shows the busy overlay first, and the view model's
     * worker thread hides it when deletion ends.
     */
    void clearCache() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), Util.alertDialogResID());

        alertDialogBuilder.setMessage(R.string.clear_cache_message);
        alertDialogBuilder.setTitle(R.string.clear_cache);

        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });

        alertDialogBuilder.setPositiveButton(R.string.clear_cache,
                (dialog, which) -> {
                    settingsViewModel.showBusyHUD();
                    settingsViewModel.deleteCache();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Composes a support email through a mailto URI, so only mail apps match ACTION_SENDTO.
     * Subject and body are passed through Uri.encode so spaces and newlines survive. The body
     * starts with three blank lines for the user's text, followed by the app name, device, OS
     * release with API level, and the build identifiers.
     */
    void leaveFeedback() {

        final String appName = Util.getApplicationName(requireContext());
        final String bodyText = "\n\n\n" +
                getString(R.string.please_do_not_delete_this_text) +
                ":\n" +
                "App: " + appName + "\n" +
                "Device: " + Util.getDeviceName() + "\n" +
                "OS: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")\n" +
                "Version: 1.0.4 (81e25ce94)\n\n";

        Uri uri = Uri.parse("mailto:support@mail.example?subject=" +
                Uri.encode(getString(R.string.feedback_subject) + " " + getString(R.string.app_name)) +
                "&body=" + Uri.encode(bodyText));
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        // With no mail app installed, nothing can handle ACTION_SENDTO, and the user sees a dialog
        // instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessageBoxWithTitle(getString(R.string.mail_error), getString(R.string.your_mail_client_is_not_configured));
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        settingsViewModel =
                new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);

        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        binding.shaderButton.setOnClickListener((View v) -> {
            shaderPickerStartForResult.launch(new Intent(getContext(), ShaderPickerActivity.class));
        });

        // The switch shows the inverse of the stored hide flag. Switching it on stores
        // hidesCompleted as false and logs the _NO event, then asks ColoringImageManager to reload
        // the main menu data, passing true.
        binding.showFinishedButton.setChecked(!Settings.hidesCompleted());
        binding.showFinishedButton.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            Settings.setHidesCompleted(!isChecked);
            Analytics.getInstance().logEventWithName(isChecked ? "settings_hide_finished_NO" : "settings_hide_finished_YES");
            ColoringImageManager.getInstance().loadMainMenuData(true);
        });

        // Also inverted. shouldHideComments receives the remote-config default for hiding scene
        // statistics.
        binding.showCommentsAndFeedback.setChecked(!Settings.shouldHideComments(RemoteConfigManager.getInstance().defaultForHidingSceneStatistics()));
        binding.showCommentsAndFeedback.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            Settings.setHideComments(!isChecked);
        });

        binding.autoSelectNextColor.setChecked(Settings.getAutoSelectNextColor());
        binding.autoSelectNextColor.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            Settings.setAutoSelectNextColor(isChecked);
            Analytics.getInstance().logEventWithName(isChecked ? "settings_auto_select_YES" : "settings_auto_select_NO");
        });
        binding.clearCacheButton.setOnClickListener((View v) -> clearCache());

        // Visibility integers from the view model go straight to setVisibility, so they must be
        // View.VISIBLE, INVISIBLE or GONE.
        settingsViewModel.workInProgressVisibility.observe(getViewLifecycleOwner(), binding.workInProgressView.workInProgressView::setVisibility);
        // Only the VISIBLE value shows the toast. The INVISIBLE value the view model posts
        // afterwards is ignored here.
        settingsViewModel.successMarkVisibility.observe(getViewLifecycleOwner(), status -> {
            if (status == View.VISIBLE) {
                successHUD();
            }
        });

        binding.facebookButton.setOnClickListener((View v) -> {
            Analytics.getInstance().logEventWithName("settings_open_facebook");
            openURL(getString(R.string.facebook_url));
        });

        // Tries the store app's market scheme first. If no app handles it, falls back to the
        // store's web page for the same package id.
        binding.rateButton.setOnClickListener((View v) -> {
            Analytics.getInstance().logEventWithName("settings_rate_app");
            String appPackageName = requireContext().getPackageName();

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        binding.feedbackButton.setOnClickListener((View v) -> {
            Analytics.getInstance().logEventWithName("settings_send_email");
            leaveFeedback();
        });

        // Each cross-promotion button reads a package id from resources, logs it, and opens it
        // with the same market-then-web fallback used for rating.
        binding.cross1Button.setOnClickListener((View v) -> {
            String crossAppPackageName = getString(R.string.cross_package1);
            Analytics.getInstance().analyticsLogCrossFromSettings(crossAppPackageName);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + crossAppPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + crossAppPackageName)));
            }
        });

        binding.cross2Button.setOnClickListener((View v) -> {
            String crossAppPackageName = getString(R.string.cross_package2);
            Analytics.getInstance().analyticsLogCrossFromSettings(crossAppPackageName);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + crossAppPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + crossAppPackageName)));
            }
        });

        binding.termsButton.setOnClickListener((View v) -> {
            Analytics.getInstance().logEventWithName("settings_open_terms");
            openURL(getString(R.string.terms_url));
        });

        binding.privacyButton.setOnClickListener((View v) -> {
            Analytics.getInstance().logEventWithName("settings_open_privacy");
            openURL(getString(R.string.privacy_policy_url));
        });

        // Version label: app name, version name, BuildConfig version code in parentheses and an
        // empty suffix, then a second line with the commit id. With version code 12, the first
        // line ends in "(12)". Locale.US keeps the digits ASCII whatever the device locale is.
        final String commitString = String.format(Locale.US, "%s %s(%d)%s\n%s", getString(R.string.app_name), "1.0.4", BuildConfig.VERSION_CODE, "", "81e25ce94");
        binding.versionTextView.setText(commitString);

        binding.logoutButton.setOnClickListener((View v) -> performOnlineLogout());
        // Shown only when already logged in, because login state is read once here.
        // performOnlineLogout hides the row after a confirmed logout.
        binding.logoutContainer.setVisibility(OnlineHelperFunctions.isLoggedIn() ? View.VISIBLE : View.GONE);

        // Sets the initial premium headers here. The premium launcher callback repeats this call
        // on return, as the shader callback does for updateShaderPreview below.
        updatePremiumUI();
        binding.upgradeButton.setOnClickListener((View v) ->
                premiumStartForResult.launch(new Intent(getContext(),
                        PremiumActivity.class)));

        updateShaderPreview();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding releases the view hierarchy, which the fragment can outlive. Any
        // helper that touches binding after this point would throw NullPointerException.
        super.onDestroyView();
        binding = null;
    }

    /**
     * CATEGORY_BROWSABLE limits matches to activities that accept browser links. Any exception,
     * not only a missing activity, shows an error dialog with the URL appended to the message.
     */
    void openURL(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (Exception e) {
            showMessageBoxWithTitle(getString(R.string.error), getString(R.string.could_not_open_browse_activity) + url);
        }
    }

    void performOnlineLogout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), Util.alertDialogResID());

        alertDialogBuilder.setTitle(R.string.are_you_sure);
        alertDialogBuilder.setMessage(R.string.you_will_not_be_able_to_sync);

        alertDialogBuilder.setCancelable(true); // Cancel by touching outside the dialog

        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            // User cancelled the dialog
        });

        // Logs out first, then hides the logout row, because isLoggedIn is checked only when the
        // view is created.
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            OnlineHelperFunctions.logout();
            binding.logoutContainer.setVisibility(View.GONE);
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Single OK button that only dismisses. Used by the mail and browser error paths.
     */
    void showMessageBoxWithTitle(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), Util.alertDialogResID());

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setCancelable(true); // Cancel by touching outside the dialog

        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Toast with a custom view: a centered checkmark image and no text. Triggered each time the
     * view model's success LiveData becomes VISIBLE.
     */
    void successHUD() {
        Toast toast = new Toast(getContext());

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.checkmark_with_background);
        toast.setView(imageView);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Exactly one of the two headers is visible: the premium header for an active subscription,
     * the upgrade header otherwise.
     */
    void updatePremiumUI() {
        if (SRSubscriptionModel.getInstance().currentIsActive()) {
            binding.premiumHeader.setVisibility(View.VISIBLE);
            binding.getPremiumHeaderLayout.setVisibility(View.GONE);
        } else {
            binding.premiumHeader.setVisibility(View.GONE);
            binding.getPremiumHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a sample matching the saved shader type. A type with no case here leaves the previous
     * image in place.
     */
    void updateShaderPreview() {
        switch (Settings.getShaderType()) {
            case black_white:
                binding.highlightPreview.setImageResource(R.drawable.sample_black_white);
                break;
            case pattern1:
                binding.highlightPreview.setImageResource(R.drawable.sample_pattern1);
                break;
            case pattern2:
                binding.highlightPreview.setImageResource(R.drawable.sample_pattern2);
                break;
            case pattern3:
                binding.highlightPreview.setImageResource(R.drawable.sample_pattern3);
                break;
        }

    }
}
