package com.garrivia.chickenfree.ModelClasses;

import java.util.ArrayList;

/**
 * The comments of one recipe as the comments API returns them: a total count and name/text pairs.
 */
public class UserComments {
    private String total_count;
    private final ArrayList<String> names = new ArrayList<>(), comments = new ArrayList<>();

    public void setTotal_count(String total_count) { this.total_count = total_count; }

    public String getTotal_count() { return total_count; }

    public int getCommentCount() { return names.size(); }

    public String getUserName(int index) { return names.get(index); }

    public String getUserComment(int index) { return comments.get(index); }

    /** Puts the comment at position index, growing the lists as needed. */
    public void setUserComment(String name, String comment, int index) {
        while (names.size() <= index) { names.add(""); comments.add(""); }
        names.set(index, name);
        comments.set(index, comment);
    }
}
