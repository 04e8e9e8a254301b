/*
 * Holds the settings screen's busy-overlay and success-mark visibility as LiveData and deletes the
 * coloring cache on a worker thread. The fragment shows the overlay, calls deleteCache and
 * observes both values. The worker reports back with postValue, which may be called off the main
 * thread.
 */
package com.qualanix.artbook.ui.settings;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.model.ColoringImageManager;

import java.io.File;

public class SettingsViewModel extends ViewModel {

    public final MutableLiveData<Integer> workInProgressVisibility;
    public final MutableLiveData<Integer> successMarkVisibility;

    /**
     * Schedules the delayed reset of the success mark on the main looper.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public SettingsViewModel() {
        workInProgressVisibility = new MutableLiveData<>(View.GONE);
        successMarkVisibility = new MutableLiveData<>(View.INVISIBLE);
    }

    /**
     * Deletes only the direct entries of the coloring data folder. If listFiles returns null,
     * because the folder is missing or an I/O error occurred, no success is shown, but the busy
     * overlay is hidden either way.
     */
    void deleteCache() {
        File imageDataFolder = ColoringImageManager.getInstance().getColoringDataFolder();

        Thread thread = new Thread(() -> {
            File[] files = imageDataFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
                showOperationSuccess();
            }
            hideBusyHUD();
        });
        // Priority 3 is below Thread.NORM_PRIORITY (5), so deletion yields to UI work.
        thread.setPriority(3);
        thread.start();
    }

    void hideBusyHUD() {
        workInProgressVisibility.postValue(View.INVISIBLE);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    void showBusyHUD() {
        workInProgressVisibility.postValue(View.VISIBLE);
    }

    /**
     * Posts VISIBLE, then INVISIBLE 2000 ms later, so each call gives observers one pulse.
     */
    public void showOperationSuccess() {
        successMarkVisibility.postValue(View.VISIBLE);
        mainThreadHandler.postDelayed(() -> successMarkVisibility.postValue(View.INVISIBLE), 2000);
    }
}
