/*
 * Builds one shared Retrofit instance as soon as the class loads, through the eagerly created
 * singleton, and hands it out via getRetrofit. Each request goes through an OkHttp client that
 * logs full request and response bodies and then runs APIExecutor.testServer.
 */
package com.garrivia.chickenfree.Blogs.stories;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import com.garvatia.web_service.APIExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RetrofitClient {

    /**
     * Static, and assigned only in the private constructor, so it is set as soon as the instance
     * field is initialised.
     */
    private static Retrofit retrofit;
    public static final RetrofitClient instance=new RetrofitClient();

    private RetrofitClient(){

        Gson gson=new GsonBuilder().setLenient().create();

        HttpLoggingInterceptor logging=new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client=new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(APIExecutor.testServer)
                .build();




        // Retrofit asks converter factories in the order they were added, so the scalars factory
        // handles String and primitive bodies and every other type falls through to the lenient
        // Gson.
        retrofit=new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
