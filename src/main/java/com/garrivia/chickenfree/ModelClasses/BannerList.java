/*
 * Plain holder for one banner row's fields. dbName and displayTextFalse can be set but have no
 * getters here.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.util.ArrayList;

/**
 * A named home row of banner categories (bannerList in the home JSON).
 */
public class BannerList {
    private String dbName, name, displayType;
    private boolean displayTextFalse;
    /**
     * Null until setChildCatArrayList is called. The getter returns this same list, so changes
     * through it change the row.
     */
    private ArrayList<Category> childCatArrayList;

    public void setDbName(String dbName) { this.dbName = dbName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayType() { return displayType; }
    public void setDisplayType(String displayType) { this.displayType = displayType; }
    public void setDisplayTextFalse(boolean displayTextFalse) { this.displayTextFalse = displayTextFalse; }
    public ArrayList<Category> getChildCatArrayList() { return childCatArrayList; }
    public void setChildCatArrayList(ArrayList<Category> childCatArrayList) { this.childCatArrayList = childCatArrayList; }
}
