// Stand-in for the Facebook Android SDK's GameRequestDialog (a sign-in service, not rebuilt here):
// show() starts the request screen for a result (action ACTION, extras "message", "title", "to");
// RESULT_OK gives the request id and recipients from the result's extras "request" and "to[i]",
// as the SDK reads them; any other result cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final String ACTION = "com.facebook.GAME_REQUEST";

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        private Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(CallbackManager.GAME_REQUEST_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Any result other than RESULT_OK with data cancels here; this stub never calls
                // onError, which the SDK can.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return;
                }
                List<String> recipients = new ArrayList<String>();
                while (data.hasExtra("to[" + recipients.size() + "]")) {
                    recipients.add(data.getStringExtra("to[" + recipients.size() + "]"));
                }
                callback.onSuccess(new Result(data.getStringExtra("request"), recipients));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION)
                .putExtra("message", content.getMessage())
                .putExtra("title", content.getTitle())
                .putExtra("to", content.getTo());
        activity.startActivityForResult(intent, CallbackManager.GAME_REQUEST_REQUEST_CODE);
    }
}
