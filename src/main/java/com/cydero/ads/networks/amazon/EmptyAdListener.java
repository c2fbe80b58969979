package com.cydero.ads.networks.amazon;

import com.amazon.device.ads.DefaultAdListener;

/**
 * No-op Amazon AdListener; callers override only the callbacks they need.
 */
public class EmptyAdListener extends DefaultAdListener {
}
