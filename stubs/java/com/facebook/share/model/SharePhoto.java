package com.facebook.share.c;

import android.graphics.Bitmap;

/**
 * Stand-in for a Facebook share photo, made by its builder i.a.
 */
public class i {
    public final Bitmap bitmap;

    private i(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class a {
        private Bitmap bitmap;

        public a k(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public i d() {
            return new i(bitmap);
        }
    }
}
