/*
 * Declares the one Retrofit GET call for stories, sending page, type, appname and lang as query
 * parameters and parsing the body into Base.
 */
package com.garrivia.chickenfree.Blogs.stories;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.garrivia.chickenfree.Blogs.stories.model.Base;

public interface StoriesApi {
    @GET("/story-console/get-stories-api.php")
    Call<Base>getStories(
            @Query("page")String page,
            @Query("type")String type,
            @Query("appname")String appName,
            @Query("lang")String lang
    );
}
