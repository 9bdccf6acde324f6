package models;

import java.util.ArrayList;

/**
 * One diet plan as DietExploreFragment reads it from plans[youOrAll]: its name, its days (each the
 * JSON text of one day) and its category code, the dbname the "more" card opens.
 */
public class CategoryItem {
    private final String name;
    private final ArrayList<String> items;
    private final String code;

    public CategoryItem(String name, ArrayList<String> items, String code) {
        this.name = name;
        this.items = items;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getCode() {
        return code;
    }
}
