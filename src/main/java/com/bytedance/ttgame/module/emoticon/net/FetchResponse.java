/*
 * Holds a code, a message and an AlbumsConfig from a server answer.
 */
package com.bytedance.ttgame.module.emoticon.net;

import com.bytedance.ttgame.module.emoticon.model.AlbumsConfig;

public class FetchResponse {
    public int code;
    public String message;
    public AlbumsConfig data;
}
