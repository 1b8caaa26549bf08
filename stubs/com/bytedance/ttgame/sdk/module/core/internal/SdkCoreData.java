package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

/** Stand-in for the game SDK's core data (not here): the host sets appContext and config.appId. */
public class SdkCoreData {
    private static final SdkCoreData instance = new SdkCoreData();
    public Context appContext;
    public final GameSdkConfig config = new GameSdkConfig();

    public static SdkCoreData getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public GameSdkConfig getConfig() {
        return config;
    }
}
