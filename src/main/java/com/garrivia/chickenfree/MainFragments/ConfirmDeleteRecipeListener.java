/*
 * Handles the delete button of the delete-recipe confirm dialog. It deletes every stored entry
 * under the selected title and passes the title's stored value to sendShoppingListData. It then
 * rebuilds the list and logs the action. Each step has its own try block, so a failure in one does
 * not stop the later ones.
 */
package com.garrivia.chickenfree.MainFragments;

import android.content.DialogInterface;

import com.garrivia.chickenfree.Data.BaseValues;

class ConfirmDeleteRecipeListener implements DialogInterface.OnClickListener {
    final DeleteRecipeClickListener deleteListener;

    ConfirmDeleteRecipeListener(DeleteRecipeClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // position points at the title row, so rowTexts gives the recipe title used as the
            // delete key.
            deleteListener.titleListener.adapter.shoppingList.getDataSource().deleteAllComments(deleteListener.titleListener.adapter.shoppingList.rowTexts.get(deleteListener.titleListener.position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deleteListener.titleListener.adapter.shoppingList.baseValues.sendShoppingListData(deleteListener.titleListener.adapter.getContext(), deleteListener.titleListener.adapter.shoppingList.rowValues.get(deleteListener.titleListener.position), "1", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The row lists are read in the steps above, before this call replaces them.
            deleteListener.titleListener.adapter.shoppingList.reloadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseValues.logAnalytics("ShoppingList", "Shopping list delete recipe", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
