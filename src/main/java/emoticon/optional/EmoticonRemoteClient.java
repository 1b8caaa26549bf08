/*
 * HTTP client for the emoticon service. fetchAlbums and fetchEmoticons post the identity
 * parameters to the service base URL and map the reply into a Result with code, message and data.
 * downloadFile streams any URL into a local file. None of the methods throw: failures become code
 * -9999 or a false return.
 */
package emoticon.optional;

import android.util.Pair;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.emoticon.api.Result;
import com.bytedance.ttgame.module.emoticon.model.AlbumsConfig;
import com.bytedance.ttgame.module.emoticon.model.EmoticonsList;
import com.bytedance.ttgame.module.emoticon.net.EmoticonsByIdsResponse;
import com.bytedance.ttgame.module.emoticon.net.FetchResponse;
import com.bytedance.ttgame.module.emoticon.net.IEmoticonApi;

import sdk.main.Header;
import sdk.main.HttpResponse;
import sdk.main.ResponseBody;
import sdk.main.RetrofitCreator;
import sdk.main.UrlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmoticonRemoteClient {
    public static final String BASE_URL = "http://img-api.example";
    public static final int BUFFER_SIZE = 8192;
    /**
     * volatile ensures that a thread seeing a non-null instance in the unlocked check also sees it
     * fully constructed.
     */
    private static volatile EmoticonRemoteClient instance;

    private EmoticonRemoteClient() {

    }

    public static EmoticonRemoteClient getInstance(){
        if(instance == null){
            synchronized (EmoticonRemoteClient.class) {
                if(instance == null){
                    instance = new EmoticonRemoteClient();
                }
            }
        }

        return instance;
    }

    /**
     * Returns true only when a response body arrived and was copied without an IOException. Any
     * exception while parsing the URL, creating the service or executing the call also gives
     * false.
     */
    public boolean downloadFile(String url, String destFile) {
        Map<String, String> query = new LinkedHashMap<>();
        try {
            // The query map is handed to parseUrl and then sent with the request, so any
            // parameters the parser stores in it are kept.
            Pair<String, String> pair = UrlParser.parseUrl(url, query);
            String baseUrl = pair.first;
            String relUrl = pair.second;

            // A service is built for each download from that URL's own base, so file URLs need not
            // share a host with the API.
            IEmoticonApi api = RetrofitCreator.createService(baseUrl, IEmoticonApi.class);
            if (api == null) {
                return false;
            }
            Call<ResponseBody> responseBodyCall = api.downloadFile(relUrl, query, new ArrayList<Header>());
            HttpResponse<ResponseBody> response = responseBodyCall.execute();

            InputStream is = null;
            OutputStream os = null;
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    is = body.in();
                    File file = new File(destFile);

                    // Missing parent directories are created, so callers such as downloadEmoticons
                    // can target an album directory that does not exist yet.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    os = new FileOutputStream(file);
                    byte[] buf = new byte[BUFFER_SIZE];
                    int r = 0;
                    // Copies BUFFER_SIZE (8192) bytes at a time until read returns -1.
                    while ((r = is.read(buf)) != -1) {
                        os.write(buf, 0, r);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Both streams are closed whether the copy succeeded or failed. Errors while
                    // closing are only printed and do not change the result.
                    if (null != os) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A null body writes nothing and returns false.
            return body != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * fetch all the albums
     */
    public Result<AlbumsConfig> fetchAlbums(String appId, String uniqueId, String serverId, String roleId) {
        // A new Retrofit for BASE_URL is created on every call.
        IEmoticonApi api = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(BASE_URL).create(IEmoticonApi.class);

        Result<AlbumsConfig> result = new Result<>();
        try {
            Map<String, Object> params = new HashMap<>();
            // The body carries uniqueId as sdk_open_id and the app id as aid.
            params.put("sdk_open_id", uniqueId);
            params.put("server_id", serverId);
            params.put("role_id", roleId);
            params.put("aid", appId);
            Call<FetchResponse> call = api.fetch(params);
            HttpResponse<FetchResponse> response = call.execute();
            // On HTTP 200, code, message and data come from the parsed body, so a server-side
            // error code reaches the caller and the 0 set just before is overwritten. Any other
            // status gives -9999 with a message of "http code=" plus the status, followed by the
            // error body's text when one exists.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                result.code = 0;
                FetchResponse fcResp = response.body();
                result.code = fcResp.code;
                result.message = fcResp.message;
                result.data = fcResp.data;
            } else {
                result.code = -9999;
                result.message = "http code=" + response.code();
                if (response.errorBody() != null) {
                    result.message += ", " + response.errorBody().toString();
                }
            }
        } catch (Exception e) {
            // Network and parsing exceptions also map to -9999 with the exception's message, so
            // callers only need to check code.
            e.printStackTrace();
            result.code = -9999;
            result.message = e.getMessage();
        }

        return result;
    }

    /**
     * fetch the specified emoticons
     */
    public Result<EmoticonsList> fetchEmoticons(String appId, String uniqueId, String serverId, String roleId, List<String> emoticonIds) {
        IEmoticonApi api = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(BASE_URL).create(IEmoticonApi.class);

        Result<EmoticonsList> result = new Result<>();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("sdk_open_id", uniqueId);
            params.put("server_id", serverId);
            params.put("role_id", roleId);
            // The id list is put into the body as it is.
            params.put("emoticon_ids", emoticonIds);
            params.put("aid", appId);
            Call<EmoticonsByIdsResponse> call = api.downloadEmoticons(params);

            HttpResponse<EmoticonsByIdsResponse> response = call.execute();
            // Maps the reply the same way as fetchAlbums: the body's code, message and data on
            // HTTP 200, otherwise -9999 with the status text.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                result.code = 0;
                EmoticonsByIdsResponse fcResp = response.body();
                result.code = fcResp.code;
                result.message = fcResp.message;
                result.data = fcResp.data;
            } else {
                result.code = -9999;
                result.message = "http code=" + response.code();
                if (response.errorBody() != null) {
                    result.message += ", " + response.errorBody().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = -9999;
            result.message = e.getMessage();
        }

        return result;
    }
}
