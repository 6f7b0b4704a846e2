/*
 * Keeps one random UUID per install in private shared preferences.
 */
package com.cocos.modules.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtil {

    private static final String PREFS = "device";
    private static final String KEY_UUID = "uuid";

    /**
     * A random id made on first use and kept for this install.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // Only the first call creates an id. apply writes asynchronously, and later calls return
        // the same value until the app data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
