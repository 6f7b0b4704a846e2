package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook login manager (a sign-in service, not rebuilt here). It starts a login
 * activity for result; its answer comes back through the registered callback manager: OK with
 * "token" and "uid" extras is a login, OK without them an error, anything else a cancel.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    private AccessToken current;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            String token = data == null ? null : data.getStringExtra("token");
            String uid = data == null ? null : data.getStringExtra("uid");
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                callback.onError(new FacebookException("login failed: no access token"));
                return;
            }
            current = new AccessToken(token, uid);
            callback.onSuccess(new LoginResult(current));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        current = null;
    }
}
