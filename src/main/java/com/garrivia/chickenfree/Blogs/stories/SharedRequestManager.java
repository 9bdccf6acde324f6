/*
 * Lazily creates one Glide RequestOptions with automatic disk caching and shares it through the
 * synchronized getInstance, so every caller gets the same options object.
 */
package com.garrivia.chickenfree.Blogs.stories;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

public class SharedRequestManager {
    private static SharedRequestManager instance = null;
    public RequestOptions manager;
    private SharedRequestManager() {

        manager = new RequestOptions();

        manager.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    public static synchronized SharedRequestManager getInstance() {
        if (instance == null) {
            instance = new SharedRequestManager();
        }
        return instance;
    }
}
