/*
 * Carries only a bitmap, unlike Facebook's, which also takes an image URL and caption.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for a Facebook share photo, made by its builder.
 */
public class SharePhoto {
    public final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}
