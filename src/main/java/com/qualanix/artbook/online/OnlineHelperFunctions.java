/*
 * Keeps the app's online state and talks to a GraphQL backend through two Apollo clients: one
 * sends no credentials, and the other adds the stored token to every request. A single instance
 * comes from getInstance, and creating it fetches the server time and starts a loop that re-checks
 * every 15 minutes. On each check the loop compares the server's last-save date with the local one
 * and, if they differ, runs a two-way sync of the local save files: newer local saves are uploaded
 * in chunks, and newer or missing remote saves are downloaded page by page and written to disk. It
 * also caches scene statistics, and it keeps likes, blocked users, reported content and unsent
 * posts in Settings, which survive restarts. Broadcast action strings tell the UI when login
 * state, profile, statistics or sync state change.
 */
package com.qualanix.artbook.online;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.BuildConfig;
import com.qualanix.artbook.Constants;
import com.qualanix.artbook.R;
import com.qualanix.artbook.RemoteConfigManager;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.art.ThumbInfo;
import com.qualanix.artbook.model.AchievementValue;
import com.qualanix.artbook.model.ColoringImageManager;
import com.qualanix.artbook.model.ImageType;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.online.graphql.AddMultiPostMutation;
import com.qualanix.artbook.online.graphql.AllStatsQuery;
import com.qualanix.artbook.online.graphql.ChangedStatsQuery;
import com.qualanix.artbook.online.graphql.GetAppConfigQuery;
import com.qualanix.artbook.online.graphql.GetCommentsForSceneQuery;
import com.qualanix.artbook.online.graphql.GetCurrentUserQuery;
import com.qualanix.artbook.online.graphql.GetSavedLevelsForCurrentUserQuery;
import com.qualanix.artbook.online.graphql.GetSavedLevelsInfoForCurrentUserQuery;
import com.qualanix.artbook.online.graphql.IntervalStatsQuery;
import com.qualanix.artbook.online.graphql.ReportUserGeneratedContentMutation;
import com.qualanix.artbook.online.graphql.SaveLevelsDataForCurrentUserMutation;
import com.qualanix.artbook.online.graphql.SendSceneFinishMutation;
import com.qualanix.artbook.online.graphql.SendSceneRestartMutation;
import com.qualanix.artbook.online.graphql.SendSceneStartMutation;
import com.qualanix.artbook.online.graphql.SendSceneViewMutation;
import com.qualanix.artbook.online.graphql.SignInFacebookMutation;
import com.qualanix.artbook.online.graphql.UpdateAchievementsForCurrentUserMutation;
import com.qualanix.artbook.online.graphql.UpdateBlockedUsersForCurrentUserMutation;
import com.qualanix.artbook.online.graphql.type.AchievementMapTupleInputList;
import com.qualanix.artbook.online.graphql.UpdatePaintHintsForCurrentUserMutation;
import com.qualanix.artbook.online.graphql.UpdateProfileForCurrentUserMutation;
import com.qualanix.artbook.online.graphql.type.LevelSaveDataInput;
import com.qualanix.artbook.online.graphql.type.PostDataInput;
import com.qualanix.artbook.settings.Settings;
import com.qualanix.artbook.util.Stopwatch;
import com.qualanix.artbook.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only through getInstance. The constructor starts network work of its own: a server-date
 * query and the periodic save check. So the first getInstance call has side effects, not just an
 * allocation.
 */
public class OnlineHelperFunctions {

    /**
     * Client with no Authorization header. It serves the calls that need no session: server date,
     * scene statistics, level analytics, sign-in, and content reports made while logged out.
     */
    @NonNull
    private final ApolloClient apolloNoLogin;

    /**
     * Client whose OkHttp interceptor adds the current token to each request. It is used for
     * everything tied to the logged-in user.
     */
    @NonNull
    private final ApolloClient apollo;

    /**
     * Action strings passed to ArtbookAplication.broadcastMessage. Receivers must filter on these
     * exact values, so renaming one silently breaks its listeners.
     */
    public static final String kOnlineProfileUpdated = "onlineProfileUpdated";
    public static final String kOnlineLoginStateChanged = "onlineLoginStateChanged";
    public static final String kStatsChangedNotification = "StatsChangedNotification";
    public static final String kIntervalStatsChangedNotification = "IntervalStatsChangedNotification";
    public static final String kServerDateChangedNotification = "ServerDateChangedNotification";
    public static final String kAutomaticSynchronizationFinished = "automaticSynchronisationFinished";
    static final String kAutomaticSynchronizationStarted = "automaticSynchronizationStarted";
    public static final String kOnlineProfileFinishedUpload = "onlineProfileFinishedUpload";
    public static final String kOnlineProfileStartedUpload = "onlineProfileStartedUpload";
    public static final String kOnlineProfileUploadError = "onlineProfileUploadError";

    /**
     * Settings key for the scene names whose upload still has to happen. It is written when there
     * is no backend token or when a chunk upload fails, and uploadFileProgress reads and clears
     * it.
     */
    static final String kSavesToBeUploaded = "savesToBeUploaded";

    /**
     * Prefix only. The real key is this prefix followed by the username, so each account keeps its
     * own queue of unsent posts.
     */
    static final String kPostsNotYetSent = "postsNotYetSent";
    static final String kLikedScenes = "likedScenes";
    static final String NICKNAME_KEY = "kNicknameKey";
    static final String AVATAR_KEY = "kAvatarKey";
    static final String USERNAME_KEY = "kUsernameKey";

    /**
     * Holds the server's last-save date string exactly as received. The periodic check compares it
     * with the server's value to decide whether a full sync is needed, and processSaveResult
     * advances it after uploads.
     */
    public static final String LAST_SAVED_DATE_KEY = "lastSaveDate";

    /**
     * Length bounds in characters for nicknames and comments. In this class only the nickname
     * minimum is compared, against String.length().
     */
    public static final int ONLINE_MAX_NICKNAME_SIZE = 20;
    public static final int ONLINE_MIN_NICKNAME_SIZE = 2;
    public static final int ONLINE_MAX_COMMENT_SIZE = 200;
    public static final int ONLINE_MIN_COMMENT_SIZE = 5;

    /**
     * Settings keys for the backend token, the blocked-user set and the reported-content ID set.
     */
    private static final String kTokenKey = "onlineServiceToken";
    private static final String kBlockedUsers = "blockedUsers";
    private static final String kReportedContent = "reportedContent";

    /**
     * In-memory copy of the blocked users, loaded from Settings in the constructor. Every addition
     * writes the whole set back.
     */
    @NonNull
    final Set<String> blockedUsers;
    /**
     * Holds IDs built by reportedContentID, in the form user|scene|flag.
     */
    @NonNull
    final Set<String> reportedContent;

    /**
     * Stops getOnlineSavesFromDb from starting a second sync. It is set before the first query and
     * cleared by processProgress when an error arrives or progress reaches 1.0.
     */
    boolean _synchronizationInProgress = false;

    /**
     * True from construction until the first successful server-date response. No code in this
     * class sets it back to true.
     */
    boolean _isNetworkDateUpdating;
    /**
     * Server time at the moment of the last successful fetch. getNetworkDate adds the stopwatch's
     * elapsed time to it.
     */
    Date _httpDate;
    Stopwatch _bootTimeWhenNetworkDateWasUpdated;

    /**
     * Fixed-point scale for level progress: a fraction from 0.0 to 1.0 is stored as an int from 0
     * to 10000, and exactly 10000 means finished.
     */
    static final int MAX_PROGRESS_VAL = 10000;

    /**
     * Each flag blocks a second request of its kind while one is in flight. It is set just before
     * enqueueing and cleared in both the failure and the response callback.
     */
    static boolean statsUpdateInProgress = false;
    static boolean intervalStatsUpdateInProgress = false;
    static boolean dateUpdateInProgress = false;
    /**
     * Maximum number of saves sent in one SaveLevelsDataForCurrentUserMutation. Larger lists are
     * sent as consecutive chunks.
     */
    static final int LEVELS_CHUNK_SIZE = 100;

    /**
     * Time since the last successful statistics fetch. Null until the first fetch, which makes
     * updateSceneStats request the full set instead of only the changes.
     */
    Stopwatch _scenesStatsUpdateTime;
    Stopwatch _scenesIntervalStatsUpdateTime;

    /**
     * Value sent as the Authorization header. An empty string means no backend session (see
     * isBackendTokenAvailable).
     */
    String token = "";

    /**
     * Last hint and bucket counts known to be on the server. The -1 start value differs from any
     * real count, so uploadHints sends the local value until a user fetch fills these in.
     */
    private int _serverHints = -1;
    private int _serverBuckets = -1;

    /**
     * Scene name mapped to its latest statistics. Entries are replaced on each fetch and never
     * removed.
     */
    Map<String, SceneStat> _scenesStats = new HashMap<>();
    IntervalStatsQuery.IntervalStats _scenesIntervalStats = null;

    /**
     * Volatile, so the unsynchronized first read in getInstance sees a fully constructed instance.
     */
    private static volatile OnlineHelperFunctions single_instance = null;
    private static final Object single_instance_mutex = new Object();

