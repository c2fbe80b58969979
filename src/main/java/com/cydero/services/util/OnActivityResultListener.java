/*
 * Callback that receives an activity's result code and intent, without the request code.
 */
package com.cydero.services.util;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int resultCode, Intent data);
}
