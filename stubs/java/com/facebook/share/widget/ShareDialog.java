package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook share dialog (a sign-in service's, not rebuilt here): show() starts a
 * share activity for result, carrying the photo's width and height when there is one; an OK
 * result is a share, anything else a cancel.
 */
public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE, content.link), REQUEST_CODE);
    }

    public void show(SharePhotoContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setType("image/*");
        if (content.photo.bitmap != null) {
            intent.putExtra("width", content.photo.bitmap.getWidth());
            intent.putExtra("height", content.photo.bitmap.getHeight());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
