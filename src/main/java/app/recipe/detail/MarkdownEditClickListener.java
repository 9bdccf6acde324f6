/*
 * Handles the edit button on a generated recipe card. It logs an analytics event, counts how often
 * the editor has been opened, and then either opens MagicSparkleActivity for that card or shows a
 * premium promotion dialog. The open count is stored in the app's shared preferences, so it
 * persists across launches. The dismiss listener built here reads the same preferences to decide
 * whether to open the editor after the dialog closes.
 */
package app.recipe.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;

import dialogs.PremiumPromoDialog;

class MarkdownEditClickListener implements View.OnClickListener {

    final RecipeMarkdownAdapter adapter;
    final int position;

    MarkdownEditClickListener(RecipeMarkdownAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Analytics runs in its own try block, so a failure there still lets the editor open.
        try {
            Bundle bundle = new Bundle();

            bundle.putString("language", adapter.context.getSharedPreferences(adapter.context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(adapter.context).logEvent("MarkDownEditClicked", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int clickCount = adapter.activity.getSharedPreferences(adapter.activity.getPackageName(), Context.MODE_PRIVATE).getInt("sparkleOpenCount", 0);
            clickCount++;
            adapter.activity.getSharedPreferences(adapter.activity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("sparkleOpenCount", clickCount).apply();
            // The count is incremented before this test. A stored 2 becomes 3 and opens the
            // editor; a stored 3 becomes 4 and shows the promotion, unless the premium flag is
            // set.
            if (adapter.activity.getSharedPreferences(adapter.activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("assistantNewPremium", false) || clickCount < 4) {
                Intent intent = new Intent(adapter.activity, MagicSparkleActivity.class);
                intent.putExtra("mRecipe", adapter.recipe);
                intent.putExtra("editMarkDown", true);
                // These extras come from the card at this position, while mRecipe is the adapter's
                // shared recipe.
                intent.putExtra("missingIngredients", adapter.recipes.get(position).getMissingIngredients());
                intent.putExtra("dietaryList", adapter.recipes.get(position).getDietaryList());
                adapter.activity.startActivity(intent);
            } else {
                try {

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int mcardWidth = displayMetrics.widthPixels;

                    PremiumPromoDialog premiumPromoDialog = new PremiumPromoDialog(adapter.context,
                            adapter.activity, mcardWidth, new MarkdownEditDismissListener(this, clickCount));
                    premiumPromoDialog.create();
                    premiumPromoDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
