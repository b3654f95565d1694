/*
 * Holds one Retrofit instance that uses a lenient Gson converter and a shared OkHttpClient, and
 * turns service interfaces into working implementations through create. getInstance builds it on
 * first use.
 */
package com.lorlavia.maxwjzs.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitWrapper {
    public static final int CONNECT_TIMEOUT = 60;
    public static final int WRITE_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 100;
    private Context mContext;
    /**
     * Static, so every Retrofit built here uses the same client and timeouts: 60 seconds to
     * connect and to write, and 100 seconds to read.
     */
    private static OkHttpClient client = new OkHttpClient(). newBuilder()
            .readTimeout(READ_TIMEOUT, TimeUnit. SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit. SECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .build();
    private Retrofit mRetrofit;
    public RetrofitWrapper(String url) {
            Gson gson = new GsonBuilder(). setLenient() .create();
            mRetrofit = new Retrofit. Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory. create(gson))
                    .client(client)
                    .build();
    }
    private static RetrofitWrapper instance;
    /**
     * The url only matters on the first call; later calls return the existing instance even if
     * they pass a different base url.
     */
    public static RetrofitWrapper getInstance(String url) {
        if (instance == null) {
            synchronized (RetrofitWrapper. class) {
                instance = new RetrofitWrapper(url);
            }
        }
        return instance;
    }

    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }
}
