package com.facebook.share.c;

import android.net.Uri;

/**
 * Stand-in for Facebook share content of a link, made by its builder f_2.a.
 */
public class f_2 {
    public final Uri link;

    private f_2(Uri link) {
        this.link = link;
    }

    public static class a {
        private Uri link;

        public a h(Uri link) {
            this.link = link;
            return this;
        }

        public f_2 n() {
            return new f_2(link);
        }
    }
}
