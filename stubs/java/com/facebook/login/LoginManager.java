package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.c0;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook login manager (a sign-in service, not rebuilt here). l() starts a login
 * activity for result; its answer comes back through the registered callback manager: OK with
 * "token" and "uid" extras is a login, OK without them an error, anything else a cancel.
 */
public class e0 {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static final e0 instance = new e0();

    private AccessToken current;

    public static e0 g() {
        return instance;
    }

    public void q(c0 callbackManager, final com.facebook.e0<g0> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            String token = data == null ? null : data.getStringExtra("token");
            String uid = data == null ? null : data.getStringExtra("uid");
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                callback.a(new com.facebook.g0("login failed: no access token"));
                return;
            }
            current = new AccessToken(token, uid);
            callback.onSuccess(new g0(current));
        });
    }

    public void l(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void m() {
        current = null;
    }
}
