// Stand-in for the Millennial Media SDK's MMAd: what a RequestListener callback is about.
package com.millennialmedia.android;

public interface MMAd {
}
