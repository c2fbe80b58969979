/*
 * Memberless marker annotation; RetentionPolicy.SOURCE keeps it out of class files.
 */
package com.mopub.mobileads.orphan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.SOURCE)
public @interface Orphan {
}
