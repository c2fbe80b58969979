/*
 * Callback for activity lifecycle changes, each state passed as an int code.
 */
package com.melreren.modules;

public interface ActivityObserver
{
    static final public int CREATE  = 1;
    static final public int START   = 2;
    static final public int RESUME  = 3;
    static final public int PAUSE   = 4;
    static final public int STOP    = 5;
    static final public int RESTART = 6;
    static final public int DESTROY = 7;

    /**
     * The constants run from 1 to 7, so 0 matches no state.
     */
    void onStateChanged(int state);
}
