/*
 * Album model whose public fields are filled elsewhere. It also has two getters that pick the name
 * or description for the SDK's current language. Both resolve the same way: the exact language key
 * first, then "zh-hans" when the language is "zh", otherwise the "default" entry.
 */
package com.bytedance.ttgame.module.emoticon.api.model;

import android.support.annotation.Nullable;

import com.bytedance.ttgame.core.ISdkEngineService;
import com.bytedance.ttgame.core.SdkEngine;

import java.util.List;
import java.util.Map;

public class Album {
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

    /**
     * The manager's getEmoticon scans this list to find an emoticon by id when its cache misses.
     */
    public List<Emoticon> albumEmoticons;

    @Nullable
    public String getCurrentName() {
        if (albumNames != null) {
            String language = SdkEngine.getInstance().getComponent(ISdkEngineService.class).getLanguage();
            // Example: language "zh" with keys {"zh-hans", "default"} returns the zh-hans text.
            // Language "fr" with keys {"en", "default"} returns the default text. The result is
            // null when neither key matches and "default" is absent.
            if (albumNames.containsKey(language)) {
                return albumNames.get(language);
            } else if ("zh".equals(language) && albumNames.containsKey("zh-hans")) {
                return albumNames.get("zh-hans");
            } else {
                return albumNames.get("default");
            }
        }
        return null;
    }

    @Nullable
    public String getCurrentDesc() {
        if (albumDescs != null) {
            String language = SdkEngine.getInstance().getComponent(ISdkEngineService.class).getLanguage();
            if (albumDescs.containsKey(language)) {
                return albumDescs.get(language);
            } else if ("zh".equals(language) && albumDescs.containsKey("zh-hans")) {
                return albumDescs.get("zh-hans");
            } else {
                return albumDescs.get("default");
            }
        }
        return null;
    }
}
