/*
 * Feeds a RecyclerView of assistant cards, each showing a heading, sub-text, a gradient and a 3D
 * icon for one SparkleHomeData item. A tap on a card launches an activity chosen by the item's id
 * string. The launch passes the shared recipe and, when markDownEditable is true, the listItems
 * text. The recipe, flags and activity given at construction are shared by all cards; only the
 * item differs per row. Exceptions in the tap handler are printed and swallowed.
 */
package app.recipe.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Data.SparkleHomeData;
import com.garrivia.chickenfree.MagicSparkle.ImageCaptureActivity;
import com.garrivia.chickenfree.MagicSparkle.SwapIngredientActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

public class HomeSparkleAdapter extends RecyclerView.Adapter<HomeSparkleAdapter.HomeSparkleViewHolder> {

    private Context context;
    private ArrayList<SparkleHomeData> homeItems;
    Activity activity;
    /**
     * Sets the editMarkDown extra on both SwapIngredientActivity launches and decides whether
     * listItems is attached to them.
     */
    boolean markDownEditable;
    /**
     * Sent as the listItems extra only when markDownEditable is true; otherwise it is never read.
     */
    String listItems;
    Recipe recipe;

    public HomeSparkleAdapter(Context context, Activity activity, ArrayList<SparkleHomeData> homeItems,
            Recipe recipe,boolean markDownEditable,String listItems) {
        this.context = context;
        this.activity=activity;
        this.homeItems = homeItems;
        this.recipe=recipe;
        this.markDownEditable = markDownEditable;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public HomeSparkleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.home_sparkle_adapter_layout, parent, false);
        HomeSparkleViewHolder viewHolder = new HomeSparkleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeSparkleViewHolder holder, int position) {
        holder.heading.setText(homeItems.get(position).getHeading());
        holder.description.setText(homeItems.get(position).getSubText());

        // Styling depends only on position, not on the item. Row 0 gets the first gradient and the
        // pan icon, row 1 the second gradient and the carrot icon, and every later row the third
        // gradient and the spoon icon. The pan icon is the placeholder in all three cases.
        if (position == 0) {
            holder.gradientLayout.setBackgroundResource(R.drawable.ai_gradient_one);

            // Glide is given an already-decoded local Drawable, so centerCrop and the placeholder
            // apply to a resource, not a network image.
            com.bumptech.glide.Glide.with(context)
                    .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null)).centerCrop()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null))
                    .into(holder.image);
        }
        else if(position == 1) {
            holder.gradientLayout.setBackgroundResource(R.drawable.ai_gradient_two);

            com.bumptech.glide.Glide.with(context)
                    .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.cutting_carrot_3d_icon, null)).centerCrop()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null))
                    .into(holder.image);

        }else {
            holder.gradientLayout.setBackgroundResource(R.drawable.ai_gradient_three);

            com.bumptech.glide.Glide.with(context)
                    .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sppon_3d, null)).centerCrop()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null))
                    .into(holder.image);
            }

        // A new listener is set on each bind and replaces the one a recycled holder had. It
        // captures this bind's position and looks the item up again at tap time.
        holder.remixCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Dispatch uses an exact, case-sensitive id match. An id that matches none of
                    // the four strings does nothing, and a null id throws and is caught by the
                    // outer try.
                    if (homeItems.get(position).getId().equals("remixRecipe")) {

                        try {
                            Bundle analytics = new Bundle();
                            analytics.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(context).logEvent("remixRecipeCardClick", analytics);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Remix and swap both open SwapIngredientActivity; only the openType extra
                        // tells them apart, "dietaryPreference" here and "swap" below.
                        try {
                            Intent intent = new Intent(activity, SwapIngredientActivity.class);
                            intent.putExtra("mRecipe", recipe);
                            intent.putExtra("openType", "dietaryPreference");
                            intent.putExtra("editMarkDown",markDownEditable);
                            if(markDownEditable)
                                intent.putExtra("listItems",listItems);

                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if(homeItems.get(position).getId().equals("swapIngredient")){
                        try {
                            Bundle analytics = new Bundle();
                            analytics.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(context).logEvent("SwapIngredientsCardClick", analytics);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unlike the remix branch, a failed launch here is caught only by the
                        // outer try, which likewise just prints it.
                        Intent intent = new Intent(activity, SwapIngredientActivity.class);
                        intent.putExtra("mRecipe", recipe);
                        intent.putExtra("openType", "swap");
                        intent.putExtra("editMarkDown",markDownEditable);
                        if(markDownEditable)
                            intent.putExtra("listItems",listItems);
                        activity.startActivity(intent);
                    }else if(homeItems.get(position).getId().equals("foodScanner")) {

                        // The scanner starts with no extras, not even the recipe.
                        Intent intent = new Intent(activity, ImageCaptureActivity.class);
                        activity.startActivity(intent);

                    }else if(homeItems.get(position).getId().equals("nutritionGuide")){
                        // The onboarding screen gets a fixed fromCardView string plus the recipe.
                        Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromNestleAssistant");
                        intent.putExtra("mRecipe", recipe);
                        activity.startActivity(intent);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows homeItems directly, so a change to that list needs a notify call
        // before the next layout.
        return homeItems.size();
    }

    public static class HomeSparkleViewHolder extends RecyclerView.ViewHolder {
        TextView heading;
        TextView description;
        ImageView image;
        CardView remixCard;
        LinearLayout gradientLayout;

        public HomeSparkleViewHolder(@NonNull View itemView) {
            super(itemView);

            // The casts assume the inflated layout holds views of these types under these ids; an
            // absent id leaves the field null.
            heading = (TextView) itemView.findViewById(R.id.headingText);
            description = (TextView) itemView.findViewById(R.id.descriptionTextView);
            image = (ImageView) itemView.findViewById(R.id.imageItem);
            remixCard = (CardView) itemView.findViewById(R.id.remixLayout);
            gradientLayout = (LinearLayout)itemView.findViewById(R.id.gradientLayout);
        }
    }
}
