// Stand-in for the MoPub SDK's MoPubBrowser: the in-app browser activity MoPub opens for ad clicks
// (callers only test whether the current activity is one).
package com.mopub.common;

import android.app.Activity;

public class MoPubBrowser extends Activity {
}
