// Stand-in for the Rhythm ad SDK's Transitions: the entry and exit animations of its activities.
package com.qualara.sdk;

public final class Transitions {
    private Transitions() {}

    public enum Type { system }
}
