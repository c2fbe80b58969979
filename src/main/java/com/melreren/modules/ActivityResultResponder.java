/*
 * Handles an activity result given its request code, result code and Intent.
 */
package com.melreren.modules;

import android.content.Intent;

public interface ActivityResultResponder
{
    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
}
