package app.dietplan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day of a diet plan (a "pack"): its title, image, nutrition, premium flag ("true"/"false")
 * and its meals as exercises. Sent whole to PackListActivity as pack_extra.
 */
public class DietPlanItem implements Serializable {
    String name;
    String imageUrl;
    String premium;
    String calories;
    String carbs;
    ArrayList<Exercise> entries;

    public DietPlanItem(String id, boolean isHero, boolean listed, String description, String imageUrl, String title,
                        String premium, ArrayList<Exercise> entries, int loop, String calories, String carbs) {
        this.name = title;
        this.imageUrl = imageUrl;
        this.premium = premium;
        this.entries = entries;
        this.calories = calories;
        this.carbs = carbs;
    }

    public String getTitle() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<Exercise> getExercises() {
        return entries;
    }
}
