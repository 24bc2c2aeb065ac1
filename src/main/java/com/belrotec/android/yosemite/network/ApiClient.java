package com.belrotec.android.yosemite.network;

import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.models.CourseInfoList;
import com.belrotec.android.yosemite.models.beans.LoginInfoBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Call-based services for the older screens. Replies go through JsonConverterFactory, so a
 * non-zero code fails the call with an ApiException and callers get only the result part.
 */
public class ApiClient {

    public interface Api {
        @GET("/yosemite-web/uc/client/user/getUserInfo")
        Call<UserInfoBean> getUserInfo();

        @FormUrlEncoded
        @POST("/yosemite-web/uc/client/app/listCourse")
        Call<CourseInfoList> getCourseList(@Field("last_id") int lastId, @Field("page_type") int pageType);

        @FormUrlEncoded
        @POST("/yosemite-web/un/client/loginOrRegister")
        Call<LoginInfoBean> loginWithCode(@Field("phone") String phone, @Field("code") String code);
    }

    public interface Service {
        @FormUrlEncoded
        @POST("/yosemite-web/un/client/loginOrRegister/code")
        Call<JsonObject> getLoginCode(@Field("phone") String phone);
    }

    private static Retrofit retrofit;
    private static Api api;
    private static Service service;

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerEnvironment.getBaseUrl())
                    .client(RetrofitProvider.getLoggingClient())
                    .addConverterFactory(JsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Api getApi() {
        if (api == null) {
            api = getRetrofit().create(Api.class);
        }
        return api;
    }

    public static Service getService() {
        if (service == null) {
            service = getRetrofit().create(Service.class);
        }
        return service;
    }
}
