/*
 * Registers and removes activity result responders, and supplies a small icon value.
 */
package com.melreren.modules;

public interface MainActivityUtility
{
    void removeResponder(ActivityResultResponder responder);
    int getSmallIcon();
    void addResponder(ActivityResultResponder responder);
}
