/*
 * Retrofit declarations for the recipes API. Two query-built calls go to grid.php, and the premium
 * one adds data and datanew. Two more calls take a full address instead. Three return RxJava
 * Observables of the raw Response, so callers can check the status code. getDataFromUrl returns a
 * Call that the caller runs or enqueues.
 */
package com.garvatia.web_service

import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The recipes API behind APIExecutor.BASE_URL: grid.php answers {"home": {"categoryList",
 * "bannerList", "banners", "sheroes"}} for page=home&type=home.
 */
interface ApiService {
    @GET("grid.php")
    fun getFoodData(
        @Query("page") page: String, @Query("type") type: String, @Query("lang") lang: String,
        @Query("appname") appname: String, @Query("android") android: String, @Query("v") version: String
    ): Observable<Response<JsonObject>>

    @GET("grid.php")
    fun getFoodDataPremium(
        @Query("page") page: String, @Query("type") type: String, @Query("lang") lang: String,
        @Query("appname") appname: String, @Query("data") data: String, @Query("datanew") datanew: String,
        @Query("android") android: String, @Query("v") version: String
    ): Observable<Response<JsonObject>>

    @GET
    fun getMainHomeData(@Url url: String): Observable<Response<JsonObject>>

    @GET
    fun getDataFromUrl(@Url url: String): Call<JsonObject>
}