    private OnlineHelperFunctions() {
        // The stored token is loaded before the clients are built. The interceptor reads the field
        // on every request, so a later setToken applies to all later calls.
        token = Settings.getString(kTokenKey, "");

        apolloNoLogin = ApolloClient.builder()
                .serverUrl(BuildConfig.GRAPHQL_SERVER)
                .build();

        final OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request request = original.newBuilder()
                        .addHeader("Authorization", token)
                        .build();

                return chain.proceed(request);
            }
        }).build();

        apollo = ApolloClient.builder()
                .serverUrl(BuildConfig.GRAPHQL_SERVER)
                .okHttpClient(okHttpClient)
                .build();

        // Set before the query so that isNetworkDateUpdating already reports true while the first
        // date request is in flight.
        _isNetworkDateUpdating = true;
        updateServerDate();

        // Starts the 15-minute check loop. When nobody is logged in, this only schedules the next
        // check.
        checkIfOnlineSaveIsAreNewerAndPerformSync();

        // Copied into new HashSets so that later additions change this object's own set before it
        // is written back.
        blockedUsers = new HashSet<>(Settings.getStringSet(kBlockedUsers));
        reportedContent = new HashSet<>(Settings.getStringSet(kReportedContent));
    }

    /**
     * One pass of the periodic loop. It fetches the current user, takes the server's hint counts,
     * blocked users, likes and achievements, and then either just refreshes the profile or runs a
     * full save sync. The skip path, the failure path and the terminal sync report each schedule
     * the next pass 15 minutes later.
     */
    private void checkIfOnlineSaveIsAreNewerAndPerformSync() {
        if (isLoggedIn()) {
            apollo.query(new GetCurrentUserQuery()).enqueue(new ApolloCall.Callback<GetCurrentUserQuery.Data>() {
                @Override
                public void onFailure(@NonNull final ApolloException e) {
                    delayedCheckIfOnlineSaveIsAreNewerAndPerformSync();
                }

                @Override
                public void onResponse(@NonNull final Response<GetCurrentUserQuery.Data> response) {
                    // A response without a user is handled like a network failure: nothing is
                    // changed and the check is retried later.
                    if (response.getData() == null || response.getData().getGetCurrentUser() == null) {
                        delayedCheckIfOnlineSaveIsAreNewerAndPerformSync();
                        return;
                    }

                    final GetCurrentUserQuery.GetCurrentUser currentUser = response.getData().getGetCurrentUser();

                    // The server's counts are stored here and also pushed into
                    // RemoteConfigManager, so the server value replaces the local one. uploadHints
                    // later compares against _serverHints to skip unchanged uploads.
                    OnlineHelperFunctions.this._serverHints = currentUser.getPaintHints();
                    OnlineHelperFunctions.this._serverBuckets = currentUser.getPixelHints();

                    final String blockedUsers = currentUser.getBlockedUsers();

                    // Blocked users from the server are only added to the local set; local blocks
                    // the server lacks are kept.
                    updateBlockedUsersFromOnline(blockedUsers);

                    RemoteConfigManager.getInstance().setHintCount(currentUser.getPaintHints());
                    RemoteConfigManager.getInstance().setBucketFills(currentUser.getPixelHints());

                    final String lastSavedDate = currentUser.getLastSaveDate();

                    final String localLastSavedDate = Settings.getString(LAST_SAVED_DATE_KEY, "");

                    // The server's likes are merged into the local liked set, so likes stored only
                    // locally remain.
                    if (currentUser.getLikes() != null) {
                        final Set<String> likes = new HashSet<>();

                        for (final GetCurrentUserQuery.Like like : currentUser.getLikes()) {
                            likes.add(like.getSceneName());
                        }

                        updateLikesData(likes);
                    }

                    // Achievements whose value is null are skipped, so only entries with progress
                    // and a claimed level reach updateClaimDataFromOnline.
                    final Map<String, AchievementValue> gotAchievements = new HashMap<>();

                    if (currentUser.getAchievements() != null) {
                        for (GetCurrentUserQuery.Achievement achievement : currentUser.getAchievements()) {
                            final GetCurrentUserQuery.Value value = achievement.getValue();
                            if (value != null) {
                                gotAchievements.put(achievement.getKey(), new AchievementValue(value.getProgress(), value.getClaimedLevel()));
                            }
                        }
                    }

                    ColoringImageManager.getInstance().getAchievements().updateClaimDataFromOnline(gotAchievements);

                    // Equal dates mean the server has no save newer than the last sync. Only the
                    // profile fields are refreshed, and the full sync is skipped until the next
                    // pass.
                    if (localLastSavedDate != null && localLastSavedDate.equals(lastSavedDate)) {
                        saveProfileToUserDefaults(currentUser.getNickName(), currentUser.getUsername(), currentUser.getAvatar(), lastSavedDate);
                        delayedCheckIfOnlineSaveIsAreNewerAndPerformSync();
                        return;
                    }

                    // Full sync. On success the profile is stored together with the server date
                    // read before the sync started.
                    getOnlineSavesFromDb((progress, status, error) -> {
                        // Exactly 1.0f with no error marks the end of a successful sync. Every
                        // other report is either a status step or an error.
                        if (progress == 1.0f && error == null) {
                            saveProfileToUserDefaults(currentUser.getNickName(), currentUser.getUsername(), currentUser.getAvatar(), lastSavedDate);
                            Log.d("Artbook", "Sync done");
                        } else {
                            if (status != null) {
                                Log.d("Artbook", "Save data sync status: " + status);
                            } else if (error != null) {
                                Log.d("Artbook", "Save data sync status: Error: " + error);
                            } else {
                                Log.d("Artbook", "Unknown server error");
                            }
                        }
                        // Only terminal reports reschedule. Without this check each intermediate
                        // progress callback would add another 15-minute timer.
                        if (error != null || progress == 1.0f) {
                            delayedCheckIfOnlineSaveIsAreNewerAndPerformSync();
                            ColoringImageManager.getInstance().loadAchievements();
                        }
                    });
                }
            });
        } else {
            delayedCheckIfOnlineSaveIsAreNewerAndPerformSync();
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the null test
     * is repeated inside so two racing callers still get one instance.
     */
    public static OnlineHelperFunctions getInstance()
    {
        if (single_instance != null) {
            return single_instance;
        } else {
            synchronized (single_instance_mutex) {
                if (single_instance == null) {
                    single_instance = new OnlineHelperFunctions();
                }
            }
            return single_instance;
        }
    }

    /**
     * Merges a ';'-separated list into the blocked set, never removing anything. For example,
     * "u1;u2" added to a local set {u2} gives {u1, u2}, and because the size grew the set is
     * saved.
     */
    public void updateBlockedUsersFromOnline(final String semicolonSeparatedBlockedUsers) {
        if (semicolonSeparatedBlockedUsers != null && !semicolonSeparatedBlockedUsers.isEmpty()) {
            String[] arrayOfBlockedUsers = semicolonSeparatedBlockedUsers.split(";");

            final int originalSize = blockedUsers.size();

            blockedUsers.addAll(Arrays.asList(arrayOfBlockedUsers));

            // Settings is written only when the union actually grew, so a fully known list costs
            // no write.
            if (blockedUsers.size() != originalSize) {
                Settings.setStringSet(kBlockedUsers, blockedUsers);
            }
        }
    }

    /**
     * Returns null rather than an empty string when no sync date has been stored.
     */
    public static String getLastSyncTime() {
        String lastTimeSaved = Settings.getString(LAST_SAVED_DATE_KEY, "");

        if (lastTimeSaved.isEmpty()) {
            return null;
        } else {
            return lastTimeSaved;
        }
    }

    /**
     * Uses the application context, so it works from network callbacks that have no Activity.
     */
    String getString(int resID) {
        return ArtbookAplication.getAppContext().getString(resID);
    }

    /**
     * Upload payload for one level: the save file and its optional thumbnail as Base64, progress
     * on the MAX_PROGRESS_VAL scale (or -1 without a thumbnail), and the file's modification time
     * in milliseconds.
     */
    static class SaveData {
        String sceneName;
        String progressData64;
        String progressThumbData64;
        int progressValue;
        long saveDate;
    }

    /**
     * One rating and comment waiting to be sent. It round-trips through JSON so it can be queued
     * in Settings.
     */
    static class UserPost {
        String sceneName;
        int grade;
        String comment;
        String lang;
        String reg;

        UserPost(@NonNull final String sceneName, final int grade, @NonNull final String comment, @NonNull final String lang, @NonNull final String reg) {
            this.sceneName = sceneName;
            this.grade = grade;
            this.comment = comment;
            this.lang = lang;
            this.reg = reg;
        }

        /**
         * All five keys are required. JSONObject.getString and getInt throw JSONException if one
         * is missing, and that fails the whole list parse.
         */
        static UserPost fromJson(final JSONObject jsonObject) throws JSONException {
            return new UserPost(jsonObject.getString("sceneName"), jsonObject.getInt("grade"), jsonObject.getString("comment"), jsonObject.getString("lang"), jsonObject.getString("reg"));
        }

        JSONObject toJson() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sceneName", this.sceneName);
            jsonObj.put("grade", this.grade);
            jsonObj.put("comment", this.comment);
            jsonObj.put("lang", this.lang);
            jsonObj.put("reg", this.reg);

            return jsonObj;
        }
    }

    /**
     * Queue of unsent posts for one user. Its JSON has the username as the only key, mapped to an
     * array of posts, for example {"u42":[{"sceneName":...,"grade":4,...}]}.
     */
    static class UserPostList {
        List<UserPost> userPostList = new ArrayList<>();
        String username = "";

        /**
         * Returns null both for an empty string and for an object with no keys. If there are
         * several keys, only the first one the iterator yields is read.
         */
        static UserPostList fromJsonString(final String someJson) throws JSONException {
            if (someJson.isEmpty()) {
                return null;
            }

            UserPostList output = null;

            JSONObject jsonObject = new JSONObject(someJson);
            Iterator<String> keys = jsonObject.keys();

            if (keys.hasNext()) {
                output = new UserPostList();

                output.username = keys.next();

                JSONArray array = jsonObject.getJSONArray(output.username);

                for (int i = 0; i < array.length(); ++i) {
                    output.addPost(UserPost.fromJson(array.getJSONObject(i)));
                }
            }

            return output;
        }

        void addPost(final UserPost anotherPost) {
            userPostList.add(anotherPost);
        }

        /**
         * Writes the same single-key shape that fromJsonString reads, so a stored queue can be
         * parsed back.
         */
        String toJsonString() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            final JSONArray array = new JSONArray();

            for (final UserPost p : userPostList) {
                array.put(p.toJson());
            }

            jsonObj.put(username, array);

            return jsonObj.toString();
        }
    }

    /**
     * The three profile getters return an empty string when nothing is stored.
     */
    public static String getOnlineNickname() {
        return Settings.getString(NICKNAME_KEY, "");
    }

    public static String getOnlineAvatarId() {
        return Settings.getString(AVATAR_KEY, "");
    }

    public static String getOnlineUsername() {
        return Settings.getString(USERNAME_KEY, "");
    }

    /**
     * Login state means only that a current, unexpired Facebook access token exists. The backend
     * token is not consulted.
     */
    public static boolean isLoggedIn() {
        return isFacebookLoggedIn();
    }

    public static boolean isFacebookLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    public static void logout() {
        logoutFacebook();
    }

    /**
     * Does nothing when not logged in. Otherwise it clears the backend token first, then logs out
     * the SDK, then broadcasts the login-state and profile changes.
     */
    public static void logoutFacebook() {
        if (OnlineHelperFunctions.isFacebookLoggedIn()) {
            getInstance().backendLogout();
            LoginManager.getInstance().logOut();
            notifyLoginStateChanged();
            notifyOnlineProfileUpdated();
        }
    }

    public static void notifyLoginStateChanged() {
        ArtbookAplication.broadcastMessage(kOnlineLoginStateChanged);
    }

    private static void notifyOnlineProfileUpdated() {
        ArtbookAplication.broadcastMessage(kOnlineProfileUpdated);
    }

    /**
     * False whenever logged out, even if the ID matches the stored username.
     */
    public static boolean isUserIDForCurrentLoggedInUser(@NonNull final String userID) {
        return isLoggedIn() && userID.equals(getOnlineUsername());
    }

    /**
     * getPostListForCurrentLoggedInUser removes the stored queue as it reads it. If this send
     * fails, sendPostList writes the posts back.
     */
    private void sendCachedPostList() {
        final UserPostList postList = getPostListForCurrentLoggedInUser();

        if (postList != null && postList.userPostList.size() > 0) {
            sendPostList(postList, null);
        }
    }

    /**
     * Advances the local last-save date only if the server's before-save date equals the stored
     * one. For example, stored "A", before "A", current "B" stores "B". If the stored date is "A"
     * but before is "C", another save happened in between, so the date is left alone and the next
     * check sees a mismatch and syncs.
     */
    void processSaveResult(SaveLevelsDataForCurrentUserMutation.SaveLevelsDataForCurrentUser saveLevelsData) {
        if (saveLevelsData != null) {
            final int insertedCount = saveLevelsData.getSaveCount();

            if (insertedCount > 0) {
                final String lastSaveDate = saveLevelsData.getBeforeSaveDate();
                final String newLastSaveDate = saveLevelsData.getCurrentSaveDate();
                final String currentLastSaveDate = Settings.getString(LAST_SAVED_DATE_KEY, "");

                if (lastSaveDate != null && newLastSaveDate != null) {
                    if (currentLastSaveDate.equals(lastSaveDate)) {
                        Settings.setString(LAST_SAVED_DATE_KEY, newLastSaveDate);

                        notifyLoginStateChanged();
                    }
                }
            }
        }
    }

    /**
     * True when a backend token is stored, whatever the login state.
     */
    boolean isBackendTokenAvailable() {
        return !token.isEmpty();
    }

    /**
     * Uploads saveList from currentIndex onward, one chunk per request, by calling itself from the
     * response callback. Each report passes the index reached; an error string comes with the
     * index just past the failed chunk.
     */
    void uploadSaveList(List<SaveData> saveList, int currentIndex, SaveUploadProgressCallback completion) {
        // Chunk length is the smaller of 100 and what is left. With 250 saves the chunks are 0-99,
        // 100-199 and 200-249, and a call with currentIndex 250 gets length 0.
        int length = Math.min(LEVELS_CHUNK_SIZE, saveList.size() - currentIndex);

        if (length > 0) {
            // subList is a view of saveList, so saveList must not be changed structurally while
            // this chunk is being built.
            List<SaveData> sublist = saveList.subList(currentIndex, currentIndex + length);

            final List<LevelSaveDataInput> saveListInput = new ArrayList<>();

            for (final SaveData data : sublist) {
                // Thumbnail and save date are marked as defined, so a null thumbnail is still sent
                // as an explicit null. The date is the millisecond timestamp written as a decimal
                // string.
                saveListInput.add(new LevelSaveDataInput(data.sceneName, data.progressData64, new Input<>(data.progressThumbData64, true), data.progressValue, new Input<>(String.valueOf(data.saveDate), true)));
            }

            apollo.mutate(new SaveLevelsDataForCurrentUserMutation(saveListInput)).enqueue(new ApolloCall.Callback<SaveLevelsDataForCurrentUserMutation.Data>() {
                @Override
                public void onFailure(@NonNull final ApolloException e) {
                    // On failure the reported index points past the failed chunk.
                    // uploadFileProgress uses this index to work out which saves to queue again.
                    completion.onProgressChanged(currentIndex + length, getString(R.string.user_not_logged_in));
                }

                @Override
                public void onResponse(@NonNull final Response<SaveLevelsDataForCurrentUserMutation.Data> response) {
                    final SaveLevelsDataForCurrentUserMutation.Data data = response.getData();

                    if (data != null) {
                        final SaveLevelsDataForCurrentUserMutation.SaveLevelsDataForCurrentUser saveLevelsData = data.getSaveLevelsDataForCurrentUser();

                        processSaveResult(saveLevelsData);

                        // Intermediate reports come only while chunks remain. The final report
                        // with saveList.size() comes from the length-zero branch of the recursive
                        // call.
                        if (completion != null && currentIndex + length < saveList.size()) {
                            completion.onProgressChanged(currentIndex + length, null);
                        }

                        // The next chunk starts only after this response, so chunks never overlap
                        // and their processSaveResult date checks run in order.
                        uploadSaveList(saveList, currentIndex + length, completion);
                    } else {
                        completion.onProgressChanged(currentIndex + length, getString(R.string.user_not_logged_in));
                    }
                }
            });
        } else if (completion != null) {
            completion.onProgressChanged(saveList.size(), null);
        }
    }

    /**
     * Builds a SaveData from the files on disk. Returns null for pixel scenes and when the main
     * save file cannot be read.
     */
    @Nullable
    SaveData getLevelData(String sceneName) {
        final SaveData output = new SaveData();

        if (ColoringImageManager.getImageTypeFromResName(sceneName) == ImageType.Pixel) {
            return null;
        }

        File dir = ColoringImageManager.getInstance().getSaveDataFolder();
        File imageSaveFile = new File(dir, sceneName);

        byte[] fileContent;
        String encodedFile;
        try
        {
            fileContent = Files.readAllBytes(imageSaveFile.toPath());
            encodedFile = Base64.getEncoder().encodeToString(fileContent);
        } catch (final IOException e) {
            e.printStackTrace();

            return null;
        }

        // The thumbnail sits next to the save file with a ".ts" suffix. If it is missing or
        // unreadable the payload has no thumbnail and progress becomes -1.
        File imageThumbSaveFile = new File(imageSaveFile + ".ts");
        byte[] thumbFileContent;
        String thumbEncodedFile;

        try {
            thumbFileContent = Files.readAllBytes(imageThumbSaveFile.toPath());
            thumbEncodedFile = Base64.getEncoder().encodeToString(thumbFileContent);
        } catch (final IOException e) {
            thumbEncodedFile = null;
        }

        final int progress;

        if (thumbEncodedFile != null) {
            // Get the current progress value for scene
            ThumbInfo info = ThumbInfo.createThumbInfo(sceneName, null);

            // Converts the fraction to the int scale by truncation: 0.45678 becomes 4567.
            progress = (int) (info.progress * MAX_PROGRESS_VAL);
        } else {
            progress = -1;
        }

        output.sceneName = sceneName;
        output.progressData64 = encodedFile;
        output.progressThumbData64 = thumbEncodedFile;
        output.progressValue = progress;
        // File.lastModified gives milliseconds, and 0 if the time cannot be read.
        output.saveDate = imageSaveFile.lastModified();

        return output;
    }

    /**
     * Lists local save names that pass createSceneNamesUploadList's name pattern, minus the
     * excluded names.
     */
    List<String> getListOfSavesExcluding(List<String> excludedSceneNames) {
        final ArrayList<String> output = new ArrayList<>();
        createSceneNamesUploadList(output, excludedSceneNames, ColoringImageManager.getInstance().getSaveDataFolder());

        return output;
    }

    void removeSavesToBeUploaded() {
        Settings.removeKey(kSavesToBeUploaded);
    }

    /**
     * Ends the sync flag and broadcasts the finished action on any error or at exactly 1.0, so
     * later getOnlineSavesFromDb calls are accepted again.
     */
    void processProgress(float progress, String error) {
        if (error != null || progress == 1.0f) {
            _synchronizationInProgress = false;

            ArtbookAplication.broadcastMessage(kAutomaticSynchronizationFinished);
        }
    }

    /**
     * Upload phase of a sync. It converts chunk indices to a fraction and reports an "uploaded
     * n/total" status until done.
     */
    void uploadSavesToDatabase(List<SaveData> saveList, SaveDownloadProgressCallback completion) {
        completion.onProgressChanged(0.0f, getString(R.string.upload_saves_to_server), null);

        if (saveList.size() > 0) {
            uploadSaveList(saveList, 0, new SaveUploadProgressCallback() {
                @Override
                public void onProgressChanged(int currentProgressValue, String error) {
                    // With 250 saves, the reports are 100/250 = 0.4, 200/250 = 0.8 and 250/250 =
                    // 1.0. When an error is passed, it is also used as the status text.
                    completion.onProgressChanged((float) (currentProgressValue) / (float) (saveList.size()), error != null ? error : " " + getString(R.string.upload_saved_files) + currentProgressValue + "/" + saveList.size(), error);
                }
            });
        } else {
            // Nothing to upload counts as an immediate successful finish at 1.0.
            completion.onProgressChanged(1.0f, getString(R.string.synchronization_done), null);
        }
    }

    /**
     * Download phase. It asks for the named saves one page at a time, writes each page to disk,
     * and starts the upload phase when done.
     */
    void getOnlineSavesFromDbWithPage(int page, List<SaveData> savesToBeUploaded, List<String> saveListInput, SaveDownloadProgressCallback completion) {
        // The name list is sent as a defined filter, so the server returns only these scenes.
        final Input<List<String>> saveListFilter = new Input<>(saveListInput, true);

        apollo.query(new GetSavedLevelsForCurrentUserQuery(page, saveListFilter)).enqueue(new ApolloCall.Callback<GetSavedLevelsForCurrentUserQuery.Data>() {
            @Override
            public void onFailure(@NonNull ApolloException e) {
                completion.onProgressChanged(0, null, getString(R.string.fail_download_saves_retry_later));
            }

            @Override
            public void onResponse(@NonNull Response<GetSavedLevelsForCurrentUserQuery.Data> response) {
                final GetSavedLevelsForCurrentUserQuery.Data data = response.getData();

                if (data != null) {
                    final GetSavedLevelsForCurrentUserQuery.GetSavedLevelsForCurrentUser savedLevels = data.getGetSavedLevelsForCurrentUser();

                    if (savedLevels == null) {
                        completion.onProgressChanged(0, null, getString(R.string.fail_download_saves_retry_later));

                        return;
                    }

                    final List<GetSavedLevelsForCurrentUserQuery.SaveList> saveList = savedLevels.getSaveList();

                    // Each page is written to disk before the next request, so a later failure
                    // keeps the pages already received.
                    syncLevelsToDb(saveList);

                    // Counts saves received so far from the server's page number and page size.
                    // Page 2 with page size 50 and 20 entries gives 2 * 50 + 20 = 120.
                    int downloadedSaves = savedLevels.getPage() * savedLevels.getPageSize() + saveList.size();

                    // Progress stays at 0 while downloading; only the status text changes. The
                    // fraction moves only in the upload phase.
                    completion.onProgressChanged(0, getString(R.string.downloading_your_progress) + " " + downloadedSaves + " / " + saveListInput.size(), null);

                    // Downloading stops when all requested saves have arrived or when a page comes
                    // back empty. The second case also ends the loop if the server holds fewer
                    // saves than requested.
                    if (!(downloadedSaves < saveListInput.size() && saveList.size() != 0)) {
                        uploadSavesToDatabase(savesToBeUploaded, completion);
                    } else {
                        getOnlineSavesFromDbWithPage(savedLevels.getPage() + 1, savesToBeUploaded, saveListInput, completion);
                    }
                } else {
                    completion.onProgressChanged(0, null, getString(R.string.fail_download_saves_retry_later));
                }
            }
        });
    }

    /**
     * Entry point of a full two-way sync. It gets the server's progress for each save, compares it
     * with the local files, downloads the saves where the server is ahead and uploads those where
     * the device is ahead. Only one sync runs at a time.
     */
    public void getOnlineSavesFromDb(SaveDownloadProgressCallback completion) {
        if (_synchronizationInProgress) {
            completion.onProgressChanged(0.0f, null, getString(R.string.sync_already_in_progress));
            return;
        }

        // The started broadcast goes out and the flag is set before any request, so a second call
        // made at once is turned away.
        ArtbookAplication.broadcastMessage(kAutomaticSynchronizationStarted);
        completion.onProgressChanged(0.0f, getString(R.string.downloading_levels), null);
        _synchronizationInProgress = true;

        apollo.query(new GetSavedLevelsInfoForCurrentUserQuery()).enqueue(new ApolloCall.Callback<GetSavedLevelsInfoForCurrentUserQuery.Data>() {
            @Override
            public void onFailure(@NonNull ApolloException e) {
                // Failure is reported as progress 1.0 with an error. processProgress then clears
                // the flag and broadcasts the end.
                completion.onProgressChanged(1.0f, null, "Failed downloading level save, will retry later");
                processProgress(1.0f, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(@NonNull Response<GetSavedLevelsInfoForCurrentUserQuery.Data> response) {
                if (response.getData() != null) {
                    List<GetSavedLevelsInfoForCurrentUserQuery.GetSavedLevelsInfoForCurrentUser> savedLevelsInfoList = response.getData().getGetSavedLevelsInfoForCurrentUser();

                    // Server progress per non-pixel scene, on the MAX_PROGRESS_VAL scale. Whatever
                    // is left in this map after the comparison below is downloaded.
                    Map<String, Integer> levelsWithProgress = new HashMap<>();

                    if (savedLevelsInfoList != null) {
                        for (int i = 0; i < savedLevelsInfoList.size(); i++) {
                            String resId = savedLevelsInfoList.get(i).getI();

                            if (ColoringImageManager.getImageTypeFromResName(resId) != ImageType.Pixel) {
                                levelsWithProgress.put(resId, savedLevelsInfoList.get(i).getP());
                            }
                        }
                    }

                    List<SaveData> levelDataList = new ArrayList<>();

                    ArrayList<String> emptyExcludedList = new ArrayList<>();
                    // An empty exclusion list, so every local save that matches the name pattern
                    // is compared.
                    List<String> listOfSavesFiltered = getListOfSavesExcluding(emptyExcludedList);

                    for (int i = 0; i < listOfSavesFiltered.size(); ++i) {
                        final String sceneName = listOfSavesFiltered.get(i);

                        SaveData levelData = getLevelData(sceneName);

                        final Integer levelRemoteProgressValueObj = levelsWithProgress.get(sceneName);

                        // && binds tighter than ||. A local save is kept out of the download when
                        // the server has none, or when the server's value is non-zero and not
                        // above the local one. Local 5000 with remote 3000 is uploaded; 5000
                        // against 5000 is neither uploaded nor downloaded; 3000 against 5000, or
                        // any remote 0, stays for download. A scene with no readable local data
                        // also stays for download.
                        if (levelData != null && (levelRemoteProgressValueObj == null || levelRemoteProgressValueObj <= levelData.progressValue && levelRemoteProgressValueObj != 0)) {
                            if (levelRemoteProgressValueObj == null || levelRemoteProgressValueObj < levelData.progressValue) {
                                levelDataList.add(levelData);

                                levelsWithProgress.remove(sceneName);
                            } else {
                                levelsWithProgress.remove(sceneName);
                            }
                        }
                    }

                    // Scenes still left: the server is ahead, reports 0, or has no usable local
                    // copy.
                    List<String> listOfSavesToDownload = new ArrayList<>(levelsWithProgress.keySet());

                    if (listOfSavesToDownload.size() > 0) {
                        // The caller's callback is wrapped so that processProgress also sees each
                        // report and can end the sync on an error or at 1.0.
                        getOnlineSavesFromDbWithPage(0, levelDataList, listOfSavesToDownload, new SaveDownloadProgressCallback() {
                            @Override
                            public void onProgressChanged(float progress, String status, String error) {
                                completion.onProgressChanged(progress, status, error);

                                processProgress(progress, error);
                            }
                        });
                    } else {
                        uploadSavesToDatabase(levelDataList, new SaveDownloadProgressCallback() {
                            @Override
                            public void onProgressChanged(float progress, String status, String error) {
                                completion.onProgressChanged(progress, status, error);

                                processProgress(progress, error);
                            }
                        });
                    }
                } else {
                    completion.onProgressChanged(1.0f, null, "Failed downloading level save, will retry later");
                    processProgress(1.0f, "Failed downloading level save, will retry later");
                }
            }
        });
    }

    /**
     * Schedules the next check on the main looper after 15 * 60 * 1000 = 900,000 ms. Each call
     * adds its own timer.
     */
    void delayedCheckIfOnlineSaveIsAreNewerAndPerformSync() {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(this::checkIfOnlineSaveIsAreNewerAndPerformSync, 15 * 60 * 1000);
    }

    /**
     * Applies one page of server saves to disk: it deletes the files of deleted scenes, writes
     * save and thumbnail data with the server's save date as modification time, and prepares the
     * menu thumbnails and finished state.
     */
    void syncLevelsToDb(List<GetSavedLevelsForCurrentUserQuery.SaveList> saveList) {
        File dir = ColoringImageManager.getInstance().getSaveDataFolder();

        Random random = new Random();

        for (int i = 0; i < saveList.size(); i++) {
            String sceneName = saveList.get(i).getSceneName();

            // Here a pixel scene is detected by a leading 'p' rather than by
            // getImageTypeFromResName, and such entries are skipped entirely.
            boolean sceneIsPixel = sceneName.charAt(0) == 'p';

            if (!sceneIsPixel) {
                File imageSaveFile = new File(dir, sceneName);
                File imageThumbSaveFile = new File(imageSaveFile + ".ts");
                File thumbFile = thumbFilePath(sceneName);

                // Scene names that resolve outside the save or thumbnail folder, for example
                // through ".." segments, are skipped before any file is written or deleted.
                if (!isInsideFolder(dir, imageSaveFile)
                        || !isInsideFolder(ColoringImageManager.getInstance().getThumbnailFolder(), thumbFile)) {
                    continue;
                }

                // A deleted scene loses its save file, its ".ts" thumbnail, its menu PNG and its
                // ".dld" placeholder.
                Boolean isDeleted = saveList.get(i).getDel();

                if (isDeleted != null && isDeleted) {
                    imageSaveFile.delete();

                    if (!sceneIsPixel) {
                        imageThumbSaveFile.delete();

                        thumbFile.delete();

                        removeThumbPlaceholderFile(sceneName);
                    }

                    continue;
                }

                // The menu entry's progress is updated in memory: 2500 becomes 0.25.
                int progressValue = saveList.get(i).getProgressValue();

                MainMenuImageInfo imgInfo = MainMenuImageInfo.getItemNamed(sceneName);
                if (imgInfo != null) {
                    imgInfo.progress = ((float) progressValue) / (float) MAX_PROGRESS_VAL;
                }

                String progressData64 = saveList.get(i).getProgressData64();

                try {
                    // The decoded bytes replace the save file. Its modification time is then set
                    // to the server's millisecond save date, so a later getLevelData uploads that
                    // same date.
                    byte[] decodedProgFile = Base64.getDecoder().decode(progressData64.getBytes(StandardCharsets.UTF_8));
                    Files.write(Paths.get(imageSaveFile.toString()), decodedProgFile);

                    long saveDateLong = Long.parseLong(saveList.get(i).getSaveDate());

                    imageSaveFile.setLastModified(saveDateLong);

                    String progressThumbData64 = saveList.get(i).getProgressThumbData64();

                    // A thumbnail is written only when the server sent a non-empty one; otherwise
                    // any existing ".ts" file is kept.
                    if (progressThumbData64 != null && progressThumbData64.length() > 0) {
                        byte[] decodedThumbFile = Base64.getDecoder().decode(progressThumbData64.getBytes(StandardCharsets.UTF_8));
                        Files.write(Paths.get(imageThumbSaveFile.toString()), decodedThumbFile);

                        imageThumbSaveFile.setLastModified(saveDateLong);
                    }

                    if (!sceneIsPixel) {
                        File imageThumb = thumbFilePath(sceneName);

                        // A level that already has a menu PNG keeps it unless the level is now
                        // finished. Then the PNG is replaced by an empty ".dld" placeholder.
                        if (imageThumb.exists()) {
                            if (progressValue == MAX_PROGRESS_VAL) {
                                imageThumb.delete();
                                // Ensure there is a dummy placeholder thumb file present
                                File placeholderFile = placeHolderFilePath(sceneName);
                                createAnEmptyFile(placeholderFile);
                            }
                        } else {
                            // Without a PNG, Suprise and Mistery levels that are not finished get
                            // a generated partial image. All other cases get an empty placeholder
                            // dated with the server save time.
                            File placeholderFile = placeHolderFilePath(sceneName);
                            MainMenuImageInfo info = ColoringImageManager.getInstance().getImageInfoFromImageID(sceneName);
                            // Mistery counts as both surprise and black-and-white. Black is
                            // black-and-white only, so a Black level takes the placeholder branch.
                            final boolean isSurpriseMode = info.type == ImageType.Suprise || info.type == ImageType.Mistery;
                            final boolean isBlackWhiteMode = info.type == ImageType.Black || info.type == ImageType.Mistery;

                            if (isSurpriseMode && progressValue != MAX_PROGRESS_VAL) {
                                // A progress value of 3000 gives a fill amount of 0.3.
                                float fillAmount = ((float) progressValue) / (float) MAX_PROGRESS_VAL;

                                try {
                                    // random.nextInt(9) picks a variant from 0 to 8, and only
                                    // Mistery levels get the black-and-white flag. Any exception
                                    // while drawing or writing falls back to the placeholder.
                                    Bitmap save_bitmap = ColoringImageManager.createSurpriseImageWithImageSize(Constants.THUMBNAIL_SIZE, Constants.THUMBNAIL_SIZE, fillAmount, 1.0f, isBlackWhiteMode && isSurpriseMode, random.nextInt(9));

                                    File surpriseThumbFile = new File(ColoringImageManager.getInstance().getThumbnailFolder(), sceneName + ".png");
                                    FileOutputStream outputStream = new FileOutputStream(surpriseThumbFile);
                                    try {
                                        save_bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        surpriseThumbFile.setLastModified(saveDateLong);
                                    } finally {
                                        outputStream.close();
                                    }
                                } catch (final Exception e) {
                                    // Set a dummy placeholder thumb file present
                                    createAnEmptyFile(placeholderFile);
                                    placeholderFile.setLastModified(saveDateLong);
                                }
                            } else {
                                // Set a dummy placeholder thumb file present
                                createAnEmptyFile(placeholderFile);
                                placeholderFile.setLastModified(saveDateLong);
                            }
                        }
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }

                // Runs after the try/catch, so the finished state follows the server value even if
                // writing the files threw an IOException.
                ColoringImageManager.getInstance().updateFinishedResourceID(sceneName, progressValue == MAX_PROGRESS_VAL);

                if (progressValue == MAX_PROGRESS_VAL) {
                    Analytics.getInstance().addLevelToTheFinishedLevelListWithNoAnalytics(sceneName);
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. The separator is added so
     * that "/data/saves2/x" does not count as inside "/data/saves". Any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * Menu thumbnail for a scene: "<scene>.png" in the thumbnail folder.
     */
    File thumbFilePath(String sceneName) {
        File saveDir = ColoringImageManager.getInstance().getThumbnailFolder();

        return new File(saveDir, sceneName + ".png");
    }

    /**
     * Tries the date fetch again after 3000 ms on the main looper.
     */
    void retryDateUpdateAfterInterval() {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.postDelayed(this::updateServerDate,3000);
    }

    /**
     * Converts the server's seconds to milliseconds: "1000000" becomes 1,000,000,000 ms. It
     * restarts the stopwatch and broadcasts the date change.
     */
    void updateDateFromServerQuery(String today) {
        // The server sends seconds since 1970
        long dateTimeSince1970 = Long.parseLong(today) * 1000L;

        _isNetworkDateUpdating = false;

        _httpDate = new Date(dateTimeSince1970);

        _bootTimeWhenNetworkDateWasUpdated = new Stopwatch();
        _bootTimeWhenNetworkDateWasUpdated.start();

        ColoringImageManager.getInstance().getCurrentDayNumber();

        ArtbookAplication.broadcastMessage(kServerDateChangedNotification);
    }

    /**
     * Fetches the server time through the client without login. The in-progress flag stops
     * overlapping requests, and failures retry every 3 seconds.
     */
    void updateServerDate() {
        if (dateUpdateInProgress) {
            return;
        }

        // A new request is made only when no time was ever fetched or the last one is older than
        // 3600 seconds. Otherwise the call does nothing.
        if (_bootTimeWhenNetworkDateWasUpdated == null || _bootTimeWhenNetworkDateWasUpdated.elapsedSeconds() > 60 * 60) {
            dateUpdateInProgress = true;

            apolloNoLogin.query(new GetAppConfigQuery()).enqueue(new ApolloCall.Callback<GetAppConfigQuery.Data>() {
                @Override
                public void onFailure(@NonNull final ApolloException e) {
                    dateUpdateInProgress = false;
                    retryDateUpdateAfterInterval();
                    Log.e("Artbook", "Could not get server time." + e.getLocalizedMessage());
                }

                @Override
                public void onResponse(@NonNull final Response<GetAppConfigQuery.Data> response) {
                    dateUpdateInProgress = false;

                    // An answer without data or config is retried like a network failure.
                    if (response.getData() == null || response.getData().getGetAppConfig() == null) {
                        retryDateUpdateAfterInterval();
                        return;
                    }

                    String today = response.getData().getGetAppConfig().getToday();

                    updateDateFromServerQuery(today);
                }
            });
        }
    }

    /**
     * Estimates the current server time as the fetched time plus the time elapsed since the fetch.
     * For example, a fetch at 1,000,000,000 ms read 5 seconds later gives 1,000,005,000 ms. Null
     * until the first fetch succeeds.
     */
    public Date getNetworkDate() {
        if (_httpDate != null && _bootTimeWhenNetworkDateWasUpdated != null) {
            return new Date(_httpDate.getTime() + _bootTimeWhenNetworkDateWasUpdated.elapsedMilliseconds());
        } else {
            return null;
        }
    }

    public SceneStat getSceneStat(String sceneName) {
        return _scenesStats.get(sceneName);
    }

    /**
     * Returns the live map, not a copy, so later fetches change what callers already hold.
     */
    public Map<String, SceneStat> getScenesStats() {
        return _scenesStats;
    }

    public IntervalStatsQuery.IntervalStats getScenesIntervalStats() {
        return _scenesIntervalStats;
    }

    /**
     * Sends any queued posts first, then refreshes the statistics. The first call loads the full
     * set; later calls load only what changed once the remote-config period has passed, and
     * otherwise just rebroadcast the cached data.
     */
    public void updateSceneStats() {
        sendCachedPostList();

        if (statsUpdateInProgress) {
            return;
        }

        // A null stopwatch means no successful full load yet. A failed first load leaves it null,
        // so the next call tries the full query again.
        if (_scenesStatsUpdateTime == null) {
            // first time
            statsUpdateInProgress = true;

            apolloNoLogin.query(new AllStatsQuery()).enqueue(new ApolloCall.Callback<AllStatsQuery.Data>() {
                @Override
                public void onFailure(@NonNull ApolloException e) {
                    statsUpdateInProgress = false;
                }

                @Override
                public void onResponse(@NonNull Response<AllStatsQuery.Data> response) {
                    if (response.getData() != null && response.getData().getAllStats() != null) {
                        OnlineHelperFunctions.this._scenesStatsUpdateTime = new Stopwatch();
                        OnlineHelperFunctions.this._scenesStatsUpdateTime.start();

                        for (final AllStatsQuery.AllStat stat: response.getData().getAllStats()) {
                            OnlineHelperFunctions.this._scenesStats.put(stat.getScene(), new SceneStat(stat.getScene(), stat.getLikes(), stat.getDislikes(), stat.getViews(), stat.getComments()));
                        }

                        ArtbookAplication.broadcastMessage(kStatsChangedNotification);
                    }
                    statsUpdateInProgress = false;
                }
            });

            return;
        }

        if (_scenesStatsUpdateTime.elapsedSeconds() > RemoteConfigManager.getInstance().sceneStatisticsUpdatePeriodicity()) {
            statsUpdateInProgress = true;

            // Asks for the scenes changed within the seconds elapsed since the last update. For
            // example, 600.7 seconds is sent as 600. The result is merged into the map.
            apolloNoLogin.query(new ChangedStatsQuery((int) _scenesStatsUpdateTime.elapsedSeconds())).enqueue(new ApolloCall.Callback<ChangedStatsQuery.Data>() {
                @Override
                public void onFailure(@NonNull ApolloException e) {
                    statsUpdateInProgress = false;
                }

                @Override
                public void onResponse(@NonNull Response<ChangedStatsQuery.Data> response) {
                    if (response.getData() != null && response.getData().getChangedStats() != null) {
                        OnlineHelperFunctions.this._scenesStatsUpdateTime = new Stopwatch();
                        OnlineHelperFunctions.this._scenesStatsUpdateTime.start();

                        for (final ChangedStatsQuery.ChangedStat stat: response.getData().getChangedStats()) {
                            OnlineHelperFunctions.this._scenesStats.put(stat.getScene(), new SceneStat(stat.getScene(), stat.getLikes(), stat.getDislikes(), stat.getViews(), stat.getComments()));
                        }

                        ArtbookAplication.broadcastMessage(kStatsChangedNotification);
                    }

                    statsUpdateInProgress = false;
                }
            });

        } else {
            // Data is still fresh, so listeners are only notified again with the cached
            // statistics.
            ArtbookAplication.broadcastMessage(kStatsChangedNotification);
        }
    }

    /**
     * Returns true when the cached interval statistics are younger than three hours and no request
     * is needed. Returns false when a request was started or one is already running; the callback
     * then reports the result, except in the already-running case, where it is not called.
     */
    public boolean updateIntervalStats(final SceneIntervalStatsCallback completionCallback) {
        if (intervalStatsUpdateInProgress) {
            return false;
        }

        // 3 * 60 * 60 = 10,800 seconds between fetches.
        if (_scenesIntervalStatsUpdateTime == null || _scenesIntervalStatsUpdateTime.elapsedSeconds() > 3 * 60 * 60) {
            intervalStatsUpdateInProgress = true;

            apollo.query(new IntervalStatsQuery()).enqueue(new ApolloCall.Callback<IntervalStatsQuery.Data>() {
                @Override
                public void onFailure(@NonNull ApolloException e) {
                    intervalStatsUpdateInProgress = false;

                    if (completionCallback != null) {
                        completionCallback.intervalStatsUpdated(false);
                    }
                }

                @Override
                public void onResponse(@NonNull Response<IntervalStatsQuery.Data> response) {
                    intervalStatsUpdateInProgress = false;

                    if (response.getData() != null && response.getData().getIntervalStats() != null) {
                        OnlineHelperFunctions.this._scenesIntervalStatsUpdateTime = new Stopwatch();
                        OnlineHelperFunctions.this._scenesIntervalStatsUpdateTime.start();

                        ArtbookAplication.broadcastMessage(kIntervalStatsChangedNotification);

                        OnlineHelperFunctions.this._scenesIntervalStats = response.getData().getIntervalStats();

                        if (completionCallback != null) {
                            completionCallback.intervalStatsUpdated(true);
                        }
                    } else {
                        if (completionCallback != null) {
                            completionCallback.intervalStatsUpdated(false);
                        }
                    }
                }
            });

            return false;
        }
        return true;
    }

    /**
     * createNewFile leaves an existing file untouched. I/O errors are ignored, so the file may
     * still be missing afterwards.
     */
    void createAnEmptyFile(final File pathToFile) {
        try {
            pathToFile.createNewFile();
        } catch (IOException e) {
        }
    }

    /**
     * Placeholder marker "<scene>.dld" in the thumbnail folder, standing in for a menu PNG.
     */
    public File placeHolderFilePath(String sceneName) {
        File saveDir = ColoringImageManager.getInstance().getThumbnailFolder();

        return new File(saveDir, sceneName + ".dld");
    }

    public boolean isThumbPlaceholderFilePresent(String sceneName) {
        File placeholderFile = placeHolderFilePath(sceneName);

        return placeholderFile.exists();
    }

    public void removeThumbPlaceholderFile(String sceneName) {
        File placeholderFile = placeHolderFilePath(sceneName);
        placeholderFile.delete();
    }

    /**
     * Collects save file names from dir that have no extension, are not directories, start with a
     * lowercase letter or digit, and either have length one or a digit second. So "a12" and "7"
     * pass, while "ab", "A1" and "a12.ts" do not.
     */
    void createSceneNamesUploadList(List<String> goodSceneNames, List<String> sceneNamesToBeFiltered, File dir) {
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory() && Util.getExtension(file).isEmpty()) {
                    String filePath = file.getAbsolutePath();
                    // Takes the text after the last '/' of the absolute path, which is the file
                    // name.
                    String sceneName = filePath.substring(filePath.lastIndexOf('/') + 1);

                    char c = sceneName.charAt(0);

                    // Save names start with a lowercase letter or a digit; a second character, if any, is a digit
                    if (((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                        if ((sceneName.length() == 1) || (sceneName.charAt(1) >= '0' && sceneName.charAt(1) <= '9')) {
                            if (!sceneNamesToBeFiltered.contains(sceneName)) {
                                goodSceneNames.add(sceneName);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Copies the stored set before adding and writes the copy back, so the set returned by
     * Settings is not changed directly.
     */
    public void addLikedScene(String sceneName) {
        Set<String> likes = new HashSet<>(Settings.getStringSet(kLikedScenes));

        likes.add(sceneName);

        Settings.setStringSet(kLikedScenes, likes);
    }

    public boolean isLikedScene(String sceneName) {
        Set<String> likes = Settings.getStringSet(kLikedScenes);

        return likes.contains(sceneName);
    }

    /**
     * Adds all given scenes to the stored likes. A null set changes nothing, and existing likes
     * are never removed.
     */
    public void updateLikesData(Set<String> likedScenes) {
        if (likedScenes != null) {
            final ArrayList<String> newItems = new ArrayList<>(likedScenes);

            Set<String> likes = new HashSet<>(Settings.getStringSet(kLikedScenes));

            likes.addAll(newItems);

            Settings.setStringSet(kLikedScenes, likes);
        }
    }

    /**
     * Sends the upload-error action with the message under the "errorString" extra, for the
     * profile screen to show.
     */
    void showProfileErrorMessage(String reason) {
        Intent errorIntent = new Intent(kOnlineProfileUploadError);
        errorIntent.putExtra("errorString", reason);
        ArtbookAplication.getBroadcastManager().sendBroadcast(errorIntent);
    }

    /**
     * Clearing the token empties the Authorization header on later requests;
     * isBackendTokenAvailable then returns false.
     */
    void backendLogout() {
        setToken("");
    }

    /**
     * Takes the queued unsent posts of the current user out of Settings. Returns null when logged
     * out or no username is stored, and an empty list when nothing usable is stored.
     */
    UserPostList getPostListForCurrentLoggedInUser() {
        if (isLoggedIn()) {
            UserPostList storedPostList = null;
            final String fbUserName = getUserName();

            if (fbUserName == null) {
                return null;
            }

            // With username "u42" the key is "postsNotYetSentu42".
            final String postsNotYetSentForCUrrentLoggedInUser = kPostsNotYetSent + fbUserName;

            try {
                storedPostList = UserPostList.fromJsonString(Settings.getString(postsNotYetSentForCUrrentLoggedInUser, ""));
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            // The key is removed only when the stored list belongs to this user. A mismatch or a
            // parse failure leaves the stored data in place and returns an empty list.
            if (storedPostList != null && fbUserName.equals(storedPostList.username)) {
                Settings.removeKey(postsNotYetSentForCUrrentLoggedInUser);
            } else {
                return new UserPostList();
            }

            return storedPostList;
        }

        return null;
    }

    /**
     * Returns null instead of an empty string so callers can test for a missing username.
     */
    String getUserName() {
        final String output = Settings.getString(USERNAME_KEY, "");

        return output.isEmpty() ? null : output;
    }

    void notifyOnlineProfileStartedUpload() {
        ArtbookAplication.broadcastMessage(kOnlineProfileStartedUpload);
    }
    void notifyOnlineProfileFinishedUpload() {
        ArtbookAplication.broadcastMessage(kOnlineProfileFinishedUpload);
    }

    /**
     * Your own ID is never reported as blocked. Other IDs are looked up in the local set.
     */
    public boolean isUserBlocked(@NonNull final String userID) {
        if (OnlineHelperFunctions.isUserIDForCurrentLoggedInUser(userID)) {
            return false;
        }

        return this.blockedUsers.contains(userID);
    }

    public boolean isNetworkDateUpdating() {
        return _isNetworkDateUpdating;
    }

    /**
     * Adds the user locally and saves the set. When logged in, it also sends the whole set to the
     * server; the result is not checked.
     */
    public void blockUser(@NonNull final String userID) {
        if (this.isUserBlocked(userID)) {
            return;
        }

        this.blockedUsers.add(userID);

        Settings.setStringSet(kBlockedUsers, this.blockedUsers);

        if (isLoggedIn()) {
            // Joined with ';', the same separator updateBlockedUsersFromOnline splits on, so the
            // list read back on the next check adds nothing new.
            final String blockedUsersCsv = String.join(";", this.blockedUsers);
            apollo.mutate(new UpdateBlockedUsersForCurrentUserMutation(blockedUsersCsv)).enqueue(new ApolloCall.Callback<UpdateBlockedUsersForCurrentUserMutation.Data>() {
                @Override
                public void onFailure(@NonNull final ApolloException e) {
                }

                @Override
                public void onResponse(@NonNull final Response<UpdateBlockedUsersForCurrentUserMutation.Data> response) {
                }
            });
        }
    }

    /**
     * Fire-and-forget, like the block list: a failure is not retried.
     */
    public void postAchievements(@NonNull final List<AchievementMapTupleInputList> achievements) {
        apollo.mutate(new UpdateAchievementsForCurrentUserMutation(achievements)).enqueue(new ApolloCall.Callback<UpdateAchievementsForCurrentUserMutation.Data>() {
            @Override
            public void onFailure(@NonNull final ApolloException e) {
            }

            @Override
            public void onResponse(@NonNull final Response<UpdateAchievementsForCurrentUserMutation.Data> response) {
            }
        });
    }

    /**
     * Looks up the combined ID in the local set only; the server is not asked.
     */
    public boolean isReportedContent(@NonNull final String userID, @NonNull final String sceneID, final int commentReport) {
        return this.reportedContent.contains(this.reportedContentID(userID, sceneID, commentReport));
    }

    /**
     * For example, user "u7", scene "s3" and flag 0 give "u7|s3|0".
     */
    String reportedContentID(@NonNull final String userID, @NonNull final String sceneID, final int commentReport) {
        return userID + "|" + sceneID + "|" + commentReport;
    }

    public void reportContent(@NonNull final String userID, @NonNull final String sceneID, final int commentReport) {
        final String id = this.reportedContentID(userID, sceneID, commentReport);

        if (!this.reportedContent.contains(id)) {
            this.reportedContent.add(id);
            Settings.setStringSet(kReportedContent, this.reportedContent);
        }
    }

    /**
     * Reports a user's comment or scene, using the client with the token when logged in and the
     * one without otherwise. A report already stored locally completes true at once without a
     * request.
     */
    public void reportUserGeneratedContent(final Bundle params, final GenericOnlineCallback completionHandler) {
        final ApolloClient apolloToUse = isLoggedIn() ? apollo : apolloNoLogin;
        final Util.LangReg langReg = Util.getLangReg();
        final String scene = params.getString("sceneID");
        final String userID = params.getString("userId");
        final String avatarID = params.getString("avatarId");
        final String nickName = params.getString("nickname");
        final String comment = params.getString("comment");
        final String reportReason = params.getString("reportReason");
        // commentReport true is sent as 0 and false as 1, and the same int goes into the local
        // reported-content ID.
        final int commentReport = params.getBoolean("commentReport") ? 0 : 1;

        if (isReportedContent(userID, scene != null ? scene : "", commentReport)) {
            completionHandler.completed(true);
            return;
        }

        final ApolloCall.Callback<ReportUserGeneratedContentMutation.Data> callback = new ApolloCall.Callback<ReportUserGeneratedContentMutation.Data>() {
            @Override
            public void onResponse(@NonNull Response<ReportUserGeneratedContentMutation.Data> response) {
                // Any response, even one carrying GraphQL errors, marks the content as reported
                // and completes true. A null scene is stored as an empty string in the ID.
                reportContent(userID, scene != null ? scene : "", commentReport);
                completionHandler.completed(true);
            }

            @Override
            public void onFailure(@NonNull ApolloException e) {
                completionHandler.completed(false);
            }
        };

        // The scene is marked defined only when it is non-null. The other optional fields are
        // always sent, even when null.
        apolloToUse.mutate(new ReportUserGeneratedContentMutation(userID, commentReport, new Input<>(scene, scene != null), new Input<>(nickName, true), new Input<>(comment, true), new Input<>(avatarID, true), new Input<>(reportReason, true), langReg.lang, new Input<>(langReg.reg, true))).enqueue(callback);
    }

    /**
     * Passes either the comment list or an error message to the callback, never both. A response
     * without data gives a fixed message.
     */
    public void getComments(@NonNull String sceneName, CommentsForSceneCallback commentsForSceneCallback) {
        apollo.query(new GetCommentsForSceneQuery(sceneName)).enqueue(new ApolloCall.Callback<GetCommentsForSceneQuery.Data>() {
            @Override
            public void onFailure(@NonNull ApolloException e) {
                commentsForSceneCallback.onCompleted(null, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(@NonNull Response<GetCommentsForSceneQuery.Data> response) {
                if (response.getData() == null || response.getData().getGetCommentsForScene() == null) {
                    commentsForSceneCallback.onCompleted(null, "something broke on the backend");
                    return;
                }

                List<GetCommentsForSceneQuery.GetCommentsForScene> comments = response.getData().getGetCommentsForScene();

                commentsForSceneCallback.onCompleted(comments, null);
            }
        });
    }

    /**
     * Runs sign-in through the client without login, because no backend token exists yet. The
     * caller's callback gets the raw response.
     */
    public void runFacebookLoginMutation(final String aFacebookUserID,
                                         final String aFacebookAccessToken,
                                         final String anEmailAddress,
                                         final String aFirstName,
                                         final String aLastName,
                                         final int aPaintHints,
                                         final int aPixelHints,
                                         final ApolloCall.Callback<SignInFacebookMutation.Data> aCallback) {
        apolloNoLogin.mutate(new SignInFacebookMutation(aFacebookUserID, aFacebookAccessToken, anEmailAddress, aFirstName, aLastName, aPaintHints, aPixelHints)).enqueue(aCallback);
    }

    /**
     * A null lastSaveDate keeps the stored date, so a profile-only refresh does not affect sync
     * detection.
     */
    public void saveProfileToUserDefaults(String nickName, String username, String avatarId, @Nullable String lastSaveDate) {
        Settings.setString(NICKNAME_KEY, nickName);
        Settings.setString(USERNAME_KEY, username);
        Settings.setString(AVATAR_KEY, avatarId);

        if (lastSaveDate != null) {
            Settings.setString(LAST_SAVED_DATE_KEY, lastSaveDate);
        }

        notifyOnlineProfileUpdated();
    }

    /**
     * Wraps one post in a list tagged with the stored username so that a failed send can be queued
     * under that user's key.
     */
    public void sendPost(@NonNull String sceneName, int grade, String lang, String reg, String comment, @Nullable SendPostsCallback completion) {
        UserPostList post = new UserPostList();
        post.username = getUserName();

        post.addPost(new UserPost(sceneName, grade, comment, lang, reg));

        sendPostList(post, completion);
    }

    /**
     * Sends all posts in one mutation. On failure while logged in, the list is merged with any
     * stored queue and saved for the next updateSceneStats.
     */
    void sendPostList(@NonNull final UserPostList postList, @Nullable SendPostsCallback completion) {
        List<PostDataInput> postDataInputList = new ArrayList<>();

        for (final UserPost p : postList.userPostList) {
            // Each post carries the platform tag "android". The region is always marked defined,
            // even when null.
            postDataInputList.add(new PostDataInput(p.sceneName, p.comment, p.grade, p.lang, new Input<>(p.reg, true), new Input<>("android", true)));
        }

        apollo.mutate(new AddMultiPostMutation(postDataInputList)).enqueue(new ApolloCall.Callback<AddMultiPostMutation.Data>() {
            @Override
            public void onFailure(@NonNull ApolloException e) {
                // Store post if it failed
                if (isLoggedIn() && getUserName() != null) {
                    // The current posts come first and the previously queued ones are appended.
                    // The merged list then replaces the stored queue, so two failed sends of two
                    // posts each leave four posts stored.
                    UserPostList existingPostList = null;

                    try {
                        existingPostList = UserPostList.fromJsonString(Settings.getString(kPostsNotYetSent + postList.username, ""));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                    if (existingPostList != null) {
                        postList.userPostList.addAll(existingPostList.userPostList);
                    }

                    try {
                        Settings.setString(kPostsNotYetSent + postList.username, postList.toJsonString());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
                if (completion != null) {
                    completion.onComplete(e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Response<AddMultiPostMutation.Data> response) {
                if (completion != null) {
                    completion.onComplete(null);
                }
            }
        });
    }

    /**
     * Changes the in-memory token, which the interceptor uses from the next request on, and stores
     * it for the next launch.
     */
    public void setToken(String aToken) {
        token = aToken;
        Settings.setString(kTokenKey, aToken);
    }

    /**
     * Uploads the given scene together with any saves still pending. Without a backend token
     * everything is queued in Settings. If no pending scene yields data, completion is not called.
     */
    public void uploadFileProgress(@NonNull String sceneName, SaveUploadProgressCallback completion) {
        Set<String> savesToBeUploaded = Settings.getStringSet(kSavesToBeUploaded);

        // The pending key is cleared first. It is written again only if an upload fails or there
        // is no token.
        removeSavesToBeUploaded();

        savesToBeUploaded.add(sceneName);

        if (isBackendTokenAvailable()) {
            final List<SaveData> levelDataList = new ArrayList<>();

            for (String sceneNameToSave : savesToBeUploaded) {
                SaveData level = getLevelData(sceneNameToSave);

                if (level != null) {
                    levelDataList.add(level);
                }
            }

            if (levelDataList.size() > 0) {
                uploadSaveList(levelDataList, 0, new SaveUploadProgressCallback() {
                    @Override
                    public void onProgressChanged(int currentProgressValue, String error) {
                        if (error != null) {
                            // Rounds the reported index down to the start of the failed chunk. 200
                            // reported for 250 saves gives 199 - 99 = 100; a failed first chunk of
                            // 30 gives 29 - 29 = 0. Saves from that index on are queued again.
                            currentProgressValue = (currentProgressValue - 1) - ((currentProgressValue - 1) % LEVELS_CHUNK_SIZE);

                            Set<String> savesToBeUploaded = new HashSet<>(Settings.getStringSet(kSavesToBeUploaded));
                            final List<String> sceneNames = new ArrayList<>();

                            for(final SaveData sd : levelDataList.subList(currentProgressValue, levelDataList.size())) {
                                sceneNames.add(sd.sceneName);
                            }

                            savesToBeUploaded.addAll(sceneNames);

                            if (savesToBeUploaded.size() > 0) {
                                Settings.setStringSet(kSavesToBeUploaded, savesToBeUploaded);
                            }
                        }

                        completion.onProgressChanged(currentProgressValue, error);
                    }
                });
            }
        } else {
            // No backend session, so the whole pending set, with this scene added, waits for a
            // later call.
            Settings.setStringSet(kSavesToBeUploaded, savesToBeUploaded);
        }
    }

    /**
     * Sends the local paint-hint count when logged in and it differs from the last value known to
     * be on the server. Failures are ignored, so the next call tries again.
     */
    public void uploadHints() {
        final int currentHints = RemoteConfigManager.getInstance().hintCount();

        if (!isLoggedIn() || currentHints == this._serverHints) {
            return;
        }

        // Remember the hint count once the server has stored it
        apollo.mutate(new UpdatePaintHintsForCurrentUserMutation(currentHints)).enqueue(new ApolloCall.Callback<UpdatePaintHintsForCurrentUserMutation.Data>() {
            @Override
            public void onFailure(@NonNull ApolloException e) {
            }

            @Override
            public void onResponse(@NonNull Response<UpdatePaintHintsForCurrentUserMutation.Data> response) {
                // The server value is recorded only after a response, so a failed upload keeps the
                // counts different.
                OnlineHelperFunctions.this._serverHints = currentHints;
            }
        });
    }

    /**
     * Uploads a changed nickname or avatar and reports the result through broadcasts: started,
     * then updated or error, then finished.
     */
    public void submitProfileToServerWithNickname(String nickNameString, String avatarID) {
        // The maximum length is not checked here.
        if (nickNameString.length() < ONLINE_MIN_NICKNAME_SIZE) {
            showProfileErrorMessage(getString(R.string.nickname_too_short));
            return;
        }

        // When both values match what is stored, nothing is sent and no broadcast goes out.
        if (!getOnlineNickname().equals(nickNameString) || !avatarID.equals(getOnlineAvatarId())) {
            notifyOnlineProfileStartedUpload();

            apollo.mutate(new UpdateProfileForCurrentUserMutation(nickNameString, new Input<>(avatarID, true))).enqueue(new ApolloCall.Callback<UpdateProfileForCurrentUserMutation.Data>() {
                @Override
                public void onFailure(@NonNull ApolloException e) {
                    showProfileErrorMessage(getString(R.string.could_not_connect_try_later));
                    notifyOnlineProfileFinishedUpload();
                }

                @Override
                public void onResponse(@NonNull Response<UpdateProfileForCurrentUserMutation.Data> response) {
                    if (response.getData() == null || response.getData().getUpdateProfileForCurrentUser() == null) {
                        showProfileErrorMessage(getString(R.string.could_not_connect_try_later));
                    } else {
                        final UpdateProfileForCurrentUserMutation.UpdateProfileForCurrentUser result = response.getData().getUpdateProfileForCurrentUser();

                        // Boolean results may be null, and null counts as false. An invalid result
                        // flagged as a bad word shows "not allowed"; any other invalid result
                        // shows "already in use".
                        if (result.isValid() != null && result.isValid()) {
                            Settings.setString(NICKNAME_KEY, nickNameString);
                            Settings.setString(AVATAR_KEY, avatarID);
                            notifyOnlineProfileUpdated();
                            notifyLoginStateChanged();
                        } else {
                            if (result.isBadWord() != null && result.isBadWord()) {
                                showProfileErrorMessage(getString(R.string.nickname_not_allowed));
                            } else {
                                showProfileErrorMessage(getString(R.string.nickname_already_in_use));
                            }
                        }
                    }

                    // Sent after every response, whatever the outcome, so the UI can always leave
                    // its uploading state.
                    notifyOnlineProfileFinishedUpload();
                }
            });
        }
    }

    /**
     * Sends one anonymous counter mutation per level event through the client without login.
     * Results and failures are ignored, so events are not retried.
     */
    public void submitAnalyticsForLevel(String sceneName, OnlineAnalyticsEventType event) {
        switch (event) {
            case opened:
                apolloNoLogin.mutate(new SendSceneViewMutation(sceneName)).enqueue(new ApolloCall.Callback<SendSceneViewMutation.Data>() {
                    @Override
                    public void onFailure(@NonNull ApolloException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Response<SendSceneViewMutation.Data> response) {
                    }
                });

                break;
            case started:
                apolloNoLogin.mutate(new SendSceneStartMutation(sceneName)).enqueue(new ApolloCall.Callback<SendSceneStartMutation.Data>() {
                    @Override
                    public void onFailure(@NonNull ApolloException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Response<SendSceneStartMutation.Data> response) {
                    }
                });

                break;
            case finished:
                apolloNoLogin.mutate(new SendSceneFinishMutation(sceneName)).enqueue(new ApolloCall.Callback<SendSceneFinishMutation.Data>() {
                    @Override
                    public void onFailure(@NonNull ApolloException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Response<SendSceneFinishMutation.Data> response) {
                    }
                });

                break;
            case restarted:
                apolloNoLogin.mutate(new SendSceneRestartMutation(sceneName)).enqueue(new ApolloCall.Callback<SendSceneRestartMutation.Data>() {
                    @Override
                    public void onFailure(@NonNull ApolloException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Response<SendSceneRestartMutation.Data> response) {
                    }
                });

                break;
        }
    }
}
