/*
 * Runs one OnThreadTask in two phases: onThreadRun on an AsyncTask worker thread, then
 * onThreadAfterRun on the UI thread once that work returns. Call execute() on the UI thread to get
 * this order.
 */
package com.cocos.modules.util.asyntask;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 封装AsyncTask，简化调用流程.
 */
public final class AsyncTaskSimpleWrap extends AsyncTask<Void, Void, Void> {

    private OnThreadTask threadTask;

    private Activity activity;

    public AsyncTaskSimpleWrap(Activity activity, OnThreadTask threadTask) {
        this.activity = activity;
        this.threadTask = threadTask;
    }

    /**
     * The return value is always null. An exception thrown by onThreadRun ends the task, and in
     * that case onThreadAfterRun is not reached.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        threadTask.onThreadRun();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        threadTask.onThreadAfterRun();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
