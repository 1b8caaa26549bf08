package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the emoticon server (not here). It serves one folder: albums.json, an array of albums
 * with their albumEmoticons, and the files <albumId>/<emoticonId>, read anew on every request.
 * POST /img/api/v1/albums answers the albums, each with the url of a zip of its folder;
 * POST /img/api/v1/emoticons-by-ids answers the asked emoticons that exist, each with the url of its file.
 * Run: EmoticonServer FOLDER PORT (port 0 takes a free one).
 */
public class EmoticonServer {
    private final File folder;
    private final HttpServer http;

    public EmoticonServer(File folder, int port) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        EmoticonServer server = new EmoticonServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonArray albums;
        try (Reader reader = new FileReader(new File(folder, "albums.json"), UTF_8)) {
            albums = JsonParser.parseReader(reader).getAsJsonArray();
        }
        Map<String, JsonObject> albumsById = new HashMap<>();
        Map<String, JsonObject> emoticonsById = new HashMap<>();
        for (JsonElement albumElement : albums) {
            JsonObject album = albumElement.getAsJsonObject();
            String albumId = album.get("albumId").getAsString();
            album.addProperty("albumUrl", host + "/zips?id=" + URLEncoder.encode(albumId, UTF_8));
            albumsById.put(albumId, album);
            for (JsonElement emoticonElement : album.getAsJsonArray("albumEmoticons")) {
                JsonObject emoticon = emoticonElement.getAsJsonObject();
                String emoticonId = emoticon.get("emoticonId").getAsString();
                emoticon.addProperty("albumId", albumId);
                emoticon.addProperty("emoticonUrl", host + "/files?id=" + URLEncoder.encode(emoticonId, UTF_8));
                emoticonsById.put(emoticonId, emoticon);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        String id = query != null && query.startsWith("id=") ? URLDecoder.decode(query.substring(3), UTF_8) : "";
        JsonObject data = new JsonObject();
        byte[] answer = null;
        switch (exchange.getRequestURI().getPath()) {
            case "/img/api/v1/albums":
                data.addProperty("mode", 1);
                data.add("albums", albums);
                break;
            case "/img/api/v1/emoticons-by-ids":
                JsonArray found = new JsonArray();
                JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject();
                for (JsonElement asked : request.getAsJsonArray("emoticon_ids")) {
                    if (emoticonsById.containsKey(asked.getAsString())) {
                        found.add(emoticonsById.get(asked.getAsString()));
                    }
                }
                data.add("emoticonList", found);
                break;
            case "/zips":
                if (albumsById.containsKey(id)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        for (File file : new File(folder, id).listFiles()) {
                            zip.putNextEntry(new ZipEntry(file.getName()));
                            Files.copy(file.toPath(), zip);
                        }
                    }
                    answer = bytes.toByteArray();
                }
                break;
            case "/files":
                if (emoticonsById.containsKey(id)) {
                    String albumId = emoticonsById.get(id).get("albumId").getAsString();
                    answer = Files.readAllBytes(new File(new File(folder, albumId), id).toPath());
                }
                break;
        }
        if (data.size() > 0) {
            JsonObject response = new JsonObject();
            response.addProperty("code", 0);
            response.addProperty("message", "success");
            response.add("data", data);
            answer = response.toString().getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (answer != null) {
                os.write(answer);
            }
        }
    }
}
