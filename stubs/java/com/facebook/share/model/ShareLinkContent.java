package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for Facebook share content of a link, made by its builder.
 */
public class ShareLinkContent {
    public final Uri link;

    private ShareLinkContent(Uri link) {
        this.link = link;
    }

    public static class Builder {
        private Uri link;

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(link);
        }
    }
}
