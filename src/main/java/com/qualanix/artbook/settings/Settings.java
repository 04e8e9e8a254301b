/*
 * Stores app preferences as static accessors over a private SharedPreferences file named after the
 * package plus ".settings", with lists and maps kept there as JSON text. Each typed setter commits
 * synchronously and then calls realMultiThreadFlush, which, when called off the main thread, posts
 * one extra write onto the main thread. Overrides live in a second file, named after the package
 * plus ".overrides". Entries still under the legacy key in the main file are merged in when
 * overrides are read, and moved over when they are written. Drawing unlock state is cached in a
 * static set that is loaded on first use and replaced by unlockImageID.
 */
package com.qualanix.artbook.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.qualanix.artbook.ArtbookAplication;
import com.qualanix.artbook.inapp.SRSubscriptionModel;
import com.qualanix.artbook.model.MainMenuImageInfo;
import com.qualanix.artbook.model.ShaderType;
import com.qualanix.artbook.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings{
    public static final String kRunCount = "runCount";
    /**
     * Main-thread handler on which realMultiThreadFlush posts its follow-up write.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
    static final String kShaderType = "ShaderType";
    static final String kTermsAndPoliciesAccepted = "GDPR Terms and Policies Accepted";
    static final String kTermsAndPoliciesDisplayed = "GDPR Terms and Policies Displayed";
    static final String SETTINGS_KEY_HIDE_COMENTS_AND_FEEDBACK = "hideComentsAndFeedback";
    static final String SETTINGS_KEY_HIDE_COMPLETED = "hideCompleted";
    static final String SETTINGS_KEY_SHOW_POPUP_ACHIEVEMENT_NOTIFICATIONS = "hidePopupAchievementNotifications";
    static final String SETTINGS_KEY_AUTOSELECT_NEXT_COLOR = "autoSelectNextColor";
    static final String kMusicOn = "MusicOn";
    static final String kTutorialShown = "TutorialShown";
    static final String kRemovedWatermarkList = "RemovedWatermarkList";
    public static final String kUnlockedDrawingsList = "UnlockedDrawingsList";
    static final String OVERRIDES_KEY = "overrides";
    /**
     * Flipped by each posted flush, so consecutive flushes write alternating values under the key
     * "something".
     */
    static boolean changedStuff;
    /**
     * Cached copy of the stored unlocked-drawings set, null until isUnlocked or unlockImageID
     * first loads it. Only unlockImageID replaces it, so writing that key by another route leaves
     * this cache holding the earlier set.
     */
    static Set<String> unlockedDrawings;

    /**
     * The run count is set to 1, so a later incrementRunCount yields 2.
     */
    public static void acceptTermsAndPolicies()
    {
        setBoolean(kTermsAndPoliciesAccepted,true);
        //we also reset the run count
        setInt(kRunCount,1);
    }

    public static boolean getAutoSelectNextColor(){
        return sharedPrefs().getBoolean(SETTINGS_KEY_AUTOSELECT_NEXT_COLOR, false);
    }


    public static boolean getBoolean(String key, boolean def) {
        return sharedPrefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return sharedPrefs().getInt(key, def);
    }

    public static long getLong(String key, long def){
        return sharedPrefs().getLong(key, def);
    }

    /**
     * Reads the JSON object in the overrides file into a map, then lays legacy entries from the
     * main file over it, so a key present in both takes the legacy value: file {"a":"1"} and
     * legacy {"a":"2"} give a→"2". A missing or unparsable file contributes nothing, and an entry
     * that fails getString ends the loop with the earlier entries kept.
     */
    public static Map<String, String> getOverrides() {
        Map<String, String> oldOverrides = getStringMap(OVERRIDES_KEY);

        Context context = ArtbookAplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".overrides", Context.MODE_PRIVATE);
        Map<String, String> result = new HashMap<>();
        String overrides = prefs.getString(OVERRIDES_KEY, "");
        try{

            JSONObject obj = new JSONObject(overrides);

            Iterator<String> i = obj.keys();
            String key;
            while(i.hasNext()) {
                key = i.next();
                result.put(key, obj.getString(key));
            }
        } catch (JSONException ignored) {}

        if(!oldOverrides.isEmpty()) {
            result.putAll(oldOverrides);
        }
        return result;
    }

    public static Set<String> getRemovedWatermarks() {
        return getStringSet(kRemovedWatermarkList);
    }

    /**
     * Stored as the enum ordinal, defaulting to black_white. Reordering ShaderType changes which
     * type a stored number means, and a number past the last constant makes values()[indx] throw.
     */
    public static ShaderType getShaderType() {
        int indx = getInt(kShaderType, ShaderType.black_white.ordinal());
        return ShaderType.values()[indx];
    }

    public static String getString(String key, String def) {
        return sharedPrefs().getString(key, def);
    }

    /**
     * Parses the stored JSON array and adds each element's text form, so [1,"a"] becomes "1" and
     * "a". A missing key reads as "", which fails to parse and gives an empty list, as does any
     * malformed text.
     */
    public static List<String> getStringList(String key){
        List<String> result = new ArrayList<>();
        String listString = getString(key, "");

        try {
            JSONArray array = new JSONArray(listString);
            for(int i = 0; i < array.length(); ++i) {
                result.add(array.get(i).toString());
            }
        } catch (JSONException ignored) {}

        return result;

    }

    /**
     * Missing or malformed text gives an empty map, and a failure on one entry stops the loop with
     * the earlier entries kept.
     */
    public static Map<String, String> getStringMap(String key) {
        Map<String, String> result = new HashMap<>();
        String entryMapStr = getString(key, "");

        try{
            JSONObject obj = new JSONObject(entryMapStr);

            Iterator<String> i = obj.keys();
            String key_;
            while(i.hasNext()) {
                key_ = i.next();
                result.put(key_, obj.getString(key_));
            }
        } catch (JSONException ignored) {}

        return result;
    }

    /**
     * Returns the set held by SharedPreferences, which Android requires callers not to modify, or
     * a new empty set when the key is absent. Callers that change it should copy it first, as
     * unlockImageID does.
     */
    public static Set<String> getStringSet(String key) {
        Set<String> defaultSet = new HashSet<>();
        Set<String> set = sharedPrefs().getStringSet(key, defaultSet);
        if(set != null) return set;
        return defaultSet;
    }

    /**
     * True while a legacy overrides entry is still in the main settings file; setOverrides removes
     * that entry once it has merged it.
     */
    public static boolean hasOldOverrides() {
        return sharedPrefs().contains(OVERRIDES_KEY);
    }

    public static boolean hidesCompleted() {
        return sharedPrefs().getBoolean(SETTINGS_KEY_HIDE_COMPLETED, false);

    }

    public static void incrementRunCount()
    {
        int currentRunCount = getInt(kRunCount,0);
        currentRunCount++;
        setInt(kRunCount, currentRunCount);
    }

    public static boolean isMusicOn() {
        return getBoolean(kMusicOn, true);
    }

    /**
     * A drawing counts as unlocked when a subscription is active or it has any progress above
     * zero, with null progress counting as 0. Otherwise its name must be in the cached unlocked
     * set, which is loaded from storage on first use.
     */
    public static boolean isUnlocked(MainMenuImageInfo m){
        float progress = m.progress == null ? 0.0f : m.progress;
        if(SRSubscriptionModel.getInstance().currentIsActive() || progress > 0.0f) {
            return true;
        }
        if(unlockedDrawings == null) {
            unlockedDrawings = getStringSet(kUnlockedDrawingsList);
        }
        return unlockedDrawings.contains(m.name);
    }

    /**
     * On the main thread this returns at once; on any other thread it posts a write of "something"
     * to the main thread. That posted setBoolean runs on the main thread, so its own call here
     * returns immediately and the chain stops after one write.
     */
    static void realMultiThreadFlush() {
        if (Util.isMainThread())
            return;
        handler.post(() -> {
                setBoolean("something", changedStuff);
                changedStuff = !changedStuff;
        });
    }

    public static void removeKey(String key) {
        SharedPreferences.Editor editor = sharedPrefs().edit();
        editor.remove(key);
        editor.commit();
        realMultiThreadFlush();
    }

    public static void setAutoSelectNextColor(boolean autoSelectColor) {
        setBoolean(SETTINGS_KEY_AUTOSELECT_NEXT_COLOR, autoSelectColor);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs().edit();
        editor.putBoolean(key,value);
        editor.commit();
        realMultiThreadFlush();
    }

    public static void setDisplayedTermsAndPolicies()
    {
        setBoolean(kTermsAndPoliciesDisplayed, true);
    }

    public static void setHideComments(boolean hide) {
        setBoolean(SETTINGS_KEY_HIDE_COMENTS_AND_FEEDBACK, hide);
    }

    public static void setHidesCompleted(boolean hidesCompleted) {
        setBoolean(SETTINGS_KEY_HIDE_COMPLETED, hidesCompleted);
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
        realMultiThreadFlush();
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
        realMultiThreadFlush();
    }

    public static void setMusicOn(boolean isMusicOn) {
        setBoolean(kMusicOn, isMusicOn);
    }

    public static void setMusicTutorialShown(boolean shown) {
        setBoolean(kTutorialShown, shown);
    }

    /**
     * Legacy entries are copied into the caller's map, so the map must be mutable, and a legacy
     * value replaces the caller's value for the same key. The legacy key is then removed from the
     * main file. The merged map is written as one JSON object with apply, which saves
     * asynchronously, whereas the other setters use commit.
     */
    public static void setOverrides(Map<String, String> newOverrides) {
        Map<String, String> oldOverrides = getStringMap(OVERRIDES_KEY);
        if(!oldOverrides.isEmpty()) {
            newOverrides.putAll(oldOverrides);
            Settings.removeKey(OVERRIDES_KEY);
        }

        String overridesString = new JSONObject(newOverrides).toString();
        Context context = ArtbookAplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".overrides", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(OVERRIDES_KEY, overridesString);
        editor.apply();
    }

    public static void setRemovedWatermarks(Set<String> removedWatermarks) {
        setStringSet(kRemovedWatermarkList, removedWatermarks);
    }

    public static void setShaderType(ShaderType type) {
        setInt(kShaderType, type.ordinal());
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs().edit();
        editor.putString(key, value);
        editor.commit();
        realMultiThreadFlush();
    }

    public static void setStringList(String key, List<String> list){
        setString(key, new JSONArray(list).toString());
    }

    public static void setStringMap(String key, Map<String, String> mapValue){
        setString(key, new JSONObject(mapValue).toString());
    }

    public static void setStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = sharedPrefs().edit();
        editor.putStringSet(key, value);
        editor.commit();
        realMultiThreadFlush();
    }

    /**
     * Looked up on every call; every accessor except the overrides-file read and write in
     * getOverrides and setOverrides goes through this file.
     */
    static SharedPreferences sharedPrefs() {
        Context context = ArtbookAplication.getAppContext();
        return context.getSharedPreferences(context.getPackageName() + ".settings", Context.MODE_PRIVATE);
    }

    public static boolean shouldHideComments(boolean defaultVal) {
        return sharedPrefs().getBoolean(SETTINGS_KEY_HIDE_COMENTS_AND_FEEDBACK, defaultVal);
    }

    public static boolean termsAndPoliciesDisplayed()
    {
        return getBoolean(kTermsAndPoliciesDisplayed,false);
    }

    /**
     * Copies the cached set before adding or removing the id, since the set from getStringSet must
     * not be modified, then stores the copy and makes it the cache. Adding an id already present,
     * or removing an absent one, still rewrites the key.
     */
    public static void unlockImageID(String imageID, boolean unlock) {
        if(unlockedDrawings == null) {
            unlockedDrawings = getStringSet(kUnlockedDrawingsList);
        }
        Set<String> unlockedIds = new HashSet<>(unlockedDrawings);
        if(unlock) {

            unlockedIds.add(imageID);
        }
        else {
            unlockedIds.remove(imageID);
        }
        unlockedDrawings = unlockedIds;
        setStringSet(kUnlockedDrawingsList, unlockedIds);
    }

    public static boolean userAcceptedTermsAndPolicies()
    {
        return getBoolean(kTermsAndPoliciesAccepted,false);
    }

    public static boolean wasMusicTutorialShown() {
        return getBoolean(kTutorialShown, false);
    }
}
