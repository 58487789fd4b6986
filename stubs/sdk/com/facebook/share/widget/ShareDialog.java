// Part of the Facebook SDK 4.x stand-in (see com.facebook.login.LoginManager): opens the share
// page as an activity for result; RESULT_OK with "postId" is a post, anything else a cancel. It
// can show unless a test's own call says the Facebook app is missing.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static boolean available = true;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return available && contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription()).setData(content.getContentUrl()), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        manager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("postId"))
                callback.onSuccess(new Sharer.Result(data.getStringExtra("postId")));
            else
                callback.onCancel();
        });
    }
}
