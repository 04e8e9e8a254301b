/*
 * Counts achievement progress in memory, writes the whole map to Settings after every change and
 * turns progress into levels by counting the thresholds passed. increment is the shared core: it
 * adds one, saves, and tells whether the level rose, which incrementAndNotifyAchievement turns
 * into a toast and finishedScene into a list for its caller. Sync with the server runs both ways:
 * updateClaimDataFromOnline merges the server's values by maximum, and postClaimLevelsToOnline
 * pushes every local entry. The methods that change the map synchronise on the instance, so the
 * map and its saved copy stay consistent.
 */
package com.qualanix.artbook.model;

import com.apollographql.apollo.api.Input;
import com.qualanix.artbook.analytics.Analytics;
import com.qualanix.artbook.notifications.CustomNotificationsManager;
import com.qualanix.artbook.online.OnlineHelperFunctions;
import com.qualanix.artbook.online.graphql.type.AchievementInput;
import com.qualanix.artbook.online.graphql.type.AchievementMapTupleInputList;
import com.qualanix.artbook.settings.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress and claimed level of each achievement, keyed by the AchievementsId name and kept in
 * Settings as "progress,claimedLevel". A level is reached each time the progress meets one of the
 * id's thresholds. It is built inside ColoringImageManager's constructor, so it never asks for
 * the manager.
 */
public class AchievementsModel {
    static final String kAchievementsKey = "achievements";

    /**
     * Thresholds must be ascending, since levelForProgress stops at the first one not met.
     */
    static final int[] DAYS_PLAYED_LEVELS = {3, 7, 14, 30, 60, 100};
    static final int[] FINISHED_SCENES_LEVELS = {1, 5, 10, 25, 50, 100, 250, 500};

    /**
     * Keyed by AchievementsId.name(); entries from the server may carry other keys and are kept
     * and saved as given.
     */
    final Map<String, AchievementValue> _achievements = new HashMap<>();

    public AchievementsModel() {
        for (Map.Entry<String, String> entry : Settings.getStringMap(kAchievementsKey).entrySet()) {
            // Each stored value must be two comma-separated integers as save writes them; a
            // malformed entry throws here and aborts construction.
            String[] values = entry.getValue().split(",");
            _achievements.put(entry.getKey(), new AchievementValue(Integer.parseInt(values[0]), Integer.parseInt(values[1])));
        }
    }

    /**
     * Example: days played with progress 8 passes 3 and 7, stops at 14 and gives level 2; progress
     * of 100 or more gives 6, the maximum. Any id other than NumberOfDaysPlayed uses the scene
     * thresholds.
     */
    static int levelForProgress(AchievementsId id, int progress) {
        int[] levels = id == AchievementsId.NumberOfDaysPlayed ? DAYS_PLAYED_LEVELS : FINISHED_SCENES_LEVELS;
        int level = 0;
        while (level < levels.length && progress >= levels[level]) {
            level++;
        }
        return level;
    }

    void save() {
        // The full map is rewritten each time, not just the changed entry.
        Map<String, String> stored = new HashMap<>();
        for (Map.Entry<String, AchievementValue> entry : _achievements.entrySet()) {
            stored.put(entry.getKey(), entry.getValue().progress + "," + entry.getValue().claimedLevel);
        }
        Settings.setStringMap(kAchievementsKey, stored);
    }

    /**
     * Adds one to the progress. Returns true when that reaches a new level, which is also logged.
     */
    synchronized boolean increment(AchievementsId id) {
        AchievementValue value = _achievements.get(id.name());
        if (value == null) {
            value = new AchievementValue(0, 0);
            _achievements.put(id.name(), value);
        }
        // The level is compared before and after, so the method returns true only on the step that
        // crosses a threshold: 4 to 5 scenes, for example, but not 5 to 6.
        int oldLevel = levelForProgress(id, value.progress);
        value.progress++;
        save();
        if (levelForProgress(id, value.progress) > oldLevel) {
            // The logged value is the new progress count, not the level.
            Analytics.getInstance().analyticsUnlockAchievement(id.name(), String.valueOf(value.progress));
            return true;
        }
        return false;
    }

    public void incrementAndNotifyAchievement(AchievementsId id) {
        // The toast appears only on a level-up and names just this id.
        if (increment(id)) {
            ArrayList<String> reached = new ArrayList<>();
            reached.add(id.name());
            CustomNotificationsManager.getInstance().showNotificationForAchivements(reached);
        }
    }

    /**
     * Counts one more finished scene. Returns the achievements that reached a new level, for the
     * caller to show; empty when none did.
     */
    public ArrayList<String> finishedScene(String sceneName) {
        ArrayList<String> reached = new ArrayList<>();
        if (increment(AchievementsId.NumberOfFinishedScenes)) {
            reached.add(AchievementsId.NumberOfFinishedScenes.name());
        }
        return reached;
    }

    /**
     * Merges the server's values: each achievement keeps the larger progress and the larger
     * claimed level of the two sides, so nothing reached on either device is lost.
     */
    public synchronized void updateClaimDataFromOnline(Map<String, AchievementValue> onlineAchievements) {
        // Example: a local value of 10,2 merged with an online value of 7,3 becomes 10,3.
        for (Map.Entry<String, AchievementValue> entry : onlineAchievements.entrySet()) {
            AchievementValue online = entry.getValue();
            AchievementValue local = _achievements.get(entry.getKey());
            if (local == null) {
                // A new object is stored, so later local changes do not alter the objects in the
                // caller's map.
                _achievements.put(entry.getKey(), new AchievementValue(online.progress, online.claimedLevel));
            } else {
                local.progress = Math.max(local.progress, online.progress);
                local.claimedLevel = Math.max(local.claimedLevel, online.claimedLevel);
            }
        }
        // Saved even when the online map is empty.
        save();
    }

    /**
     * Sends every achievement to the current user's record. Only when logged in; fire-and-forget.
     */
    public synchronized void postClaimLevelsToOnline() {
        // When logged out, nothing is sent and nothing is queued for later.
        if (!OnlineHelperFunctions.isLoggedIn()) {
            return;
        }
        List<AchievementMapTupleInputList> achievements = new ArrayList<>();
        for (Map.Entry<String, AchievementValue> entry : _achievements.entrySet()) {
            // AchievementInput takes the claimed level first and the progress second, the reverse
            // of the stored order.
            AchievementInput value = new AchievementInput(entry.getValue().claimedLevel, entry.getValue().progress);
            achievements.add(new AchievementMapTupleInputList(Input.fromNullable(entry.getKey()), Input.fromNullable(value)));
        }

        OnlineHelperFunctions.getInstance().postAchievements(achievements);
    }
}
