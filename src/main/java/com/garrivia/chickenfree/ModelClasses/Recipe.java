package com.garrivia.chickenfree.ModelClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recipe as the recipes API gives it. ingredients and directions are JSON arrays of text lines.
 * calorieValue is the recipe's "calorie" JSON object: cal, carb, prot and fat, and, when the
 * recipe has them, rating and a cocktail object (strength, origin, pot_size, baking_methods,
 * diet_type, cooking_difficulty, cooking_temperature, description, equipment). infoJson is the
 * "attr" object of the attributes API; mPopInAdString is a pop-in ad object (isVisible, image,
 * text, deeplink, package).
 */
public class Recipe implements Serializable {
    private String shortCode, short_code_original, recipeName, ingredients, directions, imgUrl, duration,
            servings, calorieValue, importSource, favcount, added_on_collections, collectionsList,
            infoJson, mPopInAdString;
    private String type = "";

    public String getShortCode() { return shortCode; }
    public void setShortCode(String shortCode) { this.shortCode = shortCode; }

    /** The code with any fork suffix; the short code when none was set. */
    public String getShort_code_original() { return short_code_original != null ? short_code_original : shortCode; }
    public void setShort_code_original(String short_code_original) { this.short_code_original = short_code_original; }
    public String getRecipeName() { return recipeName; }
    public void setRecipeName(String recipeName) { this.recipeName = recipeName; }
    public String getIngredients() { return ingredients; }
    public void setIngredients(String ingredients) { this.ingredients = ingredients; }
    public String getDirections() { return directions; }
    public void setDirectionsJobj(String directions) { this.directions = directions; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

    /** The server keeps one image size, so the thumbnail is the image itself. */
    public String getThumb_url() { return imgUrl; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getServings() { return servings; }
    public void setServings(String servings) { this.servings = servings; }
    public String getCalorieJsonString() { return calorieValue; }
    public void setCalorieValue(String calorieValue) { this.calorieValue = calorieValue; }
    public String getImportSource() { return importSource; }
    public void setImportSource(String importSource) { this.importSource = importSource; }
    public String getFavcount() { return favcount; }
    public void setFavcount(String favcount) { this.favcount = favcount; }
    public String getAdded_on_collections() { return added_on_collections; }
    public void setAdded_on_collections(String added_on_collections) { this.added_on_collections = added_on_collections; }
    public String getCollectionsList() { return collectionsList; }
    public void setCollectionsList(String collectionsList) { this.collectionsList = collectionsList; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getmPopInAdString() { return mPopInAdString; }
    public void setmPopInAdString(String mPopInAdString) { this.mPopInAdString = mPopInAdString; }
    public void setInfoJsonArray(String infoJson) { this.infoJson = infoJson; }

    /** The attributes object, or null when none was loaded or it does not parse. */
    public JSONObject getInfoJsonArray() {
        try {
            return new JSONObject(infoJson);
        } catch (Exception e) {
            return null;
        }
    }

    public ArrayList<String> getIngredientsArrayList() { return lines(ingredients); }
    public ArrayList<String> getDirectionsArrayList() { return lines(directions); }

    /**
     * Takes the ingredient lines the servings scaler returned for the new count. Returns false,
     * changing nothing, when they are not a non-empty JSON array.
     */
    public boolean setNewIngredientsServing(String newIngredients, int servings) {
        if (lines(newIngredients).isEmpty()) return false;
        ingredients = newIngredients;
        this.servings = String.valueOf(servings);
        return true;
    }

    public String getCalValue() { return field(calorieValue, "cal"); }
    public String getCarbValue() { return field(calorieValue, "carb"); }
    public String getProtValue() { return field(calorieValue, "prot"); }
    public String getFatValue() { return field(calorieValue, "fat"); }

    /** 0 when the recipe has no rating. */
    public float getRating() {
        try {
            return Float.parseFloat(field(calorieValue, "rating"));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getcocktailJsonString() { return field(calorieValue, "cocktail"); }
    public String getCocktailStrength() { return field(getcocktailJsonString(), "strength"); }
    public String getCocktailOrigin() { return field(getcocktailJsonString(), "origin"); }
    public String getCocktailpot_size() { return field(getcocktailJsonString(), "pot_size"); }
    public String getCocktailbaking_methods() { return field(getcocktailJsonString(), "baking_methods"); }
    public String getCocktaildiet_type() { return field(getcocktailJsonString(), "diet_type"); }
    public String getCocktailCooking_difficulty() { return field(getcocktailJsonString(), "cooking_difficulty"); }
    public String getCocktailcooking_temperature() { return field(getcocktailJsonString(), "cooking_temperature"); }
    public String getCocktailDescription() { return field(getcocktailJsonString(), "description"); }
    public String getCocktailEquipment() { return field(getcocktailJsonString(), "equipment"); }

    public boolean isPopinADCatEnabled() { return "true".equals(field(mPopInAdString, "isVisible")); }
    public String getAdImg() { return field(mPopInAdString, "image"); }
    public String getAdText() { return field(mPopInAdString, "text"); }
    public String getAdDeeplink() { return field(mPopInAdString, "deeplink"); }
    public String getAdPackage() { return field(mPopInAdString, "package"); }

    /** The key's value as text, or null when the JSON or the key is missing. */
    private static String field(String json, String key) {
        try {
            return new JSONObject(json).getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static ArrayList<String> lines(String json) {
        ArrayList<String> lines = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) lines.add(array.getString(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }
}
