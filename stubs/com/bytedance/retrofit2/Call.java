package com.bytedance.retrofit2;

import java.io.IOException;

import sdk.main.HttpResponse;

/** Stand-in for the game SDK's Retrofit call (not here): execute() sends the request. */
public interface Call<T> {
    HttpResponse<T> execute() throws IOException;
}
