/*
 * Holds the module's file and model-conversion helpers. The file helpers catch IOException
 * themselves: readFile gives null, writeFile prints the trace, and unzipFile prints it and returns
 * false. toAlbum and toEmoticon copy a server record into the public model by turning it into a
 * JSON tree with the one shared Gson and reading that tree back. Fields therefore match by name,
 * and fields with no counterpart are dropped. toEmoticon then asks EmoticonManager for the local
 * path.
 */
package emoticon.optional;

import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;
import com.bytedance.ttgame.module.emoticon.model.AlbumInfo;
import com.bytedance.ttgame.module.emoticon.model.EmoticonInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EmoticonUtils {
    public static final Gson gson = new Gson();

    /**
     * turns an id into one path segment: no separator and no "." or ".." stay in it
     */
    public static String encodePath(String id) {
        // URLEncoder escapes '/', '\' and '%', so 'a/b' becomes 'a%2Fb', but it keeps '.', hence
        // the replace: '..' becomes '%2E%2E', a plain name rather than the parent folder.
        return URLEncoder.encode(id, StandardCharsets.UTF_8).replace(".", "%2E");
    }

    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(String path, String content) {
        try {
            File file = new File(path);
            // Creates any missing parent folders, so Files.write only has to create or truncate
            // the file itself.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, so the recursion stops there and just deletes it.
        // Folders are emptied first because delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean unzipFile(String zipFile, String destDir) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            // Every extracted path must start with this prefix. The trailing separator stops a
            // sibling such as 'out2' from passing as a child of 'out'.
            String dest = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // An entry named like '../x' resolves outside dest, so extraction stops and
                // returns false; entries already written stay on disk.
                if (!file.getCanonicalPath().startsWith(dest)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    // Copies only the current entry's bytes, because the stream ends each read at
                    // the entry boundary. REPLACE_EXISTING lets a repeated unzip overwrite earlier
                    // files.
                    Files.copy(zis, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Album toAlbum(AlbumInfo info) {
        Album album = gson.fromJson(gson.toJsonTree(info), Album.class);
        // Replaced by a fresh list, whatever the Gson copy put there, so each item gets its local
        // path through toEmoticon. A null source list gives an empty list.
        album.albumEmoticons = new ArrayList<>();
        if (info.albumEmoticons != null) {
            for (EmoticonInfo emoticonInfo : info.albumEmoticons) {
                album.albumEmoticons.add(toEmoticon(emoticonInfo));
            }
        }
        return album;
    }

    public static Emoticon toEmoticon(EmoticonInfo info) {
        Emoticon emoticon = gson.fromJson(gson.toJsonTree(info), Emoticon.class);
        // EmoticonInfo has no local path field, so the path is set after the copy, from the album
        // id, emoticon id and format.
        emoticon.localPath = EmoticonManager.getInstance().getEmoticonPath(info.albumId, info.emoticonId, info.emoticonFormat);
        return emoticon;
    }
}
