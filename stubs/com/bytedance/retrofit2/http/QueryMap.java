package com.bytedance.retrofit2.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the game SDK's http annotation (not here): a Map of query parameters. */
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryMap {}
