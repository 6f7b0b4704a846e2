/*
 * Runs the runtime-permission flow for one activity and reports the outcome through
 * PermissionInterface callbacks. requestPermissions asks only for the permissions that are still
 * denied. The activity has to forward its permission results to requestPermissionsResult so the
 * matching request code leads to requestPermissionsSuccess or requestPermissionsFail. Both result
 * methods return true when they claim the request code.
 */
package com.cocos.modules.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class PermissionHelper {

    /**
     * Request code that onActivityResult treats as belonging to this helper.
     */
    private static final int NOT_NOTICE = 2;

    private AlertDialog alertDialog;

    private Activity mActivity;

    private PermissionInterface mPermissionInterface;

    private AlertDialog mDialog;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * If nothing is denied, success is reported at once without a system prompt, so the callback
     * can run synchronously inside this call.
     */
    public void requestPermissions() {
        String[] permissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (permissions != null && permissions.length > 0) {
            PermissionUtil.requestPermissions(mActivity, permissions, mPermissionInterface.getPermissionsRequestCode());
        } else {
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            // An interrupted request comes back with empty arrays and grants nothing.
            boolean isAllGranted = grantResults.length > 0;
            // Stops at the first non-granted entry. For example, grants of [GRANTED, DENIED] end
            // with isAllGranted false and the fail callback.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                mPermissionInterface.requestPermissionsSuccess();
            } else {
                mPermissionInterface.requestPermissionsFail();
            }
            // True means this helper consumed the result; other request codes are left to the
            // caller.
            return true;
        }
        return false;
    }

    /**
     * Claims request code 2 whatever the resultCode or data.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NOT_NOTICE) {
            return true;
        } else {
            return false;
        }
    }
}
