// Stand-in for the StartApp SDK's Ad: what a listener callback is about.
package com.startapp.android.publish;

public interface Ad {
    String getErrorMessage();
}
