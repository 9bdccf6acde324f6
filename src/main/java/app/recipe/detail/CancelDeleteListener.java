/*
 * Negative-button handler for the delete-category dialog built in CategoryLongClickListener: it
 * only cancels the dialog, so the category stays, and prints any exception instead of throwing it.
 */
package app.recipe.detail;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final CategoryLongClickListener longClickListener;

    CancelDeleteListener(CategoryLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
