/*
 * Lets the user choose one of four highlight styles and saves the choice at once. onCreate tags
 * each of the four buttons with its ShaderType. A single click handler then reads the tag, writes
 * it to Settings and redraws both the selection highlight and the large demo image. No result is
 * returned; the caller rereads Settings after this screen closes. The window stays in sticky
 * immersive full screen, and the flags are reapplied whenever the system bars come back.
 */
package com.qualanix.artbook.ui.settings;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.qualanix.artbook.R;
import com.qualanix.artbook.databinding.ActivityShaderPickerBinding;
import com.qualanix.artbook.model.ShaderType;
import com.qualanix.artbook.settings.Settings;

public class ShaderPickerActivity extends AppCompatActivity {

    /**
     * Set in onCreate, and every other method assumes it is present.
     */
    ActivityShaderPickerBinding binding;

    /**
     * Compares each button's tag with the given type by reference, which works because enum
     * constants are singletons. The matching button gets the highlight drawable and the rest get a
     * null background, which clears any earlier highlight.
     */
    void adjustButtonUI(final ShaderType currentShader) {
        binding.shader1Button.setBackground(getShaderBackground(currentShader == binding.shader1Button.getTag()));
        binding.shader2Button.setBackground(getShaderBackground(currentShader == binding.shader2Button.getTag()));
        binding.shader3Button.setBackground(getShaderBackground(currentShader == binding.shader3Button.getTag()));
        binding.shader4Button.setBackground(getShaderBackground(currentShader == binding.shader4Button.getTag()));
    }

    /**
     * Maps each type to its demo drawable. A type with no case here leaves the image unchanged.
     */
    void adjustPreview(final ShaderType currentShader) {
        switch (currentShader) {
            case black_white:
                binding.demoImage.setImageResource(R.drawable.demo_black_white);
                break;
            case pattern1:
                binding.demoImage.setImageResource(R.drawable.demo_pattern1);
                break;
            case pattern2:
                binding.demoImage.setImageResource(R.drawable.demo_pattern2);
                break;
            case pattern3:
                binding.demoImage.setImageResource(R.drawable.demo_pattern3);
                break;
        }
    }

    /**
     * Returning null removes the background entirely instead of setting a blank drawable.
     */
    Drawable getShaderBackground(final boolean applied) {
        if (applied)
            return AppCompatResources.getDrawable(this, R.drawable.shader_preview);
        else
            return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityShaderPickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.closeButton.setOnClickListener((View v) -> finish());

        // Tags must be set before the adjustButtonUI call below, which compares against them. They
        // also carry the type that selectShader reads.
        binding.shader1Button.setTag(ShaderType.black_white);
        binding.shader2Button.setTag(ShaderType.pattern1);
        binding.shader3Button.setTag(ShaderType.pattern2);
        binding.shader4Button.setTag(ShaderType.pattern3);

        binding.shader1Button.setOnClickListener(this::selectShader);
        binding.shader2Button.setOnClickListener(this::selectShader);
        binding.shader3Button.setOnClickListener(this::selectShader);
        binding.shader4Button.setOnClickListener(this::selectShader);

        // The initial highlight and demo image come from the saved setting.
        adjustButtonUI(Settings.getShaderType());
        adjustPreview(Settings.getShaderType());

        // Sticky immersive flags need API 19. They hide the status and navigation bars and extend
        // the layout under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

            final View decorView = getWindow().getDecorView();
            // When the fullscreen bit is cleared, for example after the bars reappear, the same
            // flag set is applied again so the screen returns to full screen.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
        }
    }

    /**
     * The tag cast assumes only the four shader buttons use this handler. The setting is saved
     * before the UI updates, so closing right after a tap keeps the choice.
     */
    void selectShader(View btnv) {
        ShaderType st = (ShaderType) btnv.getTag();
        Settings.setShaderType(st);
        adjustButtonUI(st);
        adjustPreview(st);
    }
}
