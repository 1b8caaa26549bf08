/*
 * Emoticon model with localized name and description lookups, plus conversion to and from a
 * message payload map. generateMessageContent writes the six keys that constructEmoticon reads
 * back. The static extract methods go through the registered IEmoticonService, which returns a
 * cached emoticon when one is known and otherwise builds a new one.
 */
package com.bytedance.ttgame.module.emoticon.api.model;

import android.support.annotation.Nullable;

import com.bytedance.ttgame.core.ISdkEngineService;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;

import java.util.HashMap;
import java.util.Map;

public class Emoticon {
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

    public String localPath;

    @Nullable
    public String getCurrentName() {
        if (emoticonNames != null) {
            String language = SdkEngine.getInstance().getComponent(ISdkEngineService.class).getLanguage();
            // Uses the same fallback as Album: exact language, then "zh-hans" for "zh", then
            // "default". It returns null if none of these keys exist.
            if (emoticonNames.containsKey(language)) {
                return emoticonNames.get(language);
            } else if ("zh".equals(language) && emoticonNames.containsKey("zh-hans")) {
                return emoticonNames.get("zh-hans");
            } else {
                return emoticonNames.get("default");
            }
        }
        return null;
    }

    @Nullable
    public String getCurrentDesc() {
        if (emoticonDescs != null) {
            String language = SdkEngine.getInstance().getComponent(ISdkEngineService.class).getLanguage();
            if (emoticonDescs.containsKey(language)) {
                return emoticonDescs.get(language);
            } else if ("zh".equals(language) && emoticonDescs.containsKey("zh-hans")) {
                return emoticonDescs.get("zh-hans");
            } else {
                return emoticonDescs.get("default");
            }
        }
        return null;
    }

    /**
     * These key names must match what constructEmoticon reads. Type is boxed as an Integer and
     * width and height as Doubles, and both kinds are read back through Number.
     */
    public Map generateMessageContent() {
        Map map = new HashMap();
        map.put("emoticon_id", emoticonId);
        map.put("emoticon_album_id", albumId);
        map.put("emoticon_type", emoticonType);
        map.put("emoticon_format", emoticonFormat);
        map.put("emoticon_width", emoticonWidth);
        map.put("emoticon_height", emoticonHeight);
        return map;
    }

    /**
     * An IEmoticonService must be registered. The returned object is the cached emoticon when its
     * id is already known, so the map's type, format and size are then ignored.
     */
    public static Emoticon extractFromMessageContent(Map map) {
        IEmoticonService service = ServiceManager.get().getService(IEmoticonService.class);
        return service.constructEmoticonWithContent(map);
    }

    /**
     * Takes the same payload as JSON text, which the service parses into a map before building the
     * emoticon.
     */
    public static Emoticon extractFromMessageContent(String content) {
        IEmoticonService service = ServiceManager.get().getService(IEmoticonService.class);
        return service.constructEmoticonWithContent(content);
    }
}
