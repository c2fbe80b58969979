// Stand-in for the Rubicon ad SDK's HTMLBrowserView (older MBS set): the in-app browser activity for
// ad clicks. It opens the URL of its "cust_url" extra in a WebView; when it closes it broadcasts the
// action of its "close_intent" extra (by default the HTML ad's own dismissal action).
package com.syrodex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HTMLBrowserView extends Activity {
    static final String DEFAULT_CLOSE_ACTION = "com.syrodex.sdk.mbsad.htmlbrowser.dismissed";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("cust_url");
        if (url != null) webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        String action = getIntent().getStringExtra("close_intent");
        sendBroadcast(new Intent(action != null ? action : DEFAULT_CLOSE_ACTION));
        webView.destroy();
        super.onDestroy();
    }
}
