/*
 * Handles the "delete all ingredients" entry of a recipe's options dialog. It opens a confirm
 * dialog whose delete button is a ConfirmDeleteRecipeListener and whose cancel button does
 * nothing.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.garrivia.dietrecipes.R;

class DeleteRecipeClickListener implements View.OnClickListener {
    final RecipeTitleClickListener titleListener;
    final Dialog dialog;

    DeleteRecipeClickListener(RecipeTitleClickListener titleListener, Dialog dialog) {
        this.titleListener = titleListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passing this gives the confirm handler access to titleListener, and through it to the
        // adapter, the fragment and the title position.
        new AlertDialog.Builder(titleListener.adapter.shoppingList.getActivity())
                .setTitle(titleListener.adapter.shoppingList.getString(R.string.confirm))
                .setMessage(titleListener.adapter.shoppingList.getString(R.string.delete_all_shoplist))
                .setPositiveButton(titleListener.adapter.shoppingList.getString(R.string.delete), new ConfirmDeleteRecipeListener(this))
                .setNegativeButton(titleListener.adapter.shoppingList.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        // The options dialog closes right after the confirm dialog is shown, whichever button is
        // later pressed.
        dialog.cancel();
    }
}
