// Stand-in for the Facebook profile of the stand-in sign-in; a change notifies the live ProfileTrackers.
package com.facebook;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;
    private final String name;
    private final String email;

    public Profile(String id, String firstName, String name, String email) {
        this.id = id;
        this.firstName = firstName;
        this.name = name;
        this.email = email;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            ProfileTracker.changed(old, profile);
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJSONObject() {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("first_name", firstName);
        fields.put("name", name);
        fields.put("email", email);
        return new JSONObject(fields);
    }
}
