package com.garrivia.chickenfree.Blogs.stories.model;

import com.garrivia.chickenfree.Blogs.stories.Story;

import java.util.ArrayList;

/** The stories API's answer: {"stories": [{title, text, imageUrl, backgroundUrl, color}, …]}. */
public class Base {
    ArrayList<Story> stories;

    public ArrayList<Story> getStories() {
        return stories == null ? new ArrayList<>() : stories;
    }
}
