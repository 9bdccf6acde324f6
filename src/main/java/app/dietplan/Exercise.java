package app.dietplan;

import java.io.Serializable;

/**
 * One meal of a plan day: its details ("title|||name|||calories|||carbs"), its image and the
 * recipe short code it opens.
 */
public class Exercise implements Serializable {
    private final String details;
    private final String imageUrl;
    private final String shortCode;

    public Exercise(String details, int duration, String imageUrl, boolean done, String description, int loop, String shortCode) {
        this.details = details;
        this.imageUrl = imageUrl;
        this.shortCode = shortCode;
    }

    public String getDetails() {
        return details;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShortCode() {
        return shortCode;
    }
}
