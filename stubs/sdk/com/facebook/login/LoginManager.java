// Stand-in for the Facebook SDK 4.x (login, Graph requests, share dialog and share API). Nobody is
// really signed in: a login opens the Facebook login page as an activity for result, and only a
// result a test's own call makes with signedIn() signs a user in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public final class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();

    private DefaultAudience audience;
    private LoginBehavior behavior;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The login page's answer for a user who signs in and grants these permissions. */
    public static Intent signedIn(String token, String... permissions) {
        return new Intent().putExtra("access_token", token).putExtra("permissions", permissions);
    }

    /** The login page's answer when it fails. */
    public static Intent failed(String message) {
        return new Intent().putExtra("error", message);
    }

    public LoginManager setDefaultAudience(DefaultAudience value) {
        audience = value;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior value) {
        behavior = value;
        return this;
    }

    /**
     * The stored audience and behavior go unused here, while the Facebook SDK applies them to the
     * login request.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("permissions", permissions.toArray(new String[0])), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("access_token")) {
                callback.onCancel();
            } else {
                AccessToken token = new AccessToken(data.getStringExtra("access_token"),
                        new HashSet<>(Arrays.asList(data.getStringArrayExtra("permissions"))));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
