/*
 * Holds the state for the my-work screen: three lists of the user's artworks built from thumbnail
 * files, login and profile display values, the last-sync text, the avatar id with its upload
 * progress, and a pending error message. The constructor sets initial values, starts a background
 * HandlerThread and runs a first thumbnail scan on it, then registers one broadcast receiver for
 * scene, sync, login and profile events plus a download notifier for avatar files. Broadcasts
 * trigger a rescan, a profile refresh or avatar and error updates. Most results are published with
 * postValue so they can come from the scan thread, and onCleared undoes the registrations and
 * stops the thread.
 */
package com.qualanix.artbook.ui.mywork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.R;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.ImageType;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadType;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.util.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MyWorkViewModel extends ViewModel {

    /**
     * Starts VISIBLE and is only set INVISIBLE at the end of a scan that found the thumbnail
     * folder listable.
     */
    public final MutableLiveData<Integer> loadingScreenVisibility;
    public final MutableLiveData<List<MainMenuImageInfo>> allWorkCategory = new MutableLiveData<>();
    public final MutableLiveData<List<MainMenuImageInfo>> completedWorkCategory = new MutableLiveData<>();
    public final MutableLiveData<List<MainMenuImageInfo>> inProgressCategory = new MutableLiveData<>();
    private final BroadcastReceiver mMessageReceiver;
    public final MutableLiveData<Integer> loggedInVisibility;
    public final MutableLiveData<Integer> loggedOutVisibility;
    public final MutableLiveData<String> loggedUserNameLabelText;
    public final MutableLiveData<String> syncStatusText;
    public final MutableLiveData<String> avatarID;
    public final MutableLiveData<Integer> avatarUpdateInProgress;
    /**
     * Tab index written by the fragment; 0, 1 and 2 follow the order in which the fragment adds
     * its categories.
     */
    public int selectedCategory = 0;
    public final MutableLiveData<String> profileUpdateErrorMessage;
    /**
     * Runs every thumbnail scan one after another off the main thread, via scanHandler.
     */
    HandlerThread scanWorkInProgressHandlerThread = new HandlerThread("ScanWorkInProgressHandlerThread");
    Handler scanHandler;

    public MyWorkViewModel() {
        loadingScreenVisibility = new MutableLiveData<>(View.VISIBLE);
        avatarUpdateInProgress = new MutableLiveData<>(View.INVISIBLE);
        profileUpdateErrorMessage = new MutableLiveData<>();
        avatarID = new MutableLiveData<>("");

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One receiver serves all six registered actions; the scene and sync actions share
                // a branch because both can change which artworks exist or when the last sync
                // happened.
                switch (intent.getAction()) {
                    case "automaticSynchronisationFinished":
                    case "sceneClosed":
                        scanThumbDir();
                        updateSyncStatus();
                        break;

                    case "onlineLoginStateChanged":
                        updateProfile();
                        break;

                    case "onlineProfileStartedUpload":
                        avatarUpdateInProgress.postValue(View.VISIBLE);
                        break;

                    case "onlineProfileFinishedUpload":
                        avatarUpdateInProgress.postValue(View.INVISIBLE);
                        // Rereads the avatar id once the upload is done, so the fragment's avatar
                        // view switches to the new avatar.
                        avatarID.setValue(OnlineHelperFunctions.getOnlineAvatarId());
                        break;

                    case "onlineProfileUploadError":
                        // The upload error text travels in the errorString extra and ends up in
                        // the fragment's error dialog.
                        profileUpdateErrorMessage.postValue(intent.getStringExtra("errorString"));
                        break;
                }
            }
        };

        loggedInVisibility = new MutableLiveData<>(View.INVISIBLE);
        loggedOutVisibility = new MutableLiveData<>(View.INVISIBLE);
        loggedUserNameLabelText = new MutableLiveData<>("");

        syncStatusText = new MutableLiveData<>("");


        // Sets login visibility, nickname and sync text before the first scan starts; these values
        // do not depend on the scan thread.
        updateProfile();

        // create a background thread used for scanning
        scanWorkInProgressHandlerThread.start();
        // The handler is built only after start(), because the HandlerThread's looper is not
        // available until the thread is running.
        scanHandler = new Handler(scanWorkInProgressHandlerThread.getLooper());

        // First scan; the loading screen stays visible until it posts its lists.
        scanThumbDir();

        //add broadcast manager listener
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver, new IntentFilter("sceneClosed"));
        // The same receiver instance is registered once per action, so the single
        // unregisterReceiver call in onCleared removes all six.
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver, new IntentFilter("automaticSynchronisationFinished"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver, new IntentFilter("onlineLoginStateChanged"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver, new IntentFilter("onlineProfileUploadError"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver, new IntentFilter("onlineProfileStartedUpload"));
        ArtbookAplication.getBroadcastManager().registerReceiver(mMessageReceiver, new IntentFilter("onlineProfileFinishedUpload"));

        updateAvatar();

        // When an avatar file finishes downloading and its title equals the current avatarID, the
        // same id is posted again so observers redraw the avatar now that its file exists; for
        // example, if the avatar view was given id "a" before "a" was downloaded, finishing that
        // download re-sends "a".
        DownloadController.getInstance().registerDownloadNotifierForObject(this, ( fileInfo )-> {
            if(fileInfo.downloadType == DownloadType.Avatar
                    && Objects.equals(avatarID.getValue(), fileInfo.fileTitle))
                    avatarID.postValue(fileInfo.fileTitle);
        });
    }

    /**
     * Null is the "no error" value that the fragment's dialog logic ignores.
     */
    public void clearErrorMessage() {
        profileUpdateErrorMessage.setValue(null);
    }

    /**
     * These three conversions interpret the Date in the device's default time zone, so
     * updateSyncStatus compares and formats in local time.
     */
    public LocalDateTime convertToLocalDateTimeViaInstant(Date dateToConvert) {
        return dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime();
    }

    public LocalDate convertToLocalDateViaInstant(Date dateToConvert) {
        return dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }

    public LocalTime convertToLocalTimeViaInstant(Date dateToConvert) {
        return dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalTime();
    }

    /**
     * Removes the broadcast receiver and download notifier so neither calls into this ViewModel
     * once it is cleared, and ends the scan thread.
     */
    @Override
    protected void onCleared() {
        ArtbookAplication.getBroadcastManager().unregisterReceiver(mMessageReceiver);
        DownloadController.getInstance().unregisterDownloadNotifierForObject(this);
        scanWorkInProgressHandlerThread.quit();
        super.onCleared();
    }

    /**
     * Lists thumbnails ending in .png or .dld whose name without extension maps to a supported
     * image type, orders them newest first by modification time and posts the all, finished and
     * in-progress lists. If listFiles returns null (for example, the folder cannot be listed),
     * nothing is posted and the loading screen stays visible.
     */
    void scanThumbDir() {
        scanHandler.post(() -> {
            File thumbDir = ColoringImageManager.getInstance().getThumbnailFolder();

            FilenameFilter filter = (dir, name) -> {
                String id = Util.removeFileExtension(name);
                return (name.endsWith(".png") || name.endsWith(".dld")) &&
                        ColoringImageManager.getImageTypeFromResName(id) != ImageType.Unsupported;
            };

            File[] file = thumbDir.listFiles(filter);

            if (file != null) {

                NameModifyDateTuple[] list = new NameModifyDateTuple[file.length];
                for (int i = 0; i < file.length; i++)
                    list[i] = new NameModifyDateTuple(file[i].getName(), file[i].lastModified());

                // newest first
                Arrays.sort(list, (o1, o2) -> Long.compare(o2.fileDate, o1.fileDate));

                List<MainMenuImageInfo> allList = new ArrayList<>();
                List<MainMenuImageInfo> completedList = new ArrayList<>();
                List<MainMenuImageInfo> inProgressList = new ArrayList<>();

                for (NameModifyDateTuple tuple : list) {
                    String key = Util.removeFileExtension(tuple.name);

                    MainMenuImageInfo item = ColoringImageManager.getInstance().getImageInfoFromImageID(key);

                    // Every item goes into the all list and into exactly one of the finished or
                    // in-progress lists, depending on whether its image id is marked completed.
                    allList.add(item);
                    if (ColoringImageManager.getInstance().isResourceCompleted(key))
                        completedList.add(item);
                    else
                        inProgressList.add(item);
                }

                // postValue is required here because this code runs on the scan thread, not the
                // main thread.
                allWorkCategory.postValue(allList);
                completedWorkCategory.postValue(completedList);
                inProgressCategory.postValue(inProgressList);
                loadingScreenVisibility.postValue(View.INVISIBLE);
            }
        });
    }

    void updateAvatar() {
        avatarID.setValue(OnlineHelperFunctions.getOnlineAvatarId());
    }

    void updateProfile() {
        updateProfileViews();
        updateSyncStatus();
    }

    /**
     * When logged out, only the two visibility values change; the nickname and avatar keep their
     * earlier values.
     */
    void updateProfileViews() {
        if (OnlineHelperFunctions.isLoggedIn()) {
            loggedInVisibility.postValue(View.VISIBLE);
            loggedOutVisibility.postValue(View.INVISIBLE);
            loggedUserNameLabelText.postValue(OnlineHelperFunctions.getOnlineNickname());

            updateAvatar();
        } else {
            loggedInVisibility.postValue(View.INVISIBLE);
            loggedOutVisibility.postValue(View.VISIBLE);
        }
    }

    /**
     * The stored last-sync value is read as epoch milliseconds; a sync from today shows only a
     * short localized time, any earlier one a short localized date and time, and a missing value
     * shows the not-available text, always after the last-sync label.
     */
    void updateSyncStatus() {
        String lastSyncStr = OnlineHelperFunctions.getLastSyncTime();
        Long lastSyncTime = (lastSyncStr != null) ? Long.parseLong(lastSyncStr) : null;
        if (lastSyncTime != null) {
            Date date = new Date(lastSyncTime);
            // show only the time when the last sync happened today
            String dateValue = convertToLocalDateViaInstant(date).equals(LocalDate.now()) ? convertToLocalTimeViaInstant(date).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)) : convertToLocalDateTimeViaInstant(date).format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT));
            syncStatusText.postValue(ArtbookAplication.getAppContext().getString(R.string.last_sync) + dateValue);
        } else {
            syncStatusText.postValue(ArtbookAplication.getAppContext().getString(R.string.last_sync) + ArtbookAplication.getAppContext().getString(R.string.not_available_short));
        }
    }

    /**
     * Captures each file's modification time once, so the sort compares stored values instead of
     * asking the file system on every comparison.
     */
    static class NameModifyDateTuple {
        NameModifyDateTuple(String name, long fileDate) {
            this.name = name;
            this.fileDate = fileDate;
        }

        String name;
        long fileDate;
    }
}
