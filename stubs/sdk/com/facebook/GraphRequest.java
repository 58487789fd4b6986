// Part of the Facebook SDK 4.x stand-in: the Graph API answered in memory. /me gives the profile a
// test's own call sets (only the requested fields), /me/feed posts when the token may publish.
// Answers come on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static JSONObject profile = new JSONObject();
    public static final List<Bundle> posts = new ArrayList<>();

    private final AccessToken token;
    private final String path;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String path, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "/me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    /**
     * The graphObject argument is ignored, so only the parameters set later get posted; the
     * Facebook SDK sends the object's fields.
     */
    public static GraphRequest newPostRequest(AccessToken token, String path, JSONObject graphObject, Callback callback) {
        return new GraphRequest(token, path, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        // Any token other than the current one, compared by identity, is rejected; Facebook
        // validates the token on its servers.
        if (token != AccessToken.getCurrentAccessToken())
            return new GraphResponse(null, new FacebookRequestError("Error validating access token"));
        try {
            if (path.equals("/me")) {
                JSONObject user = new JSONObject();
                for (String field : parameters.getString("fields", "id").split(","))
                    if (profile.has(field))
                        user.put(field, profile.get(field));
                return new GraphResponse(user, null);
            }
            if (!token.getPermissions().contains("publish_actions"))
                return new GraphResponse(null, new FacebookRequestError("(#200) The user hasn't authorized the application to perform this action"));
            posts.add(parameters);
            return new GraphResponse(new JSONObject().put("id", "post-" + posts.size()), null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }
}
