package com.bytedance.ttgame.core;

import java.util.Locale;

/** Stand-in for the game SDK engine (not here): its one component gives the app's current language. */
public class SdkEngine implements ISdkEngineService {
    private static final SdkEngine instance = new SdkEngine();

    public static SdkEngine getInstance() {
        return instance;
    }

    public <T> T getComponent(Class<T> cls) {
        return cls.cast(this);
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
