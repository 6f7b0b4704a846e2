/*
 * Checks which permissions are still missing and asks Android for them. The outcome comes back to
 * the activity's onRequestPermissionsResult under the given request code.
 */
package com.cocos.modules.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * The permissions of the list that are not granted yet.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        // The input order is kept, and the array is empty when every permission is granted.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the system dialog and its result are asynchronous.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
