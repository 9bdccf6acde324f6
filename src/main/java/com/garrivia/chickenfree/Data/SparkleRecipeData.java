/*
 * Holds one assistant result for a recipe as four strings fixed at construction and read through
 * getters. Being Serializable lets the whole object be stored or passed as one value.
 */
package com.garrivia.chickenfree.Data;

import java.io.Serializable;

/**
 * One saved assistant result for a recipe, as stored in the magicSparkleData preference.
 */
public class SparkleRecipeData implements Serializable {
    /**
     * The fields are final, so changing a saved result means building a new instance; none is
     * checked for null.
     */
    private final String missingIngredients, dietaryList, markDown, recipeHeading;

    public SparkleRecipeData(String missingIngredients, String dietaryList, String markDown, String recipeHeading) {
        this.missingIngredients = missingIngredients;
        this.dietaryList = dietaryList;
        this.markDown = markDown;
        this.recipeHeading = recipeHeading;
    }

    public String getMissingIngredients() { return missingIngredients; }
    public String getDietaryList() { return dietaryList; }
    public String getMarkDown() { return markDown; }
    public String getRecipeHeading() { return recipeHeading; }
}
