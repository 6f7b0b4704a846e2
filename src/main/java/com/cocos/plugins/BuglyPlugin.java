/*
 * Starts Bugly crash reporting in init and forwards user ids and JavaScript errors to it. init
 * sets the app version and device model, then raises isInit. reportUser and reportErrorMsg do
 * nothing until that flag is set, so calls made before init are dropped. The lifecycle hooks are
 * empty.
 */
package com.cocos.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cocos.modules.util.AppUtil;
import com.cocos.service.SDKWrapper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class BuglyPlugin implements SDKWrapper.SDKInterface {
    private Activity mActivity;
    private String TAG = "BuglyPlugin";
    private int mPluginId = PluginConfig.BUGLY;
    /**
     * Guards both report methods and is set only at the end of init.
     */
    private boolean isInit = false;


    /**
     * Passed as the extra-data map to postException; nothing in this class assigns it, so it stays
     * null.
     */
    private Map<String, String> map = null;

    @Override
    public void init(Context context) {
        mActivity = (Activity) context;

        // 初始化Bugly
        CrashReport.initCrashReport(mActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppVersion(mActivity.getApplicationContext(), AppUtil.getVersionName(mActivity));
        CrashReport.setDeviceModel(mActivity.getApplicationContext(), AppUtil.getDeviceDetailModel());
        // Set after the three CrashReport calls, so if one of them throws, the flag stays false
        // and reports stay off.
        isInit = true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }


    public void reportUser(String userId) {
        if (!isInit) {
            return;
        }
        CrashReport.setUserId(userId);
    }

    /**
     * msg and stack come as given by the JS side and are posted under category 5 with the name
     * "JSError".
     */
    public void reportErrorMsg(String msg, String stack) {
        if (!isInit) {
            return;
        }
        CrashReport.postException(5, "JSError", msg, stack, map);
    }

}
