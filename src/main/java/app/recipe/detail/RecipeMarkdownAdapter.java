/*
 * Shows a list of generated recipe sections. Each has an optional heading above Markdown text
 * rendered with Markwon, plus an edit card that attaches a MarkdownEditClickListener for that
 * position. The activity, context, shared recipe and item list are package fields that this
 * listener reads when it builds the editor intent.
 */
package app.recipe.detail;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

import java.util.ArrayList;

public class RecipeMarkdownAdapter extends RecyclerView.Adapter<RecipeMarkdownAdapter.MarkdownViewHolder> {

    Activity activity;
    Context context;
    Recipe recipe;
    /**
     * One entry per card: getItemCount returns its size, and the edit listener indexes it by the
     * bound position.
     */
    ArrayList<SparkleRecipeData> recipes;

    public RecipeMarkdownAdapter(Activity activity, Context context, ArrayList<SparkleRecipeData> recipes, Recipe recipe) {
        this.activity = activity;
        this.context = context;
        this.recipe = recipe;
        this.recipes = recipes;
    }

    @Override
    public void onBindViewHolder(@NonNull MarkdownViewHolder holder, final int position) {

        // The heading is trimmed before the test, so a heading made only of spaces hides the
        // heading view. The view is set back to visible in the other branch because holders are
        // recycled.
        if (!recipes.get(position).getRecipeHeading().trim().equals("")) {
            holder.head.setVisibility(View.VISIBLE);
            Log.d("recipeHeading", "val : " + recipes.get(position).getRecipeHeading());
            holder.head.setText(recipes.get(position).getRecipeHeading().trim());
        } else {
            Log.d("recipeHeading", "empty");
            holder.head.setVisibility(View.GONE);
        }

        // A new Markwon instance is built on every bind. The soft-break plugin makes single
        // newlines in the Markdown show as line breaks.
        Markwon.builder(activity).usePlugin(SoftBreakAddsNewLinePlugin.create()).build().setMarkdown(
                holder.text,
                recipes.get(position).getMarkDown());

        holder.editCard.setOnClickListener(new MarkdownEditClickListener(this, position));
    }

    @NonNull
    @Override
    public MarkdownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.every_sparkle_markdown_item, parent, false);
        return new MarkdownViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    public static class MarkdownViewHolder extends RecyclerView.ViewHolder {

        TextView text, head;
        CardView editCard;

        public MarkdownViewHolder(View itemView) {
            super(itemView);
            this.head = itemView.findViewById(R.id.markdown_head);
            this.text = itemView.findViewById(R.id.markdown_text);
            this.editCard = itemView.findViewById(R.id.editMarkDownCard);
        }
    }
}
