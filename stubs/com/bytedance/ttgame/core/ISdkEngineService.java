package com.bytedance.ttgame.core;

/** Stand-in for the game SDK engine's service (not here). */
public interface ISdkEngineService {
    String getLanguage();
}
