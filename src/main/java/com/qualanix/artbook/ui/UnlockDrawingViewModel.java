/*
 * Holds the comment list and three visibility states for UnlockDrawingActivity, and these survive
 * activity recreation. getCommentsAndLikes downloads once. Later calls only restore visibility
 * from the stored result. All updates use postValue, so the download callback may run on any
 * thread.
 */
package com.qualanix.artbook.ui;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.GetCommentsForSceneQuery;

import java.util.List;

public class UnlockDrawingViewModel extends ViewModel {
    MutableLiveData<List<GetCommentsForSceneQuery.GetCommentsForScene>> commentsListData = new MutableLiveData<>();
    MutableLiveData<Integer> commentsProgressBar = new MutableLiveData<>();
    /**
     * Starts as GONE, so the comment area stays hidden until the activity shows it.
     */
    MutableLiveData<Integer> commentsAreaView = new MutableLiveData<>(View.GONE);
    MutableLiveData<Integer> commentsContainer = new MutableLiveData<>();
    /**
     * Set in the download callback, on success and on error alike.
     */
    boolean downloadCompleted = false;

    public void getCommentsAndLikes(String sceneID) {
        if (downloadCompleted) {
            // After a completed download, a null list, as left by the error path, hides the area
            // instead of showing an empty one.
            if (commentsListData.getValue() == null) {
                hideCommentsArea();
            } else {
                showCommentsArea();
                hideBusyAnimation();
            }
            return;
        }

        showBusyAnimation();
        OnlineHelperFunctions.getInstance().getComments(sceneID, (comments, e) -> {
            // Marked done before checking the error, so a failed download is not retried on later
            // calls.
            downloadCompleted = true;

            if (e != null) {
                hideCommentsArea();
            } else {
                commentsListData.postValue(comments);
            }
        });
    }

    void hideBusyAnimation() {
        commentsProgressBar.postValue(View.INVISIBLE);
        commentsContainer.postValue(View.VISIBLE);
    }

    void hideCommentsArea() {
        commentsAreaView.postValue(View.GONE);
    }

    void showBusyAnimation() {
        commentsProgressBar.postValue(View.VISIBLE);
        commentsContainer.postValue(View.INVISIBLE);
    }

    void showCommentsArea() {
        commentsAreaView.postValue(View.VISIBLE);
    }
}
