/*
 * A read-only holder filled by Gson through reflection on its private fields, so each field name
 * must match its JSON key. It has no constructor or setters, and a getter returns null when its
 * key was absent.
 */
package dietmodel;

/** One diet of the plan list, as Gson reads it from the stored dietListJson. */
public class DietItem {
    private String name;
    private String keyWord;
    private String category;
    private String imageUrl;
    private String description;
    private String appName;
    private String dietData;

    public String getName() {
        return name;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getAppName() {
        return appName;
    }

    public String getDietData() {
        return dietData;
    }
}
