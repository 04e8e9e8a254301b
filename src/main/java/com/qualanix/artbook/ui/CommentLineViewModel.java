/*
 * Watches DownloadController for a successfully finished avatar download whose title equals
 * avatarID, then sets avatarLoaded to true. The notifier is registered under this object in the
 * constructor and removed in onCleared.
 */
package com.qualanix.artbook.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.online.DownloadController;
import com.qualanix.artbook.online.DownloadStatus;
import com.qualanix.artbook.online.DownloadType;

public class CommentLineViewModel extends ViewModel {
    MutableLiveData<Boolean> avatarLoaded = new MutableLiveData<>(false);
    public String avatarID = null;

    public CommentLineViewModel() {
        DownloadController.getInstance().registerDownloadNotifierForObject(this,
                (fileInfo) -> {
                    if (fileInfo.downloadType == DownloadType.Avatar &&
                        avatarID != null && avatarID.equals(fileInfo.fileTitle) &&
                        fileInfo.downloadStatus == DownloadStatus.FinishedSuccess) {
                        // Uses postValue because it can be called from any thread, unlike
                        // setValue.
                        avatarLoaded.postValue(true);
                    }
                });

    }
    @Override
    protected void onCleared() {
        DownloadController.getInstance().unregisterDownloadNotifierForObject(this);
        super.onCleared();
    }
}
