/*
 * Mirrors one emoticon from the server's JSON. EmoticonUtils.toEmoticon copies it into an Emoticon
 * and uses albumId, emoticonId and emoticonFormat to set its local path.
 */
package com.bytedance.ttgame.module.emoticon.model;

import java.util.Map;

public class EmoticonInfo {
    public String emoticonId;
    public int emoticonType;
    public String emoticonFormat;
    public double emoticonWidth;
    public double emoticonHeight;
    public Map<String, String> emoticonNames;
    public Map<String, String> emoticonDescs;
    public Map<String, String> emoticonExt;
    public String emoticonKey;
    public String albumId;
    public int emoticonOrder;
    public String emoticonUrl;
}
