// Stand-in for the Rhythm ad SDK's DisplayAdPlacement: where a display ad is placed.
package com.qualara.sdk.display;

public enum DisplayAdPlacement { screenchange, inpage }
