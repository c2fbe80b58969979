package com.renvifen.core.ads.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies a custom config name to use instead of the interface name. See
 * {@link AdConfigFactory} for usage.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ConfigName {
    // Must be non-blank; a blank value fails verification.
    String value();
}
