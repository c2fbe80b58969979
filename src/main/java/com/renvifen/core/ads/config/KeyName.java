package com.renvifen.core.ads.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies a custom key name for a given config method. See
 * {@link AdConfigFactory} for usage.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface KeyName {
    // Replaces the snake_case key derived from the getter name; must not be empty.
    String value();
}
