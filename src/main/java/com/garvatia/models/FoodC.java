/*
 * Room entity in which every column is text except the generated integer key. The constructor and
 * the getter/setter pairs give Room and Gson access to every field. toString yields the name
 * alone.
 */
package com.garvatia.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One searchable category row of ALL_FOOD_CATEGORY, filled by Gson from the home JSON and read
 * back by FoodCDao_Impl in the column order of its constructor.
 */
@Entity(tableName = "ALL_FOOD_CATEGORY")
public class FoodC {
    /**
     * With autoGenerate, Room treats an id of 0 as unset on insert, so SQLite assigns the next
     * rowid and a value read from JSON need not be unique.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String category;
    private String displayflag;
    private String images;
    private String name;
    private String premiumflag;
    /**
     * Held as a string, so counts compare as text (for example "10" sorts before "9") unless the
     * caller parses them.
     */
    private String recipeCount;
    private String type;
    private String categoryName;
    private String searchTag;

    /**
     * Room and callers fill all ten columns at once through this constructor, and nothing here
     * checks any of them for null.
     */
    public FoodC(int id, String category, String displayflag, String images, String name, String premiumflag,
                 String recipeCount, String type, String categoryName, String searchTag) {
        this.id = id;
        this.category = category;
        this.displayflag = displayflag;
        this.images = images;
        this.name = name;
        this.premiumflag = premiumflag;
        this.recipeCount = recipeCount;
        this.type = type;
        this.categoryName = categoryName;
        this.searchTag = searchTag;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getDisplayflag() { return displayflag; }
    public void setDisplayflag(String displayflag) { this.displayflag = displayflag; }
    public String getImages() { return images; }
    public void setImages(String images) { this.images = images; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPremiumflag() { return premiumflag; }
    public void setPremiumflag(String premiumflag) { this.premiumflag = premiumflag; }
    public String getRecipeCount() { return recipeCount; }
    public void setRecipeCount(String recipeCount) { this.recipeCount = recipeCount; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getSearchTag() { return searchTag; }
    public void setSearchTag(String searchTag) { this.searchTag = searchTag; }

    @Override
    public String toString() {
        // Returns only the name, so any list that displays items through toString shows the
        // category's name and nothing else.
        return name;
    }
}
