/*
 * Runs when the premium promo dialog opened by EditMarkdownClickListener is dismissed. If the user
 * may edit, it opens the editor activity with the same recipe and row extras.
 */
package app.recipe.detail;

import android.content.Context;
import android.content.Intent;

import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;

import dialogs.PremiumPromoDialog;

class EditMarkdownDismissListener implements PremiumPromoDialog.PremiumPromptDismissListener {
    final EditMarkdownClickListener clickListener;
    final int openCount;

    EditMarkdownDismissListener(EditMarkdownClickListener clickListener, int openCount) {
        this.clickListener = clickListener;
        this.openCount = openCount;
    }

    @Override
    public void onDismiss() {

        // The premium flag is read again at dismissal, not carried over from the tap. The click
        // listener builds this listener only when the count was at least 4, so on that path the
        // count test fails. The editor then opens only if "assistantNewPremium" is true now;
        // otherwise the dismissal does nothing.
        if (clickListener.adapter.activity.getSharedPreferences(clickListener.adapter.activity.getPackageName(),Context.MODE_PRIVATE)
                .getBoolean("assistantNewPremium", false) ||
                openCount < 4) {
            // open the sparkle editor
            Intent intent = new Intent(clickListener.adapter.activity, MagicSparkleActivity.class);
            intent.putExtra("mRecipe", clickListener.adapter.recipe);
            intent.putExtra("editMarkDown", true);
            intent.putExtra("missingIngredients", clickListener.adapter.items.get(clickListener.position).getMissingIngredients());
            intent.putExtra("dietaryList", clickListener.adapter.items.get(clickListener.position).getDietaryList());
            clickListener.adapter.activity.startActivity(intent);

        }


    }
}
