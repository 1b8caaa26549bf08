/*
 * Carries the server id and role id handed to IEmoticonService.config.
 */
package com.bytedance.ttgame.module.emoticon.api;

public class EmoticonConfig {
    public String serverId;
    public String roleId;
}
