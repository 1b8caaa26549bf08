/*
 * Mirrors one album as the server's JSON gives it. EmoticonUtils.toAlbum copies its fields into an
 * Album through Gson by matching field names, then converts albumEmoticons one by one.
 */
package com.bytedance.ttgame.module.emoticon.model;

import java.util.List;
import java.util.Map;

public class AlbumInfo {
    public String albumId;
    public long albumCreateTime;
    public long albumUpdateTime;
    public int albumType;
    public String albumCoverId;
    public Map<String, String> albumNames;
    public Map<String, String> albumDescs;
    public Map<String, String> albumExt;
    public int albumOrder;
    public int albumVersion;
    public String albumUrl;

    public List<EmoticonInfo> albumEmoticons;
}
