package com.video.buddy.videodownloader.Api;

import c.d.e.j;

import f.b0;
import f.g0;
import f.m0.f.f_2;
import f.u;
import f.v;
import f.y;

import h.d0;
import h.h0;
import h.z;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class APIClient {


    public static d0 getClient(){

        y.b_2 okhttpClient = new y.b_2();

        // Rebuilds every request with its original method and body before passing it on
        v interceptor = new v() {
            @Override
            public g0 intercept(v.a_2 chain) {
                b0 originalRequest = ((f_2) chain).f;
                b0.a_2 requestBuilder = originalRequest.c();
                requestBuilder.a(originalRequest.b, originalRequest.d);

                b0 request = requestBuilder.a();
                return ((f_2) chain).a(request);
            }
        };
        okhttpClient.e.add(interceptor);

        z platform = z.a;
        List adapterFactories = new ArrayList<>();
        List converterFactories = new ArrayList<>();
        h0.a("http://203.0.113.10:1452/", "baseUrl == null");
        u baseUrl = u.d("http://203.0.113.10:1452/");
        h0.a(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.f_3;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        j gson = new j();

        h.i0.a.a_2 converterFactory = new h.i0.a.a_2(gson);
        h0.a(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        y client = new y(okhttpClient);
        h0.a(client, "client == null");
        h0.a(client, "factory == null");
        if (baseUrl == null) {
            throw new IllegalStateException("Base URL required.");
        }
        Executor callbackExecutor = platform.a();
        List adapterFactories2 = new ArrayList<>(adapterFactories);
        adapterFactories2.addAll(platform.a(callbackExecutor));
        List converterFactories2 = new ArrayList<>(converterFactories.size() + 1 + platform.c());
        converterFactories2.add(new h.a_2());
        converterFactories2.addAll(converterFactories);
        converterFactories2.addAll(platform.b());
        List converterFactories3 = Collections.unmodifiableList(converterFactories2);


        return new d0(client, baseUrl, converterFactories3, Collections.unmodifiableList(adapterFactories2), callbackExecutor, false);

    }



}
