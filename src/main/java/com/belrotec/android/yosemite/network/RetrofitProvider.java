/*
 * Lazily builds OkHttp clients and Retrofit service instances and keeps each in a static field, so
 * every getter returns the same object after its first call. Services built on getLoggingClient
 * pass through headerInterceptor, which moves each request onto the scheme, host and port of the
 * current ServerEnvironment base URL and adds identity and session headers; the download service
 * uses getTimeoutClient and gets neither. Each Retrofit instance otherwise keeps the base URL it
 * had when first built.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBeanDeserializer;
import com.belrotec.android.yosemite.models.UserSession;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    private static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            // When logged out the cookie stays empty, yet the Cookie header is still added; when
            // logged in it reads like "passToken=<token>;userId=<id>".
            String cookie = "";

            if (UserSession.getInstance().isLoggedIn()) {
                cookie = "passToken=" + UserSession.getInstance().getPassToken() + ";userId=" + UserSession.getInstance().getUserId();
            }

            // Read on every request, so a changed environment takes effect without rebuilding the
            // services; HttpUrl.parse returns null for a malformed base URL, and the next step
            // then throws.
            HttpUrl baseUrl = HttpUrl.parse(ServerEnvironment.getBaseUrl());

            // Only scheme, host and port are replaced while path and query stay, so even an
            // absolute @Url request sent through this client goes to the current server.
            HttpUrl newUrl = chain.request().url()
                    .newBuilder()
                    .scheme(baseUrl.scheme())
                    .host(baseUrl.host())
                    .port(baseUrl.port())
                    .build();

            Request.Builder builder = chain.request().newBuilder();
            // addHeader appends, so a header the request already has is sent a second time rather
            // than replaced.
            builder.addHeader("User-Agent", DeviceInfo.getInstance().getAppType());
            builder.addHeader("X-DEVICE-INFO", DeviceInfo.getInstance().getSummary());
            builder.addHeader("Referer", ServerEnvironment.getBaseUrl());
            builder.addHeader("Cookie", cookie);

            return chain.proceed(builder.url(newUrl).build());
        }
    };
    private static FileService defaultService;
    private static ApiService apiService;
    private static OkHttpClient timeoutClient;
    private static FileService downloadService;
    private static OkHttpClient loggingClient;
    private static ReviewApi commonService;

    public static FileService getDefaultService() {
        if (defaultService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerEnvironment.getBaseUrl())
                    .client(getLoggingClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create())
                    .build();

            defaultService = retrofit.create(FileService.class);
        }
        return defaultService;
    }

    /**
     * Uses its own Gson with BaseItemBeanDeserializer for BaseItemBean and the stock
     * GsonConverterFactory, so null strings stay null here, unlike with getDefaultService.
     */
    public static ApiService getApiService() {
        if (apiService == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(BaseItemBean.class, new BaseItemBeanDeserializer());
            Gson gson = gsonBuilder.create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerEnvironment.getBaseUrl())
                    .client(getLoggingClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * 30-second limits and no interceptors: requests keep their own host and carry no added
     * headers.
     */
    public static OkHttpClient getTimeoutClient() {
        if (timeoutClient == null) {
            timeoutClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return timeoutClient;
    }

    /**
     * No converter factory is added, so only methods whose types Retrofit converts itself, such as
     * ResponseBody, work on this instance.
     */
    public static FileService getDownloadService() {
        if (downloadService == null) {
            downloadService = new Retrofit.Builder()
                    .baseUrl(ServerEnvironment.getBaseUrl())
                    .client(getTimeoutClient())
                    .build()
                    .create(FileService.class);
        }
        return downloadService;
    }

    public static OkHttpClient getLoggingClient() {
        if (loggingClient == null) {
            HttpLoggingInterceptor loggingInterceptor =
                    new HttpLoggingInterceptor(new HttpLogger());
            // As a network interceptor it logs the request after headerInterceptor has rewritten
            // it, and the BODY level logs full headers and bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            loggingClient = new OkHttpClient.Builder()
                    .addInterceptor(headerInterceptor)
                    .addNetworkInterceptor(loggingInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }

        return loggingClient;
    }

    public static ReviewApi getCommonService() {

        if (commonService == null) {
            // ReviewConverterFactory is added first, and Retrofit asks factories in order, so it
            // gets first claim on each type and GsonConverterFactory handles the rest.
            commonService = new Retrofit
                    .Builder()
                    .baseUrl(ServerEnvironment.getBaseUrl())
                    .client(getLoggingClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ReviewConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ReviewApi.class);
        }

        return commonService;
    }
}
