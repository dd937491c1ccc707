package com.selrador.qwikspecstandard.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton implementation to get the retrofit client by handing the logic behind the
 * object creation
 */
public class RetrofitClient {

    /**
     * Built once on first use and reused afterwards, so a later change to AppUtils.serverUrl does
     * not reach this client.
     */
    static Retrofit retrofit;

    /**
     * If there is an instance present in the retrofit reference, we will use it
     *
     * @return the API implementation created by Retrofit
     */
    public static APIStore getApiStore() {
        if (null == retrofit) {

            /** Setup the client timeouts of 30 seconds. */
            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            okHttpClient.connectTimeout(30L, TimeUnit.SECONDS);
            okHttpClient.readTimeout(30L, TimeUnit.SECONDS);
            okHttpClient.writeTimeout(30L, TimeUnit.SECONDS);
            okHttpClient.retryOnConnectionFailure(false);

            /** Lenient Gson parser, accepts malformed JSON. */
            Gson gson = new GsonBuilder().setLenient().create();

            // Request and response bodies carry passwords, OTPs and session ids, so they are not logged.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            okHttpClient.addInterceptor(loggingInterceptor);

            // Rebuilds every request before it is sent
            okHttpClient.interceptors().add(AuthInterceptor.createInterceptor());

            // Retrofit requires a base URL ending in '/'; relative endpoint paths are appended
            // after it.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(AppUtils.serverUrl + "/")

                    .client(okHttpClient.build())

                    .addConverterFactory(GsonConverterFactory.create(gson));

            retrofit = builder.build();
            // Each call creates a new APIStore proxy, while the Retrofit instance underneath is
            // shared.
            return retrofit.create(APIStore.class);
        } else {
            return retrofit.create(APIStore.class);
        }
    }

}
