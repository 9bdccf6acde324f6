/*
 * Holds one video's fields, filled only through setters. The fields have package access, so
 * classes in this package read them directly.
 */
package com.garrivia.chickenfree.MainFragments.community;

import org.json.JSONArray;

/** One video of a learnVideos link's list, as CommunityWebViewClient reads it. */
public class VideoItem {
    String id, title, highThumbnail, lowThumbnail, channelName;
    /**
     * Kept as the raw JSON array, not split into strings.
     */
    JSONArray tags;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHighThumbnail(String highThumbnail) {
        this.highThumbnail = highThumbnail;
    }

    public void setLowThumbnail(String lowThumbnail) {
        this.lowThumbnail = lowThumbnail;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }
}
