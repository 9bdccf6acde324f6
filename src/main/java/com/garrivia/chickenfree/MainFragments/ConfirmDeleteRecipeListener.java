package com.garrivia.chickenfree.MainFragments;

import android.content.DialogInterface;

import com.garrivia.chickenfree.Data.BaseValues;

/**
 * Runs when the recipe deletion is confirmed. It deletes every record in the title's category,
 * reports the deletion and rebuilds the list.
 */
class ConfirmDeleteRecipeListener implements DialogInterface.OnClickListener {
    final DeleteRecipeClickListener deleteListener;

    ConfirmDeleteRecipeListener(DeleteRecipeClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Deletion is keyed on the title row's text, which is the record's category.
            deleteListener.titleListener.adapter.shoppingList.getDataSource().deleteAllComments(deleteListener.titleListener.adapter.shoppingList.rowTexts.get(deleteListener.titleListener.position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deleteListener.titleListener.adapter.shoppingList.baseValues.sendShoppingListData(deleteListener.titleListener.adapter.getContext(), deleteListener.titleListener.adapter.shoppingList.rowValues.get(deleteListener.titleListener.position), "1", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebuilt after the send, which reads the title row's url from the lists the rebuild replaces.
        deleteListener.titleListener.adapter.shoppingList.reloadList();
        try {
            BaseValues.logAnalytics("ShoppingList", "Shopping list delete recipe", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
