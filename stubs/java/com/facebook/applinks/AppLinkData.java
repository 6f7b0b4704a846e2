package com.facebook.applinks;

import android.content.Context;

/**
 * Stand-in for Facebook's deferred app link data: there is never a deferred link here.
 */
public class a {

    public interface b_2 {
        void a(a appLinkData);
    }

    public static void c(Context context, b_2 handler) {
        handler.a(null);
    }
}
