// Stand-in for the Rhythm ad SDK's AdStatus: the state an ad reports itself ready in.
package com.qualara.sdk.display;

public enum AdStatus { ready }
