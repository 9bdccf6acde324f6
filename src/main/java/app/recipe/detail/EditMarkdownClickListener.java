/*
 * Handles a tap on a recipe card's edit button. It logs an analytics event and increments a
 * persistent open counter. It then either launches the editor activity with the row's recipe data
 * or, for users without the premium flag from the fourth tap on, shows a promo dialog. The
 * dialog's dismiss listener gets this listener and the new count, so it can open the editor later
 * for the same adapter row. Analytics runs in its own try block, so a failure there never blocks
 * the editor.
 */
package app.recipe.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;

import dialogs.PremiumPromoDialog;

class EditMarkdownClickListener implements View.OnClickListener {
    final RecipeMarkdownAdapter2 adapter;
    final int position;

    EditMarkdownClickListener(RecipeMarkdownAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        try {
            Bundle analytics = new Bundle();
            // The language parameter falls back to "en" when the app's private preferences hold no
            // "languageset" value.
            analytics.putString("language", adapter.context.getSharedPreferences(adapter.context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(adapter.context).logEvent("MarkDownEditFromRecipe", analytics);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // This reads and then writes "sparkleOpenCount" in the app's private preferences. The
            // counter grows on every tap, premium or not, so the first tap ever yields 1.
            int count = adapter.activity.getSharedPreferences(adapter.activity.getPackageName(),Context.MODE_PRIVATE).
                    getInt("sparkleOpenCount", 0) + 1;
            adapter.activity.getSharedPreferences(adapter.activity.getPackageName(),Context.MODE_PRIVATE).
                    edit().putInt("sparkleOpenCount", count).apply();


            // non-premium users get the promo from the fourth open on
            if (adapter.activity.getSharedPreferences(adapter.activity.getPackageName(),Context.MODE_PRIVATE)
                    .getBoolean("assistantNewPremium", false) ||
                    count < 4) {
                // open the sparkle editor
                Intent intent = new Intent(adapter.activity, MagicSparkleActivity.class);
                intent.putExtra("mRecipe", adapter.recipe);
                intent.putExtra("editMarkDown", true);
                // The missing-ingredient and dietary extras come from the item at this listener's
                // bind-time position in adapter.items.
                intent.putExtra("missingIngredients", adapter.items.get(position).getMissingIngredients());
                intent.putExtra("dietaryList", adapter.items.get(position).getDietaryList());
                adapter.activity.startActivity(intent);

            } else {


                //show promo screen
                try {
                    DisplayMetrics metrics = new DisplayMetrics();
                    adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // The screen width in pixels is passed to the promo dialog.
                    int width = metrics.widthPixels;

                    // Example: a non-premium user's fourth tap stores 4 and reaches this branch,
                    // and the dismiss listener receives that 4.
                    final Dialog premiumDialog = new PremiumPromoDialog(adapter.context, adapter.activity,
                            width, new EditMarkdownDismissListener(this, count));
                    premiumDialog.create();
                    premiumDialog.show();


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
