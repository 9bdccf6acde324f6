/*
 * Binds Exercise objects to exercise_item_layout cards. onBindViewHolder splits each item's
 * details string into fields, cleans up the calorie and nutrient numbers, and loads the image with
 * Glide. The nutrient label depends on the currentDietPlan value in the package's private
 * SharedPreferences, which is read on every bind, so changing that preference affects rows bound
 * after the change. Tapping a card starts MainActivity with the item's short code in a deep-link
 * extra.
 */
package app.dietplan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

/**
 * Shows each Exercise as a card built from its "|||" separated details. Tapping the card opens the
 * recipe in MainActivity through a deep link.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    Context context;
    ArrayList<Exercise> items;
    int selectedIndex = 0;
    int lastIndex = 0;
    BaseValues baseValues;

    SharedPreferences prefs;

    public ExerciseAdapter(Context context, ArrayList<Exercise> items, BaseValues baseValues) {
        this.context = context;
        this.items = items;
        this.baseValues = baseValues;

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    }

    @androidx.annotation.NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.exercise_item_layout, parent, false);
        return new ExerciseViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull ExerciseViewHolder holder, int position) {
        // Details are separated by "|||" (as MainSetAdapter joins them): title, image name, calories, carbs
        String values[] = items.get(position).getDetails().split("\\|\\|\\|");

        // split drops trailing empty strings, so details made only of separators, such as "|||",
        // give an empty array. In that case the raw string is shown as the title.
        if (values.length < 1) {
            holder.titleText.setText(items.get(position).getDetails()); //if name is not separated
        }
        if (values.length > 0) {
            String name = values[0];
            if (name != null) {
                holder.titleText.setText(name);
            }
        }
        // Each field is used only when present. A details string with a single part sets just the
        // title and leaves the image name view as it was.
        if (values.length > 1) {
            String imageName = values[1];
            if (imageName != null) {
                holder.imageNameText.setText(imageName);
            }
        }
        // Calories and the nutrient need both the third and the fourth parts. For example,
        // "Oats|||oats.png|||250 kcal|||12 g" shows calories 250 and carbs 12.
        if (values.length > 3) {
            holder.calorieText.setText(context.getString(R.string.calories) + " : " + values[2].replace("kcal", "").replace(" ", ""));
            // Unlike the subset adapters, this adapter chooses the label from the currentDietPlan
            // preference rather than the package name.
            if (prefs.getString("currentDietPlan", "").equals("diabetes.apps.sugar.tracker.log")) {
                holder.carbText.setText(context.getString(R.string.sugar) + " : " + values[3].replace("g", "").replace(" ", ""));
            } else if (prefs.getString("currentDietPlan", "").equals("dash.diet.meal.plan")) {
                // Spaces are removed before the prefix, so "Sodium: 140 mg" becomes "Sodium:140"
                // and then "140".
                holder.carbText.setText(context.getString(R.string.sodium) + " : " + values[3].replace("mg", "").replace(" ", "").replace("Sodium:", ""));
            } else {
                holder.carbText.setText(context.getString(R.string.carbs) + " : " + values[3].replace("g", "").replace(" ", ""));
            }
        } else {
            // Clearing both views stops a recycled holder from showing the previous row's numbers
            // when this row has fewer than four parts.
            holder.calorieText.setText("");
            holder.carbText.setText("");
        }

        //Load Exercise Image
        if (items.get(position).getImageUrl() != null && !items.get(position).getImageUrl().equals("")) {
            Glide.with(holder.dietImage).load(items.get(position).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sampleicon2, null)).into(holder.dietImage);
        } else {
            // The pending request is cleared first, so a load started for the holder's previous
            // row cannot finish later and replace the fallback drawable.
            Glide.with(holder.dietImage).clear(holder.dietImage);
            holder.dietImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sampleicon2, null));
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(context, MainActivity.class);
                    // The short code is appended to a fixed recipe URL path. The
                    // secondmainactivity flag is passed alongside it for MainActivity to read.
                    intent.putExtra("deeplinkURL", "http://app.example/recipe/" + items.get(position).getShortCode());
                    intent.putExtra("secondmainactivity", true);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {

        ImageView expandCollapseIcon, dietImage;
        TextView titleText, imageNameText, calorieText, carbText, durationText;
        View topBarLayout;
        CardView cardView;

        /**
         * Every view is looked up once here. The adapter then uses the title, image name, calorie,
         * carb, image and card views on each bind.
         */
        public ExerciseViewHolder(View itemView) {
            super(itemView);

            expandCollapseIcon = itemView.findViewById(R.id.expandCollapseIconImageView);
            dietImage = itemView.findViewById(R.id.keto_diet_imageview);
            titleText = itemView.findViewById(R.id.titleTextView);
            imageNameText = itemView.findViewById(R.id.ImageNameTextView);
            calorieText = itemView.findViewById(R.id.calorieTextView);
            carbText = itemView.findViewById(R.id.carbTextView);
            durationText = itemView.findViewById(R.id.durationTextView);
            topBarLayout = itemView.findViewById(R.id.topBarLayout);
            cardView = itemView.findViewById(R.id.exercisesCardMain);
        }
    }
}
