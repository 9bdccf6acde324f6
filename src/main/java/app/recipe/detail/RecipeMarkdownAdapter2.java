/*
 * Shows recipe variants as cards in a RecyclerView, each with an optional heading and a
 * Markwon-rendered markdown body from one SparkleRecipeData item. The edit button is delegated to
 * EditMarkdownClickListener, which reads this adapter's activity, context, recipe and items. The
 * show-more button logs an event, then opens MarkDownReaderActivity with the recipe, the whole
 * item list and the tapped index.
 */
package app.recipe.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MarkDownReaderActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

import java.util.ArrayList;

public class RecipeMarkdownAdapter2 extends RecyclerView.Adapter<RecipeMarkdownAdapter2.RecipeMarkdownViewHolder> {

    Activity activity;
    Context context;
    ArrayList<SparkleRecipeData> items;
    Recipe recipe;

    /**
     * The fields are package-visible because EditMarkdownClickListener and
     * EditMarkdownDismissListener read them directly. items is stored by reference, so later
     * changes to that list are seen here.
     */
    public RecipeMarkdownAdapter2(Activity activity, Context context, ArrayList<SparkleRecipeData> items, Recipe recipe) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.recipe = recipe;
    }

    @NonNull
    @Override
    public RecipeMarkdownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_sparkle_markdown_item, parent, false);
        RecipeMarkdownViewHolder viewHolder = new RecipeMarkdownViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecipeMarkdownViewHolder holder, int position) {


        // A heading that is empty after trim hides the view; otherwise the trimmed heading is
        // shown. getRecipeHeading must not return null, because this check is outside any try.
        if (items.get(position).getRecipeHeading().trim().equals("")) {
            Log.d("recipeHeading", "empty");
            holder.heading.setVisibility(View.GONE);
        } else {
            holder.heading.setVisibility(View.VISIBLE);
            Log.d("recipeHeading", "val : " + items.get(position).getRecipeHeading());
            holder.heading.setText(items.get(position).getRecipeHeading().trim());
        }

        // A Markwon instance is built on each bind. SoftBreakAddsNewLinePlugin turns single line
        // breaks in the markdown into visible new lines rather than spaces.
        Markwon markwon = Markwon.builder(activity)
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .build();
        markwon.setMarkdown(holder.markdownText, items.get(position).getMarkDown());


        // The edit listener keeps the bind-time position to pick that row's missing ingredients
        // and dietary list.
        holder.editCard.setOnClickListener(new EditMarkdownClickListener(this, position));

        holder.showMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Bundle analytics = new Bundle();
                    analytics.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("MarkDownShowMore", analytics);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    Intent intent = new Intent(activity, MarkDownReaderActivity.class);
                    intent.putExtra("mRecipe", recipe);
                    // The whole list goes as a Serializable extra, so each SparkleRecipeData must
                    // be serializable; otherwise the launch throws and the catch below prints it.
                    intent.putExtra("sparkleRecipeData", items);
                    // position is the bind-time adapter position captured by this listener.
                    intent.putExtra("position",position);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows items directly, so a change to that list needs a notify call before
        // the next layout.
        return items.size();
    }

    public static class RecipeMarkdownViewHolder extends RecyclerView.ViewHolder {

        TextView heading;
        TextView markdownText;
        CardView editCard;
        CardView showMoreCard;
        CardView sparkleCard;


        public RecipeMarkdownViewHolder(@NonNull View itemView) {
            super(itemView);

            heading = (TextView) itemView.findViewById(R.id.recipeHeading);
            markdownText = (TextView) itemView.findViewById(R.id.markdown_text);
            editCard = (CardView) itemView.findViewById(R.id.editMarkDown);
            showMoreCard = (CardView) itemView.findViewById(R.id.showMore);
            sparkleCard = (CardView) itemView.findViewById(R.id.sparkleCardView);
        }
    }
}
