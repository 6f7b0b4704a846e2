package com.facebook.share.model;

/**
 * Stand-in for Facebook share content of one photo, made by its builder.
 */
public class SharePhotoContent {
    public final SharePhoto photo;

    private SharePhotoContent(SharePhoto photo) {
        this.photo = photo;
    }

    public static class Builder {
        private SharePhoto photo;

        public Builder addPhoto(SharePhoto photo) {
            this.photo = photo;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photo);
        }
    }
}
