package sdk.main;

import android.util.Pair;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Stand-in for the game SDK's URL parser (not here): splits a URL into base and path, its query into the map. */
public class UrlParser {
    public static Pair<String, String> parseUrl(String url, Map<String, String> queryMap) {
        URI uri = URI.create(url);
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                queryMap.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return new Pair<>(uri.getScheme() + "://" + uri.getRawAuthority(), uri.getRawPath());
    }
}
