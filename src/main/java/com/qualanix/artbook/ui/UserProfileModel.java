/*
 * Drives sign-in for the profile screen: a Facebook login, then a backend sign-in mutation, then a
 * pull of online saves, with every stage reported through LiveData fields that the UI observes.
 * signInWithFacebookPressed sets syncInProgress and starts the Facebook login. When the profile
 * tracker sees a non-null profile, performFacebookBackendLogin sends the mutation. Its result goes
 * to loginWithDataAndStartSync, which copies the server profile into local settings and streams
 * save-download progress until the state becomes afterSync. Every failure ends in the same place:
 * hideSyncInProgress together with showErrorMessageBox.
 */
package com.qualanix.artbook.ui;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.BuildConfig;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.model.AchievementValue;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.SignInFacebookMutation;
import com.qualanix.artbook.settings.Settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;

public class UserProfileModel extends ViewModel {
    /**
     * The Facebook SDK delivers login results to the callback registered below only when activity
     * results are passed into this manager.
     */
    public CallbackManager callbackManager;
    /**
     * Holds the stored online nickname; updateProfileGUI refreshes it after every profile update.
     */
    MutableLiveData<String> nickName = new MutableLiveData<>("");
    MutableLiveData<String> selectedAvatarId = new MutableLiveData<>();
    /**
     * Created in the constructor, which starts tracking in the Facebook SDK, and stopped in
     * onCleared so no login is sent after the model is gone.
     */
    ProfileTracker profileTracker;
    // Main state variable
    MutableLiveData<UserProfileActivityStateEnum> stateEnum = new MutableLiveData<>(UserProfileActivityStateEnum.signIn);
    // Sync in progress properties
    MutableLiveData<String> syncInProgressMessage = new MutableLiveData<>("");
    // Message box
    MutableLiveData<String> syncDoneMessage = new MutableLiveData<>("");
    /**
     * Stays unset until showErrorMessageBox puts the warning drawable here; nothing in this class
     * resets it to another image.
     */
    MutableLiveData<Integer> syncFinishedImage = new MutableLiveData<>();

    /**
     * Registers the login callback and the profile tracker before any login can start, so a result
     * is never missed.
     */
    public UserProfileModel(){
        callbackManager = CallbackManager.Factory.create();

        // A successful Facebook login only logs here. The backend login is started by
        // profileTracker once a non-null current profile appears. A cancel returns to signIn, and
        // errors end the in-progress state and show the failure message.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Artbook", "onSuccess fb ");
            }

            @Override
            public void onCancel() {
                Log.d("Artbook", "onCancel fb");
                // postValue is used because the SDK callback is not guaranteed to run on the main
                // thread.
                stateEnum.postValue(UserProfileActivityStateEnum.signIn);
            }

