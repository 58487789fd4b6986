// Part of the Facebook SDK 4.x stand-in (see com.facebook.login.LoginManager).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final String contentTitle;
    private final String contentDescription;
    private final Uri contentUrl;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    public String getContentTitle() { return contentTitle; }
    public String getContentDescription() { return contentDescription; }
    public Uri getContentUrl() { return contentUrl; }
    public Uri getImageUrl() { return imageUrl; }

    public static final class Builder {
        private String contentTitle;
        private String contentDescription;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentTitle(String value) { contentTitle = value; return this; }
        public Builder setContentDescription(String value) { contentDescription = value; return this; }
        public Builder setContentUrl(Uri value) { contentUrl = value; return this; }
        public Builder setImageUrl(Uri value) { imageUrl = value; return this; }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
