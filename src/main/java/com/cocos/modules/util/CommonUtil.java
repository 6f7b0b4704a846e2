/*
 * Tests whether a package is installed by asking the package manager for its info.
 */
package com.cocos.modules.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean checkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is the not-installed answer, not an error.
            return false;
        }
    }
}
