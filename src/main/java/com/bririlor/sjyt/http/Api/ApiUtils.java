/*
 * Holds the ApiStore and the URL it was built for as shared static state; the synchronized getter
 * is the only access, so two threads never build at once.
 */
package com.bririlor.sjyt.http.Api;

import com.bririlor.sjyt.Utils.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiUtils {
    private static ApiStore apiStore;
    private static String baseUrl;

    //服务接口，Config.BASE_URL 改变后重新创建
    public static synchronized ApiStore getApiStore() {
        String url = Config.BASE_URL + "/ClxServer/";
        if (apiStore == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            apiStore = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiStore.class);
            // Stored only after the build succeeds, so a failing build leaves the old pair in
            // place.
            baseUrl = url;
        }
        return apiStore;
    }
}
