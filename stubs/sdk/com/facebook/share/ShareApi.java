// Part of the Facebook SDK 4.x stand-in (see com.facebook.login.LoginManager): shares through the
// Graph API, which needs a signed-in user allowed to publish.
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
    private final ShareLinkContent content;
    private String message;

    public ShareApi(ShareLinkContent content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void share(FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onError(new FacebookException("Attempted to share without a signed-in user"));
            return;
        }
        GraphRequest request = GraphRequest.newPostRequest(token, "/me/feed", null, response -> {
            if (response.getError() != null)
                callback.onError(new FacebookException(response.getError().getErrorMessage()));
            else
                callback.onSuccess(new Sharer.Result(response.getJSONObject().optString("id")));
        });
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        if (content.getContentUrl() != null)
            parameters.putString("link", content.getContentUrl().toString());
        request.setParameters(parameters);
        request.executeAsync();
    }
}
