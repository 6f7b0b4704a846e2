/*
 * A lazily made singleton holding the app's plugins keyed by PluginConfig id. AppActivity calls
 * init from onCreate, which rebuilds the map and initialises each plugin. It then fans activity
 * results and destroy out to every plugin in insertion order. Other code can fetch a single plugin
 * by id with getSDK.
 */
package com.cocos.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.plugins.AliCloudOssPlugin;
import com.cocos.plugins.BuglyPlugin;
import com.cocos.plugins.FacebookPlugin;
import com.cocos.plugins.PluginConfig;
import com.cocos.plugins.googleplay.GooglePlayPlugin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the plugins by their PluginConfig id and passes the activity's lifecycle on to them.
 */
public class SDKWrapper {

    /**
     * Created on the first call to shared, with no locking.
     */
    private static SDKWrapper mInstance;

    /**
     * A LinkedHashMap keeps insertion order, so init, results and destroy reach the plugins in the
     * order init adds them.
     */
    private final Map<Integer, SDKInterface> mSdks = new LinkedHashMap<>();

    public static SDKWrapper shared() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Makes the plugins anew and initialises each with the context, an Activity.
     */
    public void init(Context context) {
        // Clearing first means a second onCreate replaces the old plugins instead of keeping both.
        mSdks.clear();
        mSdks.put(PluginConfig.FACEBOOK, new FacebookPlugin());
        mSdks.put(PluginConfig.GOOGLE_PLAY, new GooglePlayPlugin());
        mSdks.put(PluginConfig.BUGLY, new BuglyPlugin());
        mSdks.put(PluginConfig.ALI_CLOUD_OSS, new AliCloudOssPlugin());
        for (SDKInterface sdk : mSdks.values()) {
            sdk.init(context);
        }
    }

    /**
     * The plugin under pluginId, or null.
     */
    public SDKInterface getSDK(int pluginId) {
        // Ids that init never adds give null; the tests expect PluginConfig.APPLE to be absent.
        return mSdks.get(pluginId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKInterface sdk : mSdks.values()) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (SDKInterface sdk : mSdks.values()) {
            sdk.onDestroy();
        }
    }

    /**
     * Every method has an empty default, so a plugin overrides only the hooks it needs. SDKWrapper
     * itself calls only init, onActivityResult and onDestroy.
     */
    public interface SDKInterface {
        default void init(Context context) {
        }

        /**
         * The only hook declared to throw a checked exception.
         */
        default void login() throws IOException {
        }

        default void logout() {
        }

        default void pay(String info) {
        }

        default void share(String info) {
        }

        default void onResume() {
        }

        default void onPause() {
        }

        default void onStop() {
        }

        default void onDestroy() {
        }

        default void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        default void onNewIntent(Intent intent) {
        }

        default void onRestart() {
        }

        default void onBackPressed() {
        }

        default void onSaveInstanceState(Bundle outState) {
        }

        default void onRestoreInstanceState(Bundle savedInstanceState) {
        }

        default void onStart() {
        }

        default void onLowMemory() {
        }

        default void onConfigurationChanged(Configuration newConfig) {
        }
    }
}
