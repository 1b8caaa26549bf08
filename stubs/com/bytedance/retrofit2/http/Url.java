package com.bytedance.retrofit2.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the game SDK's http annotation (not here): the path that takes the place of the method's. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Url {}
