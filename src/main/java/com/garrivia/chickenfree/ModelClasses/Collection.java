package com.garrivia.chickenfree.ModelClasses;

/**
 * A collection tile. imgUrl is an image URL or a drawable name; imgResource is that drawable's id
 * when there is one. deeplink is set for the fixed favourites and imports tiles only.
 */
public class Collection {
    private String name, imgUrl, deeplink = "";
    private int recipeCount, imgResource;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getDeeplink() { return deeplink; }
    public void setDeeplink(String deeplink) { this.deeplink = deeplink; }
    public int getRecipeCount() { return recipeCount; }
    public void setRecipeCount(int recipeCount) { this.recipeCount = recipeCount; }
    public int getImgResource() { return imgResource; }
    public void setImgResource(int imgResource) { this.imgResource = imgResource; }
}
