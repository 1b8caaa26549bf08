/*
 * Process-wide store of emoticon albums for one user, server and role. init sets that identity and
 * a per-role directory under the app's external files, and must run before the other calls.
 * loadAlbumList fetches the album list in the background and merges it with a list saved in a
 * "config" file, downloading and unpacking changed album archives along the way. It then saves the
 * merged list back and rebuilds the in-memory caches. downloadEmoticons fetches single emoticon
 * files into the same directory tree, and getEmoticon and constructEmoticon answer from the
 * caches.
 */
package emoticon.optional;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.ttgame.module.emoticon.api.Result;
import com.bytedance.ttgame.module.emoticon.api.listener.ResultListener;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;
import com.bytedance.ttgame.module.emoticon.model.AlbumInfo;
import com.bytedance.ttgame.module.emoticon.model.AlbumsConfig;
import com.bytedance.ttgame.module.emoticon.model.EmoticonInfo;
import com.bytedance.ttgame.module.emoticon.model.EmoticonsList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmoticonManager {
    private static EmoticonManager instance = new EmoticonManager();

    /**
     * Both caches are synchronized maps because background tasks fill them while callers read
     * them. albumCache is keyed by album id and emoticonCache by emoticon id alone.
     */
    private Map<String, Album> albumCache = Collections.synchronizedMap(new HashMap<String, Album>());
    private Map<String, Emoticon> emoticonCache = Collections.synchronizedMap(new HashMap<String, Emoticon>());

    /**
     * The last merged album list. Null means it has not been read from disk yet; init resets it so
     * the next load reads the new role's config file.
     */
    private List<AlbumInfo> cachedAlbums;
    private String basePath;
    private String appId;
    private String uniqueId;
    private String serverId;
    private String roleId;

    private EmoticonManager() {

    }

    public static EmoticonManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String uniqueId, String serverId, String roleId) {
        this.appId = appId;
        this.uniqueId = uniqueId;
        this.serverId = serverId;
        this.roleId = roleId;
        cachedAlbums = null;

        updateBasePath(context, uniqueId, serverId, roleId);
    }

    private void updateBasePath(Context context, String uniqueId, String serverId, String roleId) {
        String root = context.getExternalFilesDir("emoticons").getPath();
        // Each identity part goes through encodePath, and the path ends in a separator so callers
        // can append album ids or file names directly. The layout is
        // root/uniqueId/serverId/roleId/.
        basePath = root + File.separator + EmoticonUtils.encodePath(uniqueId) + File.separator
                + EmoticonUtils.encodePath(serverId) + File.separator
                + EmoticonUtils.encodePath(roleId) + File.separator;
    }

    public void loadAlbumList(@NonNull final ResultListener<List<Album>> listener) {
        TaskExecutor.run(new BackgroundTask<Result<List<Album>>>() {
            @Override
            public Result<List<Album>> execute() {
                // The remote fetch happens before the disk read. Its failure is reported only when
                // no local list can be found.
                Result<AlbumsConfig> response = EmoticonRemoteClient.getInstance().fetchAlbums(appId, uniqueId, serverId, roleId);
                AlbumsConfig config = response.data;
                // The saved config is read at most once per init. A missing, empty or unparsable
                // file leaves cachedAlbums null.
                if (cachedAlbums == null) {
                    String configStr = EmoticonUtils.readFile(basePath + "config");
                    if (!TextUtils.isEmpty(configStr)) {
                        try {
                            AlbumsConfig cachedConfig = EmoticonUtils.gson.fromJson(configStr, AlbumsConfig.class);
                            if (cachedConfig != null) {
                                cachedAlbums = cachedConfig.albums;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Example: on a first launch while offline there is no saved file and the code is
                // non-zero, so the server code and message are returned. When a saved list exists,
                // a failed fetch still returns the saved albums.
                if (cachedAlbums == null && response.code != 0) {
                    Result<List<Album>> error = new Result<>();
                    error.code = response.code;
                    error.message = response.message;
                    return error;
                }

                List<AlbumInfo> newAlbums = null;
                if (config != null) {
                    // mergeAlbums returns null for any mode other than 1. In that case, or when
                    // the fetch gave no data, nothing is written and the saved list is used.
                    newAlbums = mergeAlbums(config.mode, cachedAlbums, config.albums);
                    if (newAlbums != null) {
                        cachedAlbums = newAlbums;
                        // The merged list replaces config.albums before serialising. The saved
                        // file then describes the albums actually kept on disk, including old
                        // entries kept when a download failed.
                        config.albums = newAlbums;
                        // write back to config
                        EmoticonUtils.writeFile(basePath + "config", EmoticonUtils.gson.toJson(config));
                    }
                }

                if (newAlbums == null) {
                    newAlbums = cachedAlbums;
                }

                // Both caches are rebuilt from the chosen list. Emoticons added earlier by
                // downloadEmoticons are dropped too and must be downloaded again.
                albumCache.clear();
                emoticonCache.clear();

                Result<List<Album>> result = new Result<>();
                List<Album> albums = new ArrayList<>();
                if (newAlbums != null) {
                    for (AlbumInfo info : newAlbums) {
                        Album album = EmoticonUtils.toAlbum(info);
                        albums.add(album);
                        albumCache.put(album.albumId, album);
                    }
                }

                result.data = albums;
                return result;
            }
        }, new ResultCallback<Result<List<Album>>>() {
            @Override
            public void onResult(Result<List<Album>> result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * For mode 1, compares the local and server lists by album id. Albums found only locally have
     * their directories deleted. New albums, or albums with a higher albumVersion, are downloaded
     * as a zip, unpacked into a "_tmp" directory and renamed over the old directory. The result
     * follows the server list and is then sorted by albumOrder.
     */
    private List<AlbumInfo> mergeAlbums(int mode, List<AlbumInfo> cachedAlbums, List<AlbumInfo> newlyAlbums) {
        if (mode == 1) {
            Map<String, AlbumInfo> localMap = new HashMap<>();
            if (cachedAlbums != null) {
                for (AlbumInfo album : cachedAlbums) {
                    localMap.put(album.albumId, album);
                }
            }

            Map<String, AlbumInfo> netMap = new HashMap<>();
            if (newlyAlbums != null) {
                for (AlbumInfo album : newlyAlbums) {
                    netMap.put(album.albumId, album);
                }
            }

            Set<String> deleteAlbumIds = new HashSet<>();
            Set<String> updateAlbumIds = new HashSet<>();
            Set<String> appendAlbumIds = new HashSet<>();

            for (AlbumInfo album : localMap.values()) {
                if (!netMap.containsKey(album.albumId)) {
                    deleteAlbumIds.add(album.albumId);
                }
            }

            for (AlbumInfo album : netMap.values()) {
                if (!localMap.containsKey(album.albumId)) {
                    appendAlbumIds.add(album.albumId);
                } else if (localMap.get(album.albumId).albumVersion < album.albumVersion) {
                    updateAlbumIds.add(album.albumId);
                }
            }

            for (String id : deleteAlbumIds) {
                // A directory is deleted only when its path resolves inside basePath.
                if (isUnderBasePath(basePath + id)) {
                    EmoticonUtils.deleteFile(new File(basePath + id));
                }
            }

            List<AlbumInfo> result = new ArrayList<>();

            if (newlyAlbums != null) {
                for (AlbumInfo album : newlyAlbums) {
                    if (appendAlbumIds.contains(album.albumId) || updateAlbumIds.contains(album.albumId)) {
                        String albumZip = basePath + album.albumId + ".zip";
                        String tmpDir = basePath + album.albumId + "_tmp/";
                        // All three paths must resolve under basePath before anything is
                        // downloaded. Because && short-circuits, a failed check skips the download
                        // and counts as a failure.
                        boolean success = isUnderBasePath(albumZip)
                                && isUnderBasePath(tmpDir)
                                && isUnderBasePath(basePath + album.albumId)
                                && EmoticonRemoteClient.getInstance().downloadFile(album.albumUrl, albumZip);
                        if (success) {
                            success = EmoticonUtils.unzipFile(albumZip, tmpDir);
                            if (success) {
                                File dir = new File(basePath + album.albumId + "/");
                                if (dir.exists()) {
                                    EmoticonUtils.deleteFile(dir);
                                }
                                // Unpacking into the temporary directory first means a failed
                                // unzip leaves the existing album directory untouched.
                                new File(tmpDir).renameTo(dir);
                            }
                        }

                        // On failure, an album that was already known keeps its old local entry,
                        // and a new album is left out. Example: the server sends A at v2 and a new
                        // B; both downloads fail and local A is at v1, so the result holds only A
                        // at v1.
                        if (!success) {
                            if (localMap.containsKey(album.albumId)) {
                                result.add(localMap.get(album.albumId));
                            }
                        } else {
                            result.add(album);
                        }
                    } else {
                        result.add(album);
                    }
                }
            }

            // Sorts by ascending albumOrder, so orders 3, 1, 2 become 1, 2, 3. Collections.sort is
            // stable, so albums with equal orders keep the server's order.
            Collections.sort(result, new Comparator<AlbumInfo>() {
                @Override
                public int compare(AlbumInfo o1, AlbumInfo o2) {
                    return o1.albumOrder - o2.albumOrder;
                }
            });
            return result;
        }
        return null;
    }

    public String getEmoticonPath(String albumId, String emoticonId, String format) {
        // Builds basePath/albumId/emoticonId, the same layout downloadEmoticons writes to.
        String path = basePath + albumId + File.separator + emoticonId;
        EmoticonLogger.debug("Emoticon", "getEmoticonPath: " + path);
        return path;
    }

    public void downloadEmoticons(final List<String> emoticonIds, final ResultListener<List<Emoticon>> listener) {
        TaskExecutor.run(new BackgroundTask<Result<List<Emoticon>>>() {
            @Override
            public Result<List<Emoticon>> execute() {
                // The request's code and message are passed to the listener unchanged. data lists
                // only the emoticons whose file was written.
                Result<EmoticonsList> fcResult = EmoticonRemoteClient.getInstance().fetchEmoticons(appId, uniqueId, serverId, roleId, emoticonIds);
                EmoticonsList emoticonsList = fcResult.data;
                Result<List<Emoticon>> result = new Result<>();
                result.code = fcResult.code;
                result.message = fcResult.message;

                List<EmoticonInfo> emoticonInfos = new ArrayList<>();
                if (emoticonsList != null && emoticonsList.emoticonList != null) {
                    emoticonInfos.addAll(emoticonsList.emoticonList);
                }

                List<Emoticon> gotEmoticons = new ArrayList<>();
                for (EmoticonInfo info : emoticonInfos) {
                    String path = basePath + info.albumId + File.separator + info.emoticonId;
                    // Entries whose path would resolve outside basePath are skipped, as are failed
                    // downloads. Both are missing from result.data without any per-item error.
                    if (!isUnderBasePath(path)) {
                        continue;
                    }
                    boolean ret = EmoticonRemoteClient.getInstance().downloadFile(info.emoticonUrl, path);
                    if (ret) {
                        Emoticon emoticon = EmoticonUtils.toEmoticon(info);
                        gotEmoticons.add(emoticon);
                        emoticonCache.put(emoticon.emoticonId, emoticon);
                    }
                }

                result.data = gotEmoticons;
                return result;
            }
        }, new ResultCallback<Result<List<Emoticon>>>() {
            @Override
            public void onResult(Result<List<Emoticon>> result) {
                listener.onResult(result);
            }
        });
    }

    public Emoticon constructEmoticon(Map map) {
        // If the emoticon is cached, the cached one is returned. Otherwise the map must contain
        // emoticon_type, emoticon_width and emoticon_height. They are read through Number, so both
        // the Integer and Double from generateMessageContent and Gson's Doubles work.
        String emoticonId = (String) map.get("emoticon_id");
        String albumId = (String) map.get("emoticon_album_id");
        Emoticon emoticon = getEmoticon(albumId, emoticonId);
        if (emoticon == null) {
            emoticon = new Emoticon();
            emoticon.emoticonId = emoticonId;
            emoticon.albumId = albumId;

            emoticon.emoticonType = ((Number) map.get("emoticon_type")).intValue();
            emoticon.emoticonFormat = (String) map.get("emoticon_format");
            emoticon.emoticonWidth = ((Number) map.get("emoticon_width")).doubleValue();
            emoticon.emoticonHeight = ((Number) map.get("emoticon_height")).doubleValue();
        }

        return emoticon;
    }

    public String getBasePath() {
        return basePath;
    }

    private boolean isUnderBasePath(String path) {
        try {
            // Compares canonical paths, so ".." and links are resolved before the prefix test. The
            // trailing separator stops a sibling such as ".../r2" from matching base ".../r".
            // Example: basePath + "../x" resolves above the base and returns false. An IOException
            // also counts as outside.
            String base = new File(basePath).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public Emoticon getEmoticon(String albumId, String emoticonId) {
        // The lookup goes by emoticon id only; albumId is used only when the cache misses. An
        // emoticon found inside an album is stored in the cache for next time.
        if (emoticonCache.containsKey(emoticonId)) {
            return emoticonCache.get(emoticonId);
        }

        Album album = albumCache.get(albumId);
        if (album != null && album.albumEmoticons != null) {
            for (Emoticon emoticon : album.albumEmoticons) {
                if (emoticon.emoticonId.equals(emoticonId)) {
                    emoticonCache.put(emoticonId, emoticon);
                    return emoticon;
                }
            }
        }

        return null;
    }
}
