package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Retrofit;

/** Stand-in for the game SDK's network service (not here); sdk.main.RetrofitCreator implements it. */
public interface IRetrofitService {
    Retrofit createNewRetrofit(String baseUrl);
}
