// Stand-in for Facebook Login (a remote service): signs in one local profile on the main thread, reporting to the callback and ProfileTrackers,
// or reports a login dialog the user closed when a test sets cancelling.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    public static boolean cancelling;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelling) {
                callback.onCancel();
                return;
            }
            Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), "1", expires));
            if (callback != null) {
                callback.onSuccess(new LoginResult());
            }
            Profile.setCurrentProfile(new Profile("1", "Local", "Local User", "local.user@localhost"));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
