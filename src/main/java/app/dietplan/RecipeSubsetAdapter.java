/*
 * Binds DietPlanItem objects to the same subset and subset_end card layouts that DietPlanAdapter3
 * uses, but with the separate RecipeSubsetViewHolder, and it opens recipes in-app through a
 * NavController instead of starting an activity. The filter string is fixed at construction. It
 * chooses once per holder which text area is visible and, at bind, which branch writes the
 * nutrient line. On tap the adapter turns the item's image URL into a recipe short code, wraps it
 * in a Recipe, navigates to the recipe fragment destination, and then logs an analytics event.
 */
package app.dietplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.Locale;

public class RecipeSubsetAdapter extends RecyclerView.Adapter<RecipeSubsetViewHolder> {

    Context context;
    String category;
    int position;
    ArrayList<DietPlanItem> items;
    String filter;

    SharedPreferences prefs;
    /**
     * This is supplied by the caller and used on every tap, so its graph must contain
     * recipeFragmentDestination.
     */
    NavController navigator;

    public RecipeSubsetAdapter(Context context, String category, int position, ArrayList<DietPlanItem> items, String filter, NavController navigator) {
        this.context = context;
        this.category = category;
        this.items = items;
        this.position = position;
        this.filter = filter;
        this.navigator = navigator;

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @androidx.annotation.NonNull
    @Override
    public RecipeSubsetViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {

        Log.d("viewtype", "" + viewType);
        // The first item uses the end layout
        View itemView = null;
        // Only holders created for the first item's view type get subset_end, so recycling keeps
        // that layout at the first position.
        if (viewType == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.subset_end, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.subset, parent, false);
        }
        RecipeSubsetViewHolder holder = new RecipeSubsetViewHolder(itemView);

        // Because the filter stays fixed, each holder's visible area is set only here. "you" shows
        // cardDataLayout; anything else shows bottomCardLayout.
        if (filter.contains("you")) {
            Log.d("carddataisthere", "yes " + items.size() + " youorall :" + filter);
            holder.bottomCardLayout.setVisibility(View.GONE);
            holder.cardDataLayout.setVisibility(View.VISIBLE);
        } else {
            Log.d("carddataisthere", "no " + items.size() + " youorall :" + filter);
            holder.bottomCardLayout.setVisibility(View.VISIBLE);
            holder.cardDataLayout.setVisibility(View.GONE);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecipeSubsetViewHolder holder, int position) {


        if (position != items.size()) {
            holder.nameText.setText(items.get(position).name);
            holder.cardNameText.setText(items.get(position).name);
        }

        // With an "all" filter, the sodium package's value has a leading "Sodium: " removed, so
        // "Sodium: 140mg" appears as the sodium label followed by " : 140mg". Sugar and carbs
        // values are shown unchanged.
        if (filter.contains("all")) {
            if (position != items.size()) {
                if (items.get(position).carbs != null) {
                    if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                        holder.cardCarbsText.setText(context.getString(R.string.sugar) + " : " + items.get(position).carbs);
                        holder.carbsText.setText(context.getString(R.string.sugar) + " : " + items.get(position).carbs);
                    } else {
                        if (context.getPackageName().equals("dash.diet.meal.plan")) {

                            String value = "";

                            if (items.get(position).carbs.contains("Sodium: ")) {
                                value = items.get(position).carbs.replace("Sodium: ", "");
                            } else {
                                value = items.get(position).carbs;
                            }

                            holder.cardCarbsText.setText(context.getString(R.string.sodium) + " : " + value);
                            holder.carbsText.setText(context.getString(R.string.sodium) + " : " + value);
                        } else {
                            holder.cardCarbsText.setText(context.getString(R.string.carbs) + " : " + items.get(position).carbs);
                            holder.carbsText.setText(context.getString(R.string.carbs) + " : " + items.get(position).carbs);
                        }
                    }
                }
            }
        }
        // This block writes the value without stripping anything. A filter containing both "all"
        // and "you" runs both blocks, and this later one decides the shown text.
        if (filter.contains("you")) {
            if (items.get(position).carbs != null) {
                if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                    holder.cardCarbsText.setText(context.getString(R.string.sugar) + " : " + items.get(position).carbs);
                    holder.carbsText.setText(context.getString(R.string.sugar) + " : " + items.get(position).carbs);
                } else {
                    if (context.getPackageName().equals("dash.diet.meal.plan")) {
                        holder.cardCarbsText.setText(context.getString(R.string.sodium) + " : " + items.get(position).carbs);
                        holder.carbsText.setText(context.getString(R.string.sodium) + " : " + items.get(position).carbs);
                    } else {
                        holder.cardCarbsText.setText(context.getString(R.string.carbs) + " : " + items.get(position).carbs);
                        holder.carbsText.setText(context.getString(R.string.carbs) + " : " + items.get(position).carbs);
                    }
                }
            }
        }

        if (position != items.size()) {
            // When calories is null, both calorie views keep their previous text and the value is
            // only logged.
            if (items.get(position).calories != null) {
                holder.calorieText.setText(context.getString(R.string.calories) + " : " + items.get(position).calories);
                holder.cardCalorieText.setText(context.getString(R.string.calories) + " : " + items.get(position).calories);

            } else {
                Log.d("calorieval", items.get(position).calories + " is null");
            }
        }
        if (position != items.size()) {
            // Loading through the image view ties the request to that view, so rebinding a
            // recycled holder replaces the earlier load. loadinganimation shows while loading and
            // recipe_default2 shows if the load fails.
            Glide.with(holder.image).load(items.get(position).imageUrl).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.loadinganimation, null)).error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.recipe_default2, null)).into(holder.image);
        }

        if (position != items.size()) {
            if (items.get(position).premium.trim().equals("true")) {
                context.getPackageName().equals("com.garrivia.cookbook");
            }
            // The purchase icon is hidden for every bound item, whatever its premium flag says.
            holder.purchaseIcon.setVisibility(View.GONE);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disabling the card makes it ignore repeat taps until the delayed task below
                    // re-enables it, so one tap gives one navigation.
                    holder.cardView.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false) && !prefs.getBoolean("purchased", false) && position >= 2) {
                        context.getPackageName().equals("com.garrivia.cookbook");
                    }
                    // The first entry's short code is read only for the log. An item with an empty
                    // entries list throws here, and the catch then skips navigation and leaves the
                    // card disabled.
                    Log.d("planselected", "real category name is " + category + " code = " + items.get(position).entries.get(0).getShortCode());

                    // The recipe short code is derived from the image URL
                    String shortCode = items.get(position).imageUrl.replace("jpg", "webp").replace("png", "webp").replace("http://images.example/", "").replace("-s.webp", "").replace("-l.webp", "").replace("-m.webp", "");

                    Bundle bundle = new Bundle();
                    // Only the short code is set on the Recipe. It travels as a Serializable under
                    // the "recipe" key, so the destination must read that key.
                    Recipe recipe = new Recipe();
                    recipe.setShortCode(shortCode);
                    bundle.putSerializable("recipe", recipe);
                    recipe.getShortCode();

                    // Platform fade animations are used for entering the recipe screen and for
                    // leaving this one.
                    NavOptions options = new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build();

                    navigator.navigate(R.id.recipeFragmentDestination, bundle, options);
                    // The handler runs on the main thread's looper and re-enables the card 100 ms
                    // after navigating.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.cardView.setEnabled(true);
                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // This runs in its own try, so the language-tagged event is logged even when
                    // navigation failed.
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(context).logEvent("recipeOpenedFromExplore", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 1 (subset_end) and every other position gets type 0 (subset).
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
