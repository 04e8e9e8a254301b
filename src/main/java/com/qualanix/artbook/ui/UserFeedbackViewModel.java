/*
 * Holds the feedback screen's state across configuration changes: the chosen grade, the text being
 * typed, the panel visibilities and the downloaded comments, all as LiveData that the activity
 * observes. Choosing a sentiment starts the comment download and swaps the visible panel, and
 * postMessage sends the grade and the text through the shared online helper.
 */
package com.qualanix.artbook.ui;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.SendPostsCallback;
import com.qualanix.artbook.online.graphql.GetCommentsForSceneQuery;

import java.util.List;

public class UserFeedbackViewModel extends ViewModel {

    /**
     * Has no value until a download succeeds, so its observers are not called before then.
     */
    MutableLiveData<List<GetCommentsForSceneQuery.GetCommentsForScene>> commentsListData = new MutableLiveData<>(); // Not loaded yet

    MutableLiveData<Integer>  sentimentButtonsVisibility = new MutableLiveData<>(View.VISIBLE);
    MutableLiveData<Integer>  commentsContainerVisibility = new MutableLiveData<>(View.INVISIBLE);
    MutableLiveData<String> messageToPost = new MutableLiveData<>("");
    int grade = 0;
    boolean downloadCompleted = false;

    private void getCommentsAndLikes(String sceneID) {
        if (downloadCompleted) {
            return;
        } else {
            // The flag is set in the callback even on error, so a finished download, failed or
            // not, is not repeated for this model. postValue lets the callback deliver its result
            // from any thread.
            OnlineHelperFunctions.getInstance().getComments(sceneID, (commentsObjectList, error) -> {
                downloadCompleted = true;
                if (null != error) {
                    return;
                }
                commentsListData.postValue(commentsObjectList);
            });
        }
    }


    public void postMessage(String sceneID, String lang, String reg, SendPostsCallback callback) {
        OnlineHelperFunctions.getInstance().sendPost(sceneID, grade, lang, reg, messageToPost.getValue(), callback);
    }

    void showPostCommentsArea(String sceneID) {
        getCommentsAndLikes(sceneID);
        sentimentButtonsVisibility.postValue(View.INVISIBLE);
        commentsContainerVisibility.postValue(View.VISIBLE);
    }
}
