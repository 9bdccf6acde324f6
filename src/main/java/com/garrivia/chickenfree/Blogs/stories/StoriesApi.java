package com.garrivia.chickenfree.Blogs.stories;

import P9.f_2;
import P9.t_2;

import com.garrivia.chickenfree.Blogs.stories.model.Base;

public interface StoriesApi {
    /**
     * Every value, page included, is sent as a String, so callers convert numbers first.
     */
    @f_2("/story-console/get-stories-api.php")
    L9.d_2<Base>getStories(
            @t_2("page")String page,
            @t_2("type")String type,
            @t_2("appname")String appName,
            @t_2("lang")String lang
    );
}
