// Stand-in for the Facebook Android SDK's LoginManager (a sign-in service, not rebuilt here): a
// login starts the login screen for a result (action LOGIN_ACTION, extras "client_id" and
// "permissions"). RESULT_OK signs in the user whose profile the result's extras hold (the one
// already signed in if it has none) with the permissions asked for added to those held; a
// cancelled screen cancels the login.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";

    private static LoginManager instance = null;

    private Collection<String> pendingPermissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                Collection<String> asked = pendingPermissions;
                pendingPermissions = new ArrayList<String>();
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return;
                }
                AccessToken current = AccessToken.getCurrentAccessToken();
                Bundle user = data != null ? data.getExtras() : null;
                Set<String> permissions = new HashSet<String>(asked);
                if (current != null && (user == null || current.getUserId().equals(user.getString("id")))) {
                    user = user != null ? user : current.getUser();
                    permissions.addAll(current.getPermissions());
                }
                if (resultCode != Activity.RESULT_OK || user == null) {
                    callback.onError(new FacebookException("Login failed"));
                    return;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), permissions, user);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    /**
     * Both login methods share one path here, skipping the SDK's check that throws
     * FacebookException when a read login names a publish permission or the reverse.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        pendingPermissions = permissions;
        Intent intent = new Intent(LOGIN_ACTION)
                .putExtra("client_id", FacebookSdk.getApplicationId())
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
    }

    /**
     * Only clears the token, whereas the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