            @Override
            public void onError(@NonNull FacebookException e) {
                Log.d("Artbook", "onError fb:" + e.getLocalizedMessage());
                hideSyncInProgress();
                showErrorMessageBox(ArtbookAplication.getAppContext().getString(R.string.login_failed_try_later));
            }
        });

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A null profile means a logout, so only a new or changed signed-in profile starts
                // a backend login.
                if (currentProfile != null){
                    performFacebookBackendLogin();
                }
            }
        };

        // An existing online session skips the sign-in screen; otherwise the state keeps its
        // signIn default.
        if (OnlineHelperFunctions.isLoggedIn()){
            stateEnum.setValue(UserProfileActivityStateEnum.profile);
        }
        // Default success text; showErrorMessageBox replaces it when something fails.
        syncDoneMessage.setValue(ArtbookAplication.getAppContext().getString(R.string.sync_done));

        updateProfileGUI();
    }

    /**
     * Moves the state to afterSync even after a failure, so the screen leaves its progress view
     * and can show the message box.
     */
    private void hideSyncInProgress() {
        stateEnum.postValue(UserProfileActivityStateEnum.afterSync);
    }

    /**
     * Needs a valid, unexpired token and a current profile. Otherwise it reports a login failure
     * without calling the backend.
     */
    private void performFacebookBackendLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired() && profile != null;

        if (!isLoggedIn){
            hideSyncInProgress();
            showErrorMessageBox(ArtbookAplication.getAppContext().getString(R.string.login_failed_try_later));
        } else {
            // Name order: first name, then full name, then "User". Only the first space-separated
            // word is kept, cut to ONLINE_MAX_NICKNAME_SIZE characters. For example, "Mary Ann"
            // becomes "Mary", and a name that begins with a space gives an empty first word.
            String name = "User";
            if (profile.getFirstName() != null){
                name = profile.getFirstName();
            } else {
                if (profile.getName() != null){
                    name = profile.getName();
                }
            }

            String[] components = name.split(" ");
            name = components[0];
            name = name.substring(0, Math.min(OnlineHelperFunctions.ONLINE_MAX_NICKNAME_SIZE, name.length()));

            String email = "";
            // getString throws when the profile JSON has no "email" key; email then stays empty
            // and the login still goes ahead.
            try {
                email = Objects.requireNonNull(profile.toJSONObject()).getString("email");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sends the Facebook user ID and token with the package name and the current
            // bucket-fill and hint counts, which the server can use for the account.
            OnlineHelperFunctions.getInstance().runFacebookLoginMutation(accessToken.getUserId(), name, ArtbookAplication.getAppContext().getPackageName(), email, accessToken.getToken(),
                    RemoteConfigManager.getInstance().bucketFillCount(), RemoteConfigManager.getInstance().hintCount(),
                    new ApolloCall.Callback<SignInFacebookMutation.Data>() {
                        @Override
                        public void onFailure(@NonNull ApolloException e) {
                            // A network or transport error takes the same path as a rejected
                            // login: passing null values shows the failure message.
                            loginWithDataAndStartSync(null, false, null);
                            Log.e("Artbook", "SiWFB failed with error: " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(@NonNull Response<SignInFacebookMutation.Data> response) {
                            // A GraphQL error can come without data, which counts as no user.
                            SignInFacebookMutation.Data data = response.getData();
                            SignInFacebookMutation.SignInUserWithFacebook responseUser = data != null ? data.getSignInUserWithFacebook() : null;
                            if (responseUser != null) {
                                // The backend token is stored before the sync starts, so the
                                // online calls that follow can use it.
                                OnlineHelperFunctions.getInstance().setToken(responseUser.getToken());
                                loginWithDataAndStartSync(responseUser.getToken(), responseUser.isNewUser(), responseUser.getUser());
                            } else {
                                // Report the failed login, log out
                                loginWithDataAndStartSync(null, false, null);
                                // Also ends the Facebook session after a rejected backend login.
                                OnlineHelperFunctions.logoutFacebook();
                            }
                        }
                    });
        }
    }

    private void showSyncInProgress() {
        stateEnum.postValue(UserProfileActivityStateEnum.syncInProgress);
    }

    private void updateProfileGUI() {
        nickName.postValue(OnlineHelperFunctions.getOnlineNickname());
        selectedAvatarId.postValue(OnlineHelperFunctions.getOnlineAvatarId());
    }

    /**
     * getValue does not see a value that has been posted but not yet dispatched, so right after a
     * postValue this can still return the old state.
     */
    boolean isSyncInProgress(){
        return stateEnum.getValue() == UserProfileActivityStateEnum.syncInProgress;
    }

    /**
     * A null token or user ends the flow with the login-failed message; updateProfileInfo is
     * therefore called here only with a non-null user.
     */
    void loginWithDataAndStartSync(String token, boolean isNewUser, SignInFacebookMutation.User user){
        if (token == null || user == null){
            hideSyncInProgress();
            showErrorMessageBox(ArtbookAplication.getAppContext().getString(R.string.login_failed_try_later));
            return;
        }

        stateEnum.postValue(UserProfileActivityStateEnum.syncInProgress);

        // The server's last save date is held back here because updateProfileInfo stores the
        // profile with a null date. It is written only after the download succeeds.
        final String lastSaveDate = updateProfileInfo(user);

        // Only a first-time account gets the login bonus hints, and they are uploaded right away
        // so the server count matches.
        if (isNewUser){
            RemoteConfigManager.getInstance().addHints(BuildConfig.LOGIN_BONUS_HINTS);
            OnlineHelperFunctions.getInstance().uploadHints();
        }

        OnlineHelperFunctions.notifyLoginStateChanged();

        // The callback fires repeatedly: each call before completion only updates the progress
        // text. A call with an error, or with progress equal to 1, finishes the sync.
        OnlineHelperFunctions.getInstance().getOnlineSavesFromDb((progress, message, error) -> {
            if (error != null || progress == 1) {
                if (error != null) {
                    showErrorMessageBox(ArtbookAplication.getAppContext().getString(R.string.could_not_sync_saves_retry_later));
                }
                if (progress == 1 && error == null) {
                    // An empty local lastSaveDate means no local saves. Only then are the server
                    // date and the full profile with that date stored, so an existing local date
                    // is never overwritten.
                    boolean hasLocalSaves = !Settings.getString("lastSaveDate", "").isEmpty();
                    if (!hasLocalSaves) {
                        Settings.setString("lastSaveDate", lastSaveDate);
                        OnlineHelperFunctions.getInstance().saveProfileToUserDefaults(user.getNickName(), user.getUsername(), user.getAvatar(), user.getLastSaveDate());
                    }

                    // Post claimed achievements to online
                    ColoringImageManager.getInstance().getAchievements().postClaimLevelsToOnline();
                }
                // Achievements are reloaded and the progress state is ended on both the success
                // and the error branch.
                ColoringImageManager.getInstance().loadAchievements();
                hideSyncInProgress();
            } else {
                syncInProgressMessage.postValue(message);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        profileTracker.stopTracking();
    }


    /**
     * Sets only the image and the message. Callers pair it with hideSyncInProgress to change the
     * state.
     */
    void showErrorMessageBox(String errorMessage){
        syncFinishedImage.postValue(R.drawable.warning);
        syncDoneMessage.postValue(errorMessage);
    }

    void signInWithFacebookPressed(Activity parent) {
        showSyncInProgress();
        syncInProgressMessage.postValue(parent.getString(R.string.sync_in_progress));
        // Asks for the email read permission so that the profile lookup in
        // performFacebookBackendLogin can find an email.
        LoginManager.getInstance().logInWithReadPermissions(parent, Collections.singletonList("email"));
    }

    /**
     * Overwrites local nickname, avatar, hint counts, bucket fills, blocked users, likes and
     * achievement claims with the server values, then returns the server's last save date. It
     * returns null for a null user.
     */
    String updateProfileInfo(SignInFacebookMutation.User user){
        if (user != null) {
            String lastSaveDate = user.getLastSaveDate();
            OnlineHelperFunctions.getInstance().saveProfileToUserDefaults(user.getNickName(), user.getUsername(), user.getAvatar(), null);
            RemoteConfigManager.getInstance().setHintCount(user.getPaintHints());
            RemoteConfigManager.getInstance().setBucketFills(user.getPixelHints());
            OnlineHelperFunctions.getInstance().updateBlockedUsersFromOnline(user.getBlockedUsers());

            // A set removes duplicate scene names; a null likes list still sends an empty set,
            // which clears the local likes.
            Set<String> likes = new HashSet<>();
            if (user.getLikes() != null) {
                for (SignInFacebookMutation.Like like : user.getLikes()) {
                    likes.add(like.getSceneName());
                }
            }
            OnlineHelperFunctions.getInstance().updateLikesData(likes);

            Map<String, AchievementValue> achievements = new HashMap<>();
            if (user.getAchievements() != null){
                for (SignInFacebookMutation.Achievement achievement: user.getAchievements()){
                    SignInFacebookMutation.Value value = achievement.getValue();
                    // Achievements with no value are skipped. If a key appears twice, the later
                    // entry replaces the earlier one in the map.
                    if (value != null){
                        AchievementValue achievementValue = new AchievementValue(value.getProgress(), value.getClaimedLevel());
                        achievements.put(achievement.getKey(), achievementValue);
                    }
                }
            }

            ColoringImageManager.getInstance().getAchievements().updateClaimDataFromOnline(achievements);

            updateProfileGUI();

            return lastSaveDate;
        }
        return null;
    }
}
