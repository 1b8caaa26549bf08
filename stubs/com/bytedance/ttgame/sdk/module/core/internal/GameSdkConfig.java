package com.bytedance.ttgame.sdk.module.core.internal;

/** Stand-in for the game SDK's config (not here): the host sets appId and the signed-in user's uniqueId. */
public class GameSdkConfig {
    public static String uniqueId;
    public String appId;

    public static String getUniqueId() {
        return uniqueId;
    }
}
