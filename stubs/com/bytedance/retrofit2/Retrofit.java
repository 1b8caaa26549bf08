/*
 * Sends each call through HttpURLConnection. Unlike Retrofit, every method of the proxy, toString
 * and equals included, gives a Call here, and a Call may be executed any number of times, each run
 * sending a new request; Retrofit answers Object's methods itself and lets a Call execute only
 * once.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.main.Header;
import sdk.main.HttpResponse;
import sdk.main.ResponseBody;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the game SDK's Retrofit (not here), a small working HTTP client: create(cls) gives a
 * proxy that reads the http annotations of cls, sends each call with HttpURLConnection, writes a @Body
 * as JSON and reads the answer into the Call's type with Gson; a ResponseBody answer streams.
 */
public class Retrofit {
    private static final Gson gson = new Gson();
    private final String baseUrl;

    public Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <T> T create(Class<T> cls) {
        return cls.cast(Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls},
                (proxy, method, args) -> (Call<Object>) () -> execute(method, args)));
    }

    @SuppressWarnings("unchecked")
    private HttpResponse<Object> execute(Method method, Object[] args) throws IOException {
        POST post = method.getAnnotation(POST.class);
        String path = post != null ? post.value() : method.getAnnotation(GET.class).value();
        StringBuilder query = new StringBuilder();
        Object body = null;
        List<Header> headers = new ArrayList<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Url) {
                    path = (String) args[i];
                } else if (annotation instanceof Body) {
                    body = args[i];
                } else if (annotation instanceof HeaderList) {
                    headers = (List<Header>) args[i];
                } else if (annotation instanceof QueryMap) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        query.append(query.length() == 0 ? '?' : '&')
                                .append(URLEncoder.encode(String.valueOf(entry.getKey()), UTF_8)).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), UTF_8));
                    }
                }
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path + query).openConnection();
        connection.setRequestMethod(post != null ? "POST" : "GET");
        for (Header header : headers) {
            connection.setRequestProperty(header.name, header.value);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(gson.toJson(body).getBytes(UTF_8));
            }
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            return new HttpResponse<>(code, null, new ResponseBody(connection.getErrorStream()));
        }
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        if (type == ResponseBody.class) {
            return new HttpResponse<>(code, new ResponseBody(connection.getInputStream()), null);
        }
        try (Reader reader = new InputStreamReader(connection.getInputStream(), UTF_8)) {
            return new HttpResponse<>(code, gson.fromJson(reader, type), null);
        }
    }
}
