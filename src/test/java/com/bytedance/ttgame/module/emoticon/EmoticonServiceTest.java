/*
 * Tests the service parts that need no server. The first is the per-role base path built by
 * config. The second is the round trip of an emoticon's message content, through the Map and
 * through JSON. The third is the choice of album and emoticon names and descriptions by the
 * default locale, with null when no names are set.
 */
package com.bytedance.ttgame.module.emoticon;

import com.bytedance.ttgame.module.emoticon.api.EmoticonConfig;
import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import emoticon.optional.EmoticonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmoticonServiceTest {
    private final IEmoticonService service = Host.start();

    @Test
    public void configBuildsOneFolderPerRole() throws Exception {
        // EmoticonConfig has no equals of its own, so this asserts the service keeps the very
        // object passed in.
        EmoticonConfig config = Host.config(service, "s1", "r1");
        assertEquals(config, service.getConfig());
        // The base path must lie under the app's external 'emoticons' folder and end with user,
        // server and role folders, as in .../user-1/s1/r1/.
        String root = RuntimeEnvironment.getApplication().getExternalFilesDir("emoticons").getPath();
        String base = service.getBasePath();
        assertTrue(base, base.startsWith(root) && base.endsWith("user-1" + File.separator + "s1" + File.separator + "r1" + File.separator));

        Host.config(service, "s1", "r2");
        assertNotEquals(base, service.getBasePath());

        // Drops a length of 6, which equals 's1' + separator + 'r1' + separator for a
        // one-character separator, leaving the path up to the user folder.
        String prefix = base.substring(0, base.length() - "s1/r1/".length());
        // The checks require each id to stay one plain folder. Escaped as encodePath does it,
        // '../x' and 'a/b' become '%2E%2E%2Fx' and 'a%2Fb'.
        Host.config(service, "../x", "a/b");
        String tricky = service.getBasePath();
        assertTrue(tricky, tricky.startsWith(prefix));
        // split drops trailing empty parts, so the final separator adds nothing and 2 means
        // exactly two folders.
        assertEquals(2, tricky.substring(prefix.length()).split(File.separator).length);
        // Equal absolute and canonical paths mean no '.' or '..' segment moved the location.
        assertEquals(new File(tricky).getAbsolutePath(), new File(tricky).getCanonicalPath());
    }

    @Test
    public void messageContentComesBack() {
        Emoticon emoticon = new Emoticon();
        emoticon.emoticonId = "e1";
        emoticon.albumId = "a1";
        emoticon.emoticonType = 2;
        emoticon.emoticonFormat = "gif";
        emoticon.emoticonWidth = 64;
        // A whole number and a fraction both have to come back exactly, with a delta of 0.
        emoticon.emoticonHeight = 48.5;
        Map content = emoticon.generateMessageContent();
        // Each field is checked twice, once after parsing the JSON text and once from the Map
        // itself.
        for (Emoticon back : new Emoticon[]{Emoticon.extractFromMessageContent(EmoticonUtils.gson.toJson(content)),
                Emoticon.extractFromMessageContent(content)}) {
            assertEquals("e1", back.emoticonId);
            assertEquals("a1", back.albumId);
            assertEquals(2, back.emoticonType);
            assertEquals("gif", back.emoticonFormat);
            assertEquals(64, back.emoticonWidth, 0);
            assertEquals(48.5, back.emoticonHeight, 0);
        }
    }

    @Test
    public void namesFollowTheLanguage() {
        Map<String, String> names = Map.of("default", "D", "en", "E", "zh-hans", "Z");
        Album album = new Album();
        album.albumNames = names;
        album.albumDescs = names;
        Emoticon emoticon = new Emoticon();
        emoticon.emoticonNames = names;
        emoticon.emoticonDescs = names;
        // 'en' picks E, 'zh' picks the zh-hans entry Z, and 'fr', having no entry, falls back to
        // default D.
        for (String[] languageAndName : new String[][]{{"en", "E"}, {"zh", "Z"}, {"fr", "D"}}) {
            // Sets the JVM-wide default locale, which the SdkEngine stub's getLanguage reports; it
            // is not restored afterwards.
            Locale.setDefault(new Locale(languageAndName[0]));
            assertEquals(languageAndName[1], album.getCurrentName());
            assertEquals(languageAndName[1], album.getCurrentDesc());
            assertEquals(languageAndName[1], emoticon.getCurrentName());
            assertEquals(languageAndName[1], emoticon.getCurrentDesc());
        }
        // With no name map at all, each getter must give null rather than throw.
        assertNull(new Album().getCurrentName());
        assertNull(new Album().getCurrentDesc());
        assertNull(new Emoticon().getCurrentName());
        assertNull(new Emoticon().getCurrentDesc());
    }
}
