/*
 * Long-press handler for one row of OfflineCategoryAdapter that asks for confirmation before
 * deleting the category at its bound position. Both dialog buttons receive this listener, and
 * DeleteCategoryListener reaches the adapter and position through it.
 */
package app.recipe.detail;

import android.app.AlertDialog;
import android.view.View;

class CategoryLongClickListener implements View.OnLongClickListener {
    final OfflineCategoryAdapter adapter;
    final int position;

    CategoryLongClickListener(OfflineCategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {


        try {
            // setCancelable(true) lets the back key dismiss the dialog with the same effect as
            // CANCEL, so nothing is deleted.
            new AlertDialog.Builder(adapter.context)
                    .setTitle("Delete this category?")
                    .setMessage("Are you sure you want to delete this category?")
                    .setCancelable(true)
                    .setNegativeButton("CANCEL", new CancelDeleteListener(this))
                    .setPositiveButton("DELETE", new DeleteCategoryListener(this))
                    .show();

        } catch (Exception e) {
            e.printStackTrace();

        }


        return false;
    }
}
