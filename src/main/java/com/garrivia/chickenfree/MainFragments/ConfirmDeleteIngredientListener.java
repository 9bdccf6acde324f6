/*
 * Handles the delete button of the single-ingredient confirm dialog. It finds the recipe title
 * above the long-pressed row and removes that ingredient from the data source. It then passes the
 * change to sendShoppingListData and rebuilds the list. It reaches the fragment's row lists
 * through the long-click listener's adapter.
 */
package com.garrivia.chickenfree.MainFragments;

import android.content.DialogInterface;

import com.garrivia.chickenfree.Data.BaseValues;

class ConfirmDeleteIngredientListener implements DialogInterface.OnClickListener {
    final IngredientLongClickListener longClickListener;

    ConfirmDeleteIngredientListener(IngredientLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Walks upward from the row above the ingredient to the nearest "title" row. Row 0 is
            // a title whenever rows exist, so the walk stops at index 0 or higher. Example:
            // ingredients at 4 and 5 under a title at 3 give i = 3 for position 5.
            int i = longClickListener.position - 1;
            while (!longClickListener.adapter.shoppingList.rowTypes.get(i).equals("title"))
                i--;
            // The title text and the ingredient text together identify the stored entry to delete.
            longClickListener.adapter.shoppingList.getDataSource().deleteComment(longClickListener.adapter.shoppingList.rowTexts.get(i), longClickListener.adapter.shoppingList.rowTexts.get(longClickListener.position));
            try {
                longClickListener.adapter.shoppingList.baseValues.sendShoppingListData(longClickListener.adapter.getContext(), longClickListener.adapter.shoppingList.rowValues.get(i), longClickListener.adapter.shoppingList.rowTexts.get(longClickListener.position), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both reads of the row lists above, because reloadList replaces those
            // lists and position would then index the rebuilt rows.
            longClickListener.adapter.shoppingList.reloadList();
            try {
                BaseValues.logAnalytics("ShoppingList", "Shopping list delete ingredient", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
