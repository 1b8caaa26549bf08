/*
 * Connects the public emoticon service interface to the shared EmoticonManager singleton. config
 * must be called before the other methods: it keeps the given config and initialises the manager
 * with the app context, app id, unique id, and the config's server and role ids. Every other
 * method hands its call straight to the manager, so its result depends on that setup.
 */
package com.bytedance.ttgame.module.emoticon;

import android.support.annotation.NonNull;

import com.bytedance.ttgame.module.emoticon.api.EmoticonConfig;
import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;
import com.bytedance.ttgame.module.emoticon.api.listener.ResultListener;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import emoticon.optional.EmoticonManager;
import emoticon.optional.EmoticonUtils;

import java.util.List;
import java.util.Map;

public class EmoticonService implements IEmoticonService {
    private static final String TAG = "EmoticonService";
    /**
     * Holds the config from the last config() call. It stays null until then, and getConfig
     * returns it as it is.
     */
    EmoticonConfig mConfig;

    @Override
    public void config(@NonNull EmoticonConfig config) {
        mConfig = config;
        // init also clears the manager's album list and rebuilds its storage directory. Calling
        // config again with another server or role therefore switches to that role's saved data.
        EmoticonManager.getInstance().init(SdkCoreData.getInstance().getAppContext(),
                SdkCoreData.getInstance().getConfig().appId,
                GameSdkConfig.getUniqueId(),
                config.serverId,
                config.roleId);
    }

    @Override
    public EmoticonConfig getConfig() {
        return mConfig;
    }

    @Override
    public String getBasePath() {
        return EmoticonManager.getInstance().getBasePath();
    }

    @Override
    public Emoticon getEmoticon(String albumId, String emoticonId) {
        return EmoticonManager.getInstance().getEmoticon(albumId, emoticonId);
    }

    @Override
    public void loadAlbumList(@NonNull ResultListener<List<Album>> listener) {
        EmoticonManager.getInstance().loadAlbumList(listener);
    }

    @Override
    public Emoticon constructEmoticonWithContent(Map emoticonContent) {
        return EmoticonManager.getInstance().constructEmoticon(emoticonContent);
    }

    @Override
    public Emoticon constructEmoticonWithContent(String emoticonContent) {
        // Parses the JSON text into an untyped Map with the shared Gson. Gson turns its numbers
        // into Double, which constructEmoticon accepts because it reads them through Number.
        Map map = EmoticonUtils.gson.fromJson(emoticonContent, Map.class);
        return EmoticonManager.getInstance().constructEmoticon(map);
    }

    @Override
    public void downloadEmoticonList(List<String> emoticonIdList, ResultListener<List<Emoticon>> listener) {
        EmoticonManager.getInstance().downloadEmoticons(emoticonIdList, listener);
    }
}
