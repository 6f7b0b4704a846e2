package com.cocos.modules.util.asyntask;

/**
 * Work for AsyncTaskSimpleWrap: onThreadRun on a background thread, then onThreadAfterRun on the
 * main thread.
 */
public interface OnThreadTask {

    void onThreadRun();

    void onThreadAfterRun();
}
