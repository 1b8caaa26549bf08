/*
 * The data part of a FetchResponse: a mode and the album records.
 */
package com.bytedance.ttgame.module.emoticon.model;

import java.util.List;

public class AlbumsConfig {
    public int mode;
    public List<AlbumInfo> albums;
}
