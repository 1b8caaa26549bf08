package com.bytedance.retrofit2.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the game SDK's http annotation (not here): a GET to this path, or to the @Url. */
@Retention(RetentionPolicy.RUNTIME)
public @interface GET {
    String value() default "";
}
