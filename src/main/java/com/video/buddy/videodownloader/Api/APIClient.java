/*
 * Builds the Retrofit instance the API calls go through: an OkHttp client with one interceptor, a
 * Gson converter for JSON bodies, and a callback executor that posts results through a main-looper
 * Handler. BASE_URL is a public static field, so it is read only when getClient runs, and changing
 * it affects only instances built afterwards.
 */
package com.video.buddy.videodownloader.Api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

public class APIClient {

    // The catalogue server; runs and tests point it at this machine.
    public static String BASE_URL = "http://203.0.113.10:1452/";

    /**
     * Creates a new OkHttpClient and Retrofit on every call and caches nothing, so callers that
     * want one connection pool must keep and reuse the returned instance.
     */
    public static Retrofit getClient(){

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Rebuilds every request with its original method and body before passing it on
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                requestBuilder.method(originalRequest.method(), originalRequest.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };
        clientBuilder.addInterceptor(interceptor);

        Gson gson = new Gson();
        // Responses are delivered on the main thread, as Retrofit does by default on a device.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // Retrofit rejects a base url that does not end in a slash, and the relative paths in
        // ApiInterface such as "videostatus" resolve beneath it.
        return new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).client(clientBuilder.build())
                .callbackExecutor(mainHandler::post).build();

    }



}
