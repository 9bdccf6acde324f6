package com.garrivia.chickenfree.ModelClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recipe category. dbname is its server key. recipelist is the JSON array the home API gives
 * for it; recipelist_extended and topChips hold one grid page as the grid API gives them (the
 * offline list reuses them for image URL and date).
 */
public class Category implements Serializable {
    private String dbname, name, imgUrl, count, displayType, recipelist, recipelist_extended, topChips;
    private boolean displayTextFalse, following;

    public String getDbname() { return dbname; }
    public void setDbname(String dbname) { this.dbname = dbname; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public String getDisplayType() { return displayType; }
    public void setDisplayType(String displayType) { this.displayType = displayType; }
    public boolean isDisplayTextFalse() { return displayTextFalse; }
    public void setDisplayTextFalse(boolean displayTextFalse) { this.displayTextFalse = displayTextFalse; }
    public void setFollowing(boolean following) { this.following = following; }
    public String getRecipelist() { return recipelist; }
    public void setRecipelist(String recipelist) { this.recipelist = recipelist; }
    public String getRecipelist_extended() { return recipelist_extended; }
    public void setRecipelist_extended(String recipelist_extended) { this.recipelist_extended = recipelist_extended; }
    public String getTopChips() { return topChips; }
    public void setTopChips(String topChips) { this.topChips = topChips; }

    /**
     * The recipes of recipelist: each entry is a recipe object (code or id, name, img, duration,
     * favcount) or a bare short code. Empty when recipelist is missing or not a JSON array.
     */
    public ArrayList<Recipe> getRecipeArraylist() {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(recipelist);
            for (int i = 0; i < array.length(); i++) {
                Recipe recipe = new Recipe();
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    recipe.setShortCode(array.getString(i));
                } else {
                    recipe.setShortCode(item.optString("code", item.optString("id")));
                    recipe.setRecipeName(item.optString("name"));
                    recipe.setImgUrl(item.optString("img"));
                    recipe.setDuration(item.optString("duration"));
                    recipe.setFavcount(item.optString("favcount"));
                }
                recipes.add(recipe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recipes;
    }
}
