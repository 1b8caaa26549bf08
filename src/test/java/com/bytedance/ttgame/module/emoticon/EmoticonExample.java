/*
 * Prints each step of a host's use of the module against a local EmoticonServer serving the
 * -Dalbums folder. The steps are: load the albums and list each emoticon's local file, look up the
 * first emoticon, round-trip its message content, then download the -Dids ids. It asserts nothing;
 * the output is for reading.
 */
package com.bytedance.ttgame.module.emoticon;

import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;
import com.bytedance.ttgame.module.emoticon.api.Result;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import emoticon.optional.EmoticonUtils;
import server.EmoticonServer;

/**
 * The host's part and every job, on the server's stand-in serving -Dalbums, downloading -Dids:
 * mvn -q test -Dtest=EmoticonExample -Dalbums=stubs/albums -Dids=red,yellow
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonExample {
    @Test
    public void run() throws Exception {
        EmoticonServer server = Host.serve(new File(System.getProperty("albums", "stubs/albums")));
        IEmoticonService service = Host.start();
        Host.config(service, "server-1", "role-1");
        System.out.println("base path: " + service.getBasePath());

        Result<List<Album>> albums = Host.await(service::loadAlbumList);
        System.out.println("loadAlbumList: code " + albums.code + " " + albums.message);
        Emoticon first = null;
        // A failed load can leave data null; the empty list keeps the loop from throwing.
        for (Album album : albums.data == null ? Arrays.<Album>asList() : albums.data) {
            System.out.println("album " + album.albumId + " version " + album.albumVersion + ": " + album.getCurrentName());
            for (Emoticon emoticon : album.albumEmoticons) {
                System.out.println("  " + emoticon.emoticonId + " " + emoticon.localPath + " exists: " + new File(emoticon.localPath).exists());
                // Keeps the first emoticon met, in album then emoticon order, for the lookup
                // below.
                first = first == null ? emoticon : first;
            }
        }

        if (first != null) {
            Emoticon emoticon = service.getEmoticon(first.albumId, first.emoticonId);
            System.out.println("getEmoticon(" + first.albumId + ", " + first.emoticonId + "): " + emoticon.getCurrentName() + " " + emoticon.localPath);
            // Turns the Map from generateMessageContent into JSON text, so the String form of
            // extractFromMessageContent is the one exercised.
            String content = EmoticonUtils.gson.toJson(emoticon.generateMessageContent());
            System.out.println("message content: " + content);
            Emoticon back = Emoticon.extractFromMessageContent(content);
            System.out.println("extracted: " + back.albumId + "/" + back.emoticonId + " type " + back.emoticonType + " "
                    + back.emoticonFormat + " " + back.emoticonWidth + "x" + back.emoticonHeight);
        }

        // Ids come comma-separated, as in -Dids=red,yellow.
        List<String> ids = Arrays.asList(System.getProperty("ids", "").split(","));
        Result<List<Emoticon>> downloaded = Host.await(listener -> service.downloadEmoticonList(ids, listener));
        System.out.println("downloadEmoticonList " + ids + ": code " + downloaded.code + " " + downloaded.message);
        for (Emoticon emoticon : downloaded.data) {
            System.out.println("  " + emoticon.emoticonId + " " + emoticon.localPath + " exists: " + new File(emoticon.localPath).exists());
        }
        server.stop();
    }
}
