package com.facebook.share.c;

/**
 * Stand-in for Facebook share content of one photo, made by its builder j.a.
 */
public class j {
    public final i photo;

    private j(i photo) {
        this.photo = photo;
    }

    public static class a {
        private i photo;

        public a n(i photo) {
            this.photo = photo;
            return this;
        }

        public j p() {
            return new j(photo);
        }
    }
}
