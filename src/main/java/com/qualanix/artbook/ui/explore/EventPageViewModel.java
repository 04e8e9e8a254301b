/*
 * Turns the app-wide download notifications into a LiveData flag that an event page can observe to
 * learn that its image has arrived. The model registers itself as the key with DownloadController
 * when it is built and drops that registration when it is cleared, so the lambda is held only
 * while the model is alive.
 */
package com.qualanix.artbook.ui.explore;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadStatus;
import com.qualanix.artbook.online.DownloadType;

/**
 * Listens to download events for as long as the ViewModel lives and unregisters in onCleared. Only
 * a successful event image download whose title equals eventID sets eventLoaded. Events before the
 * fragment sets eventID are ignored, and postValue works from any thread.
 */
public class EventPageViewModel extends ViewModel {
    MutableLiveData<Boolean> eventLoaded = new MutableLiveData<>(false);
    public String eventID = null;

    public EventPageViewModel() {
        DownloadController.getInstance().registerDownloadNotifierForObject(this,
                (fileInfo) -> {
                    if (fileInfo.downloadType == DownloadType.EventImage &&
                        eventID != null && eventID.equals(fileInfo.fileTitle) &&
                        fileInfo.downloadStatus == DownloadStatus.FinishedSuccess) {
                        // eventLoaded starts at false and stays true once it is set, because no
                        // code path sets it back.
                        eventLoaded.postValue(true);
                    }
                });

    }
    @Override
    protected void onCleared() {
        DownloadController.getInstance().unregisterDownloadNotifierForObject(this);
        super.onCleared();
    }
}
