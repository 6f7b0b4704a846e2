package com.facebook.share.d;

import android.app.Activity;
import android.content.Intent;

import com.facebook.c0;
import com.facebook.e0;
import com.facebook.share.c.f_2;
import com.facebook.share.c.j;

/**
 * Stand-in for the Facebook share dialog (a sign-in service's, not rebuilt here): j() starts a
 * share activity for result, carrying the photo's width and height when there is one; an OK
 * result is a share, anything else a cancel.
 */
public class a {

    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void h(c0 callbackManager, final e0<com.facebook.share.a> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new com.facebook.share.a());
            } else {
                callback.onCancel();
            }
        });
    }

    public void j(f_2 content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE, content.link), REQUEST_CODE);
    }

    public void j(j content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setType("image/*");
        if (content.photo.bitmap != null) {
            intent.putExtra("width", content.photo.bitmap.getWidth());
            intent.putExtra("height", content.photo.bitmap.getHeight());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
