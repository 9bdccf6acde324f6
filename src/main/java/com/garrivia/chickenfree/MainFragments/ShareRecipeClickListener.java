/*
 * Shares one recipe's ingredients as plain text. It reads the title at the stored position and
 * numbers the ingredient rows that follow it. It then adds an invite line with the referral id,
 * hands the text to the system share chooser and closes the options dialog.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

class ShareRecipeClickListener implements View.OnClickListener {
    final RecipeTitleClickListener titleListener;
    final Dialog dialog;

    ShareRecipeClickListener(RecipeTitleClickListener titleListener, Dialog dialog) {
        this.titleListener = titleListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            StringBuilder ingrdients;
            // Ingredient rows start directly below the title row.
            int k = titleListener.position + 1;
            ingrdients = new StringBuilder("\n\rRecipe: " + titleListener.adapter.shoppingList.rowTexts.get(titleListener.position) + "\n\r");
            int ingredientCount = 1;
            ingrdients.append("\n\r");
            ingrdients.append(titleListener.adapter.shoppingList.getString(R.string.ingredients));
            while (k < titleListener.adapter.shoppingList.rowTypes.size() && titleListener.adapter.shoppingList.rowTypes.get(k).equals("timeText")) {
                ingrdients.append("\n\r" + ingredientCount + ". " + (titleListener.adapter.shoppingList.rowTexts.get(k)));
                k++;
                ingredientCount++;
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The subject joins the share text with the app name, taken from the other resource
            // class.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, titleListener.adapter.shoppingList.getString(R.string.shop_list_share_text) + " " + titleListener.adapter.shoppingList.getString(com.garvatia.R.string.app_name));
            // The body is the recipe text followed by the get-app string, the invite string with
            // the referral id appended, and a hashtag.
            sendIntent.putExtra(Intent.EXTRA_TEXT, ingrdients.toString() + "\n\n\r" + titleListener.adapter.shoppingList.getString(R.string.get_app) + " " + titleListener.adapter.shoppingList.getString(R.string.share_url_with_invite) + BaseValues.referalId + "  #thecookbk");
            // The chooser is started with an empty title before the options dialog is cancelled.
            titleListener.adapter.shoppingList.startActivity(Intent.createChooser(sendIntent, ""));
            dialog.cancel();
            try {
                BaseValues.logAnalytics("ShoppingList", "Shopping list share", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
