package com.garrivia.chickenfree.Data;

import java.util.List;

/**
 * A heading with the chips listed under it in the chip picker.
 */
public class DietaryPrefsData {
    private final String heading;
    private final List<String> items;

    public DietaryPrefsData(String heading, List<String> items) {
        this.heading = heading;
        this.items = items;
    }

    public String getHeading() { return heading; }
    public List<String> getItems() { return items; }
}
