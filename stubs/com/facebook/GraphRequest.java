// Stand-in for the Facebook Android SDK's GraphRequest (a sign-in service, not rebuilt here): it
// answers on the main looper from the current token's user, who has no friends on this stand-in;
// a post is given a new id.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static int postCount = 0;

    private final AccessToken accessToken;
    private final String graphPath;
    private final JSONObject graphObject;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, callback);
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(accessToken, graphPath, graphObject, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers locally without any network call and returns nothing, whereas the SDK sends the
     * request and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(answer());
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        JSONObject json = new JSONObject();
        try {
            if (graphObject != null) {
                json.put("id", accessToken.getUserId() + "_" + (++postCount));
            } else if (graphPath.equals("me")) {
                Bundle user = accessToken.getUser();
                for (String field : parameters.getString("fields", "id").split(",")) {
                    json.put(field.trim(), user.getString(field.trim()));
                }
            } else if (graphPath.equals("me/friends")) {
                // Friends are always an empty list here, whereas the SDK returns the friends the
                // server reports.
                json.put("data", new JSONArray());
            } else {
                return new GraphResponse(null, new FacebookRequestError("Unknown path components: /" + graphPath));
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(json, null);
    }
}
