package com.garrivia.chickenfree.Data;

/**
 * One card of the assistant hub: id names the action (remixRecipe, swapIngredient, ...).
 */
public class SparkleHomeData {
    private final String id, heading, subText;

    public SparkleHomeData(String id, String heading, String subText) {
        this.id = id;
        this.heading = heading;
        this.subText = subText;
    }

    public String getId() { return id; }
    public String getHeading() { return heading; }
    public String getSubText() { return subText; }
}
