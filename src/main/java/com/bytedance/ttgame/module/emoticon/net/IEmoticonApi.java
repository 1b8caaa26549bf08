/*
 * Retrofit-style HTTP interface. It has two POST endpoints that take a parameter map as the
 * request body, one for the album list and one for emoticons by id. It also has a streamed GET
 * that downloads a file from any full URL.
 */
package com.bytedance.ttgame.module.emoticon.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;

import sdk.main.Header;
import sdk.main.ResponseBody;

import java.util.List;
import java.util.Map;

public interface IEmoticonApi {

    @POST("/img/api/v1/albums")
    Call<FetchResponse> fetch(@Body Map<String, Object> params);

    @POST("/img/api/v1/emoticons-by-ids")
    Call<EmoticonsByIdsResponse> downloadEmoticons(
            @Body Map<String, Object> params);

    /**
     * Same endpoint as above, but each parameter is sent as its own form field instead of a body
     * map.
     */
    @POST("/img/api/v1/emoticons-by-ids")
    Call<EmoticonsByIdsResponse> downloadEmoticons(
            @Field("sdk_open_id") String sdkOpenId,
            @Field("server_id") String serverId,
            @Field("role_id") String roleId,
            @Field("emoticon_ids") List<String> emoticonIds);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url,
                             @QueryMap Map<String, String> query,
                             @HeaderList List<Header> headers);
}
