/*
 * Serializable holder for one story's title, text, image and background URLs and stroke colour,
 * all set in the constructor. Getters exist for the text, both URLs and the colour, but not the
 * title. The adapter passes the colour text to Color.parseColor.
 */
package com.garrivia.chickenfree.Blogs.stories;

import java.io.Serializable;

public class Story implements Serializable {

    String title;
    String text;
    String imageUrl;
    String backgroundUrl;
    String color;

    public Story(String title, String text, String imageUrl, String backgroundUrl, String color) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.backgroundUrl = backgroundUrl;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

}
