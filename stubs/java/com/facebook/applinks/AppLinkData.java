package com.facebook.applinks;

import android.content.Context;

/**
 * Stand-in for Facebook's deferred app link data: there is never a deferred link here.
 */
public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }
}
