// Stand-in for Firebase Remote Config: defaults from the app's XML; its backend is the system properties "remoteconfig.<key>".
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String BACKEND_PREFIX = "remoteconfig.";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** Reads the <defaultsMap><entry><key/><value/></entry></defaultsMap> resource. */
    public void setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlResourceParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlResourceParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null && value != null) {
                        read.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "Could not read the defaults", e);
            return;
        }
        defaults = read;
    }

    /** Activates what the backend holds; the result tells whether the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(BACKEND_PREFIX)) {
                fetched.put(name.substring(BACKEND_PREFIX.length()), System.getProperty(name));
            }
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return new Task<>(changed);
    }

    /** The active value, then the default; null when neither has the key. */
    private String[] candidates(String key) {
        return new String[]{active.get(key), defaults.get(key)};
    }

    private String firstOf(String key) {
        String[] values = candidates(key);
        return values[0] != null ? values[0] : values[1];
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(firstOf(key));
    }

    public String getString(String key) {
        String value = firstOf(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        for (String value : candidates(key)) {
            if (value != null && TRUE.matcher(value).matches()) {
                return true;
            }
            if (value != null && FALSE.matcher(value).matches()) {
                return false;
            }
        }
        return false;
    }

    public long getLong(String key) {
        for (String value : candidates(key)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
                // null or not a long: try the next source
            }
        }
        return 0;
    }

    public double getDouble(String key) {
        for (String value : candidates(key)) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException | NullPointerException ignored) {
                // null or not a number: try the next source
            }
        }
        return 0;
    }
}
