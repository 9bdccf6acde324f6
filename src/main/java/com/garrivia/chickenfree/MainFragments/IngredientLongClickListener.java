/*
 * Reacts to a long press on an ingredient row by asking for confirmation. The delete button hands
 * this listener, with its adapter and row position, to ConfirmDeleteIngredientListener, which does
 * the deletion.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.garrivia.dietrecipes.R;

class IngredientLongClickListener implements View.OnLongClickListener {
    final ShoppingList.ShoppingListAdapter adapter;
    /**
     * Index into the fragment's row lists at the time the row view was built.
     */
    final int position;

    IngredientLongClickListener(ShoppingList.ShoppingListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            new AlertDialog.Builder(adapter.shoppingList.getActivity())
                    .setTitle(adapter.shoppingList.getString(R.string.confirm))
                    .setCancelable(true)
                    .setMessage(adapter.shoppingList.getString(R.string.delete_one_shoplist))
                    .setPositiveButton(adapter.shoppingList.getString(R.string.delete), new ConfirmDeleteIngredientListener(this))
                    .setNegativeButton(adapter.shoppingList.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false reports the long press as not consumed.
        return false;
    }
}
