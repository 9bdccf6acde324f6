package com.garrivia.chickenfree.ModelClasses;

/**
 * One home banner tile. dbName is the category it opens; displayTextFalse hides the name on the
 * tile.
 */
public class Banner {
    private String dbName, imgUrl, name, displayType;
    private boolean displayTextFalse;

    public String getDbName() { return dbName; }
    public void setDbName(String dbName) { this.dbName = dbName; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayType() { return displayType; }
    public void setDisplayType(String displayType) { this.displayType = displayType; }
    public boolean isDisplayTextFalse() { return displayTextFalse; }
    public void setDisplayTextFalse(boolean displayTextFalse) { this.displayTextFalse = displayTextFalse; }
}
