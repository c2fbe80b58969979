// Stand-in for the MoPub SDK's MoPubActivity: the activity MoPub shows its own full-screen ads in
// (callers only test whether the current activity is one).
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubActivity extends Activity {
}
