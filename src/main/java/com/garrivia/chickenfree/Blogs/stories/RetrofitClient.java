package com.garrivia.chickenfree.Blogs.stories;

import L9.G_2;

import O9.k_2;

import com.google.gson.f_2;
import com.google.gson.g_2;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RetrofitClient {

    /**
     * Declared without an initializer, so nothing resets it after the constructor assigns it while
     * instance is being built.
     */
    private static G_2 retrofit;
    public static final RetrofitClient instance=new RetrofitClient();

    private RetrofitClient(){

        f_2 gson=new g_2().c().b();

        HttpLoggingInterceptor logging=new HttpLoggingInterceptor();
        // BODY level logs headers and full bodies of every request and response.
        logging.c(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client=new OkHttpClient.Builder()
                .a(logging)
                .b();




        retrofit=new G_2.b_2()
                .c("https://api.example/")
                .g(client)
                .b(k_2.f())
                .b(N9.a_2.f(gson))
                .e();

    }

    public G_2 getRetrofit() {
        return retrofit;
    }
}
