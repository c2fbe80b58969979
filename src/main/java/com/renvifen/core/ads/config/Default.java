/*
 * Gives a getter a string fallback, used when no source holds its key, then coerced.
 */
package com.renvifen.core.ads.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Default {
    String value();
}
