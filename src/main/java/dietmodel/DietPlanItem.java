package dietmodel;

/** One meal of today's plan on the plan list's top card; locked meals open the paywall. */
public class DietPlanItem {
    public final String title;
    public final String img;
    public final String code;
    public final boolean locked;

    public DietPlanItem(String title, String id, int duration, String name, String img, String code, String serves,
                        String cal, String carb, String fat, String prot, boolean locked) {
        this.title = title;
        this.img = img;
        this.code = code;
        this.locked = locked;
    }
}
