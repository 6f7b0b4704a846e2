/*
 * Reads the app's own package data and the device's build fields for reporting. The version name
 * and code come from this app's PackageInfo.
 */
package com.cocos.modules.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtil {

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDevicModel() {
        return Build.MODEL;
    }

    public static String getDeviceDetailModel() {
        // For example, a maker "Acme" and a model "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This app's own package should always be found, so the checked exception is turned
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
