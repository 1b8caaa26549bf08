/*
 * Declares the module's calls: config sets the server and role, and getConfig and getBasePath read
 * back what it set up. loadAlbumList and downloadEmoticonList answer later through a
 * ResultListener. getEmoticon looks one emoticon up by album and id, and the two
 * constructEmoticonWithContent overloads build one from a Map or a String.
 */
package com.bytedance.ttgame.module.emoticon.api;

import android.support.annotation.NonNull;

import com.bytedance.ttgame.module.emoticon.api.listener.ResultListener;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;

import java.util.List;
import java.util.Map;

public interface IEmoticonService {
    void config(@NonNull EmoticonConfig config);

    EmoticonConfig getConfig();

    String getBasePath();

    Emoticon getEmoticon(String albumId, String emoticonId);

    void loadAlbumList(@NonNull ResultListener<List<Album>> listener);

    Emoticon constructEmoticonWithContent(Map emoticonContent);

    Emoticon constructEmoticonWithContent(String emoticonContent);

    void downloadEmoticonList(List<String> emoticonIdList, ResultListener<List<Emoticon>> listener);
}
