/*
 * Holds a code, a message and an EmoticonsList, read by Gson from a server answer.
 */
package com.bytedance.ttgame.module.emoticon.net;

import com.bytedance.ttgame.module.emoticon.model.EmoticonsList;

public class EmoticonsByIdsResponse {
    public int code;
    public String message;
    public EmoticonsList data;
}
