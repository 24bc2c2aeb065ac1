/*
 * Retrofit interface returning plain Call objects, so it needs no RxJava adapter.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {
    /**
     * 上传日志文件
     */
    @Multipart
    @POST("/yosemite/log/upload")
    Call<ResponseBody> uploadLog(@Query("device") String device, @Part MultipartBody.Part file);

    @GET("/yosemite-web/uc/client/user/listNickName")
    Call<JsonObject> listNickNames();

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @Header("Range") String range);
}
