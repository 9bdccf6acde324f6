/*
 * Runs when the premium promotion dialog closes and opens MagicSparkleActivity with the same
 * extras that MarkdownEditClickListener uses. It returns without opening anything if the premium
 * flag is still unset and openCount is at least 4. As built by MarkdownEditClickListener,
 * openCount is already at least 4, so the editor opens only if the premium flag was set while the
 * dialog was showing.
 */
package app.recipe.detail;

import android.content.Context;
import android.content.Intent;

import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;

import dialogs.PremiumPromoDialog;

class MarkdownEditDismissListener implements PremiumPromoDialog.PremiumPromptDismissListener {

    final int openCount;
    final MarkdownEditClickListener click;

    MarkdownEditDismissListener(MarkdownEditClickListener click, int openCount) {
        this.click = click;
        this.openCount = openCount;
    }

    @Override
    public void onDismiss() {

        if (!click.adapter.activity.getSharedPreferences(click.adapter.activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("assistantNewPremium", false) && openCount >= 4) {
            return;
        }

        Intent intent = new Intent(click.adapter.activity, MagicSparkleActivity.class);
        intent.putExtra("mRecipe", click.adapter.recipe);
        intent.putExtra("editMarkDown", true);
        intent.putExtra("missingIngredients", click.adapter.recipes.get(click.position).getMissingIngredients());
        intent.putExtra("dietaryList", click.adapter.recipes.get(click.position).getDietaryList());

        click.adapter.activity.startActivity(intent);
    }
}
