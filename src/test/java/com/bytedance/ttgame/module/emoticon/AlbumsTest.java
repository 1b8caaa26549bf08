/*
 * Exercises album loading and emoticon download end to end. Before each test, a copy of the
 * stubs/albums fixtures goes into a temporary folder, a local EmoticonServer serves it through the
 * HTTP proxy settings, and the service is configured as server s1, role r1. Each test then edits
 * that copy, changing albums.json text or the served files, and reloads. It then checks what the
 * service keeps, replaces or deletes under its base path. The server is stopped after every test.
 */
package com.bytedance.ttgame.module.emoticon;

import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;
import com.bytedance.ttgame.module.emoticon.api.Result;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;

import emoticon.optional.EmoticonRemoteClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import server.EmoticonServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final IEmoticonService service = Host.start();
    private Path albums;
    private EmoticonServer server;

    @Before
    public void serve() throws Exception {
        albums = temp.getRoot().toPath();
        // albums.json is the album list; the other five are the served emoticon files, named
        // album/id.
        for (String file : new String[]{"albums.json", "basic/red", "basic/green", "basic/blue", "warm/orange", "warm/yellow"}) {
            // Files.copy does not create parent folders, so the album folder is made first.
            Files.createDirectories(albums.resolve(file).getParent());
            Files.copy(Paths.get("stubs/albums", file), albums.resolve(file));
        }
        server = Host.serve(albums.toFile());
        Host.config(service, "s1", "r1");
    }

    @After
    public void stop() {
        server.stop();
    }

    private List<Album> load() throws Exception {
        // The test requires code 0 and shows the message if the code differs.
        Result<List<Album>> result = Host.await(service::loadAlbumList);
        assertEquals(result.message, 0, result.code);
        return result.data;
    }

    private void editAlbums(String from, String to) throws Exception {
        Path json = albums.resolve("albums.json");
        // This is a plain text replace, so the from text must match the fixture's exact spacing.
        // If it finds nothing, the file stays unchanged without any error.
        Files.writeString(json, Files.readString(json, UTF_8).replace(from, to), UTF_8);
    }

    private String file(String albumId, String emoticonId) {
        // The base path ends with a separator, as this concatenation relies on. Album folder and
        // emoticon id follow, with no format extension.
        return service.getBasePath() + albumId + File.separator + emoticonId;
    }

    @Test
    public void firstLoadDownloadsEveryAlbum() throws Exception {
        List<Album> list = load();
        // Order is checked, not just membership: warm first, then basic with its three emoticons.
        assertEquals("warm", list.get(0).albumId);
        assertEquals("basic", list.get(1).albumId);
        assertEquals(3, list.get(1).albumEmoticons.size());
        for (Album album : list) {
            for (Emoticon emoticon : album.albumEmoticons) {
                assertEquals(file(album.albumId, emoticon.emoticonId), emoticon.localPath);
                assertTrue(emoticon.localPath, new File(emoticon.localPath).isFile());
            }
        }
        // Besides the emoticon files, a load must leave a file named config in the base path.
        assertTrue(new File(service.getBasePath() + "config").isFile());

        assertEquals(file("basic", "green"), service.getEmoticon("basic", "green").localPath);
        // orange exists only in warm, so getEmoticon must look inside the named album rather than
        // search every album.
        assertNull(service.getEmoticon("basic", "orange"));
        assertNull(service.getEmoticon("basic", "nothing"));
    }

    @Test
    public void anotherRoleGetsItsOwnFiles() throws Exception {
        load();
        // Role r2 has a different base path, so the second load must download the files again into
        // the new folder.
        Host.config(service, "s1", "r2");
        load();
        assertTrue(new File(file("warm", "yellow")).isFile());
    }

    @Test
    public void raisedVersionReplacesTheFiles() throws Exception {
        load();
        byte[] blue = Files.readAllBytes(albums.resolve("basic/blue"));
        // Gives red on the server blue's bytes and raises basic's albumVersion from 1 to 2; the
        // edit string finds basic by its albumOrder 2. The reload must fetch red again, so the
        // local red then matches blue.
        Files.write(albums.resolve("basic/red"), blue);
        editAlbums("\"albumVersion\": 1, \"albumOrder\": 2", "\"albumVersion\": 2, \"albumOrder\": 2");
        load();
        assertArrayEquals(blue, Files.readAllBytes(Paths.get(file("basic", "red"))));
    }

    @Test
    public void removedAlbumIsDeleted() throws Exception {
        load();
        // Renames warm to cool both in albums.json and as a served folder. After the reload, cool
        // takes warm's place in the order and the local warm folder must be gone.
        editAlbums("\"albumId\": \"warm\"", "\"albumId\": \"cool\"");
        Files.move(albums.resolve("warm"), albums.resolve("cool"));
        List<Album> list = load();
        assertEquals(Arrays.asList("cool", "basic"), Arrays.asList(list.get(0).albumId, list.get(1).albumId));
        assertFalse(new File(service.getBasePath() + "warm").exists());
    }

    @Test
    public void unreachableServerFallsBackToTheSavedConfig() throws Exception {
        load();
        // With the server stopped, the same role s1/r1 must still get both albums from what the
        // first load saved.
        server.stop();
        Host.config(service, "s1", "r1");
        assertEquals(2, load().size());

        // Role r3 never loaded, so with no server the load must fail with code -9999 and a
        // message.
        Host.config(service, "s1", "r3");
        Result<List<Album>> result = Host.await(service::loadAlbumList);
        assertEquals(-9999, result.code);
        assertNotNull(result.message);
    }

    @Test
    public void downloadedEmoticonsLandInTheirAlbum() throws Exception {
        // No album load happens first, so a download by id alone must find each emoticon's album.
        // The unknown id 'nothing' is dropped, leaving 2 results.
        Result<List<Emoticon>> result = Host.await(listener ->
                service.downloadEmoticonList(Arrays.asList("red", "nothing", "yellow"), listener));
        assertEquals(2, result.data.size());
        for (Emoticon emoticon : result.data) {
            assertTrue(new File(file(emoticon.albumId, emoticon.emoticonId)).isFile());
        }
        assertEquals(file("warm", "yellow"), service.getEmoticon("warm", "yellow").localPath);
        // Comparing bytes proves the local red file holds the served content.
        assertArrayEquals(Files.readAllBytes(albums.resolve("basic/red")), Files.readAllBytes(Paths.get(file("basic", "red"))));
    }

    @Test
    public void failedDownloadIsNotDone() throws Exception {
        String dest = temp.getRoot() + "/downloads/red";
        // The proxy set in Host.serve routes this request to the local server, which has no file
        // for 'nothing', so downloadFile must return false.
        assertFalse(EmoticonRemoteClient.getInstance().downloadFile("http://img-api.example/files?id=nothing", dest));

        // A one-shot loopback socket on a free port answers with a chunk announced as 16 bytes
        // (hex 10) but sends only 'part' before closing, so the body ends early.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF_8));
                    // Reads request header lines up to the blank line that ends them, then
                    // answers.
                    while (!request.readLine().isEmpty()) {
                    }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\npart".getBytes(UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            assertFalse(EmoticonRemoteClient.getInstance().downloadFile("http://127.0.0.1:" + cut.getLocalPort() + "/files?id=red", dest));
        }
    }
}
