/*
 * Binds each DietPlanItem to the views of ExerciseAdapter.ExerciseViewHolder: its title, its image
 * or a placeholder, and a click on the card. A locked item's click opens the premium onboarding
 * screen instead of the recipe. An unlocked one navigates the given NavController to the recipe
 * destination with a Recipe that carries only the item's short code.
 */
package app.dietplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

import dietmodel.DietPlanItem;

/**
 * Today's meals on the plan list's top card: a tap opens the recipe, or the paywall when the meal
 * is locked.
 */
public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    private final Context context;
    private final ArrayList<DietPlanItem> items;
    private final NavController navigator;

    public ExerciseListAdapter(Context context, ArrayList<DietPlanItem> items, NavController navigator) {
        this.context = context;
        this.items = items;
        this.navigator = navigator;
    }

    @NonNull
    @Override
    public ExerciseAdapter.ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExerciseAdapter.ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.exercise_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseAdapter.ExerciseViewHolder holder, int position) {
        DietPlanItem item = items.get(position);
        holder.titleText.setText(item.title);
        // An empty img means no image: the view's earlier or still pending Glide load is cleared
        // before the placeholder is set, so an older image can't land on a recycled row.
        if (!item.img.isEmpty()) Glide.with(holder.dietImage).load(item.img).into(holder.dietImage);
        else { Glide.with(holder.dietImage).clear(holder.dietImage); holder.dietImage.setImageResource(R.drawable.sampleicon2); }
        holder.cardView.setOnClickListener(v -> {
            if (item.locked) {
                // The same fromCardView extra that MainActivity sends for its premium deep link.
                context.startActivity(new Intent(context, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView"));
                return;
            }
            // Only the short code is set; the bundle key recipe matches the one MainActivity uses
            // for recipe deep links.
            Recipe recipe = new Recipe();
            recipe.setShortCode(item.code);
            Bundle bundle = new Bundle();
            bundle.putSerializable("recipe", recipe);
            navigator.navigate(R.id.recipeFragmentDestination, bundle);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
