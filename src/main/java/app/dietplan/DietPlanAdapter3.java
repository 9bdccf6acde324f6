/*
 * Binds a list of DietPlanItem objects to cards in a RecyclerView, giving the item at position 0
 * the subset_end layout and every other item the subset layout. The filter string is fixed at
 * construction. It decides once per holder which of the holder's two text areas is visible, while
 * onBindViewHolder fills both areas with the item's name, calories and a nutrient line. Tapping a
 * card opens PackListActivity with the tapped item and diet settings read from the package's
 * private SharedPreferences, then logs an analytics event.
 */
package app.dietplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Diet.PackListActivity;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Items are read by index on every bind and every tap, so the list passed in is shared with the
 * caller and must not change size unless the adapter is notified.
 */
public class DietPlanAdapter3 extends RecyclerView.Adapter<DietPlanAdapter3.DietPlanViewHolder> {

    Context context;
    String category;
    int position;
    ArrayList<DietPlanItem> items;
    String filter;

    /**
     * Preferences file named after the package. The click handler reads subscription flags,
     * categoryPosition and dietNumberOfDays from it.
     */
    SharedPreferences prefs;

    public DietPlanAdapter3(Context context, String category, int position, ArrayList<DietPlanItem> items, String filter) {
        this.context = context;
        this.category = category;
        this.items = items;
        this.position = position;
        this.filter = filter;

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @androidx.annotation.NonNull
    @Override
    public DietPlanViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {

        Log.d("viewtype", "" + viewType);
        // The first view created uses the end layout
        View itemView = null;
        // Only holders created for the first item's view type get subset_end, so recycling keeps
        // that layout at the first position.
        if (viewType == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.subset_end, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.subset, parent, false);
        }
        DietPlanViewHolder holder = new DietPlanViewHolder(itemView);

        // Because the filter never changes after construction, visibility is chosen here once per
        // holder. A filter containing "you" shows cardDataLayout and hides bottomCardLayout; any
        // other value does the reverse.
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
    public void onBindViewHolder(DietPlanViewHolder holder, int position) {


        if (position != items.size()) {
            // Both the card area and the bottom area are filled, so whichever area
            // onCreateViewHolder left visible shows the name.
            holder.nameText.setText(items.get(position).name);
            holder.cardNameText.setText(items.get(position).name);
        }
        // The nutrient line is written only for a "you" filter. With any other filter, carbsText
        // and cardCarbsText keep the text they already had.
        if (filter.contains("you")) {
            if (items.get(position).carbs != null) {
                // The package name picks the label: one package shows sugar, another shows sodium,
                // and all others show carbs. The stored value is shown unchanged, so carbs "12g"
                // appears as the carbs label followed by " : 12g".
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
            // When calories is null, both calorie views keep whatever text they already had and
            // the value is only logged.
            if (items.get(position).calories != null) {
                holder.calorieText.setText(context.getString(R.string.calories) + " : " + items.get(position).calories);
                holder.cardCalorieText.setText(context.getString(R.string.calories) + " : " + items.get(position).calories);

            } else {
                Log.d("calorieval", items.get(position).calories + " is null");
            }
        }
        if (position != items.size()) {
            // The Glide request is tied to the context rather than the view. It crops the image to
            // fill the view and shows the mealworkout drawable until loading finishes.
            Glide.with(context).load(items.get(position).imageUrl).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null)).into(holder.image);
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
                    // Disabling the card makes it ignore further taps until the delayed task below
                    // re-enables it, so a quick double tap starts one activity rather than two.
                    holder.cardView.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false) && !prefs.getBoolean("purchased", false) && position >= 2) {
                        context.getPackageName().equals("com.garrivia.cookbook");
                    }
                    // The listener captures the position given at bind time, so the item sent is
                    // whatever sits at that index when the card is tapped.
                    DietPlanItem item = items.get(position);
                    Intent intent = new Intent(context, PackListActivity.class);
                    // The category name and the "you" mode are fixed values. categoryPosition and
                    // dateClicked come from preferences and default to 0 if they were never saved.
                    intent.putExtra("categoryName", "Your diet plan");
                    intent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                    intent.putExtra("dateClicked", prefs.getInt("dietNumberOfDays", 0));
                    intent.putExtra("categorysize", items.size());
                    intent.putExtra("youorallworkout", "you");
                    intent.putExtra("itemPremium", "true");
                    // The whole DietPlanItem is attached as an extra, which requires DietPlanItem
                    // to be Serializable or Parcelable.
                    intent.putExtra("pack_extra", item);
                    context.startActivity(intent);

                    // Handler() binds to the looper of the calling thread, which here is the main
                    // thread that ran onClick. After 100 ms the card accepts taps again. If
                    // anything above throws, the catch skips this step and the card stays
                    // disabled.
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
                    // This runs in its own try, so the event is logged even if opening the
                    // activity failed. It records only the device's language code, such as "en".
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
        // Position 0 gets type 1 and every other position gets type 0; onCreateViewHolder maps
        // these to subset_end and subset.
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DietPlanViewHolder extends RecyclerView.ViewHolder {

        ImageView image, purchaseIcon;
        TextView nameText;
        CardView cardView;
        View purchaseBackground;
        LinearLayout subsetLayout, cardDataLayout, bottomCardLayout;
        TextView calorieText, carbsText, cardNameText, cardCalorieText, cardCarbsText;

        /**
         * Each view is looked up once per holder, so binding does not search the hierarchy again.
         * Both subset and subset_end must contain the subCardData and bottomCardData ids, because
         * onCreateViewHolder sets their visibility right after construction.
         */
        public DietPlanViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.subImageView);
            purchaseIcon = itemView.findViewById(R.id.subPurchaseImageView);
            nameText = itemView.findViewById(R.id.subImageNameText);
            cardView = itemView.findViewById(R.id.subSetCardView);
            purchaseBackground = itemView.findViewById(R.id.purchaseBackground);
            subsetLayout = itemView.findViewById(R.id.subsetLinearLayout);
            calorieText = itemView.findViewById(R.id.calorieTextView);
            carbsText = itemView.findViewById(R.id.carbsTextView);
            cardDataLayout = itemView.findViewById(R.id.subCardData);
            cardNameText = itemView.findViewById(R.id.subImageCardNameText);
            cardCalorieText = itemView.findViewById(R.id.calorieCardTextView);
            cardCarbsText = itemView.findViewById(R.id.carbsCardTextView);
            bottomCardLayout = itemView.findViewById(R.id.bottomCardData);
        }
    }
}
