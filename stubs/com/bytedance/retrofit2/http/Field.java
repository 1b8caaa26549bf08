package com.bytedance.retrofit2.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the game SDK's http annotation (not here): a form field (read by no call here). */
@Retention(RetentionPolicy.RUNTIME)
public @interface Field {
    String value();
}
