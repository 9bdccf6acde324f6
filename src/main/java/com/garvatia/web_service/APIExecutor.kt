/*
 * Builds a Retrofit ApiService on an OkHttp client that has a 10 MB disk cache, fixed request
 * headers and an optional redirect to a test server. getApiService picks the base URL and header
 * name from set, clears accessToken and then puts the client together. The singleton's fields are
 * shared mutable state, and the header interceptor reads accessToken each time it sends a request.
 * A token assigned after getApiService returns therefore reaches later requests, while one
 * assigned before the call is wiped.
 */
package com.garvatia.web_service

import android.content.Context
import com.garvatia.utils.AppPref
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import com.google.gson.GsonBuilder

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIExecutor {


    var BASE_URL: String = ""
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private const val CACHE_SIZE = 10 * 1024 * 1024.toLong() // 10 MB
    var headerName: String = ""
    var headerdata: String = ""
    public var accessToken: String = ""
    /**
     * Seconds, used for the read and write timeouts. The connect timeout keeps OkHttp's default.
     */
    private const val NETWORK_CALL_TIMEOUT = 180

    // With the testServer setting on, each request goes to the test_server_url address, path and query unchanged.
    @JvmField val testServer = Interceptor { chain ->
        val ctx = AppPref.appContext
        var request = chain.request()
        // The flag lives in the shared preferences file named after the package. With no app
        // context stored, requests pass through unchanged.
        if (ctx != null && ctx.getSharedPreferences(ctx.packageName, Context.MODE_PRIVATE).getBoolean("testServer", false)) {
            val to = ctx.getString(com.garrivia.dietrecipes.R.string.test_server_url).toHttpUrl()
            // Only the scheme, host and port come from the test address. Any path in
            // test_server_url is ignored.
            request = request.newBuilder().url(request.url.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build()).build()
        }
        chain.proceed(request)
    }



    fun getApiService(cacheDir: File, set: Int): ApiService {


        accessToken=""




// Values other than 0 and 1 leave BASE_URL and the header fields as an earlier call set them.
when(set)
{
    0 ->{

        BASE_URL="https://recipes.example/api/"
        headerName="ApiKey"
        headerdata=""
    }
    1->{
        BASE_URL=""
        headerName="APIKEY"
        headerdata=""
    }
}


        // Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names.
        val gson = GsonBuilder()
            .setLenient()
            .create()


        val interceptor = Interceptor { chain ->
            val request: Request = chain.request()
            val headers: Request =
                request.newBuilder()
                    .header("APP-USER", "YOUR_APP_USER")

                    .header("APP-PWD", "YOUR_APP_PASSWORD")
                    .header("accessToken", "$accessToken")
                    .header("Content-Type", "application/json")
                    .method(
                        request.method,
                        request.body
                    )
                    .build()
            chain.proceed(headers)
        }


        // OkHttp runs the interceptors in the order they were added: headers first, then the
        // test-server rewrite. Retrofit likewise asks the converter factories in order, so Gson is
        // offered each type before the scalars converter.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(
                OkHttpClient.Builder()
                    .cache(Cache(cacheDir, CACHE_SIZE))
                    .addInterceptor(interceptor)
                    .addInterceptor(testServer)

                    .readTimeout(NETWORK_CALL_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(NETWORK_CALL_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .build()
            ).addConverterFactory(GsonConverterFactory.create(gson))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

}
