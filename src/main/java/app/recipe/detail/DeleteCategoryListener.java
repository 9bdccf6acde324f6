/*
 * Positive-button handler of the delete-category dialog: it removes the category from the SQLite
 * store by its name, then rebuilds the offline list screen through the adapter's NavController. A
 * failure at any step is printed, and the steps after it are skipped.
 */
package app.recipe.detail;

import android.content.DialogInterface;

import androidx.navigation.NavOptions;

import com.garrivia.dietrecipes.R;

class DeleteCategoryListener implements DialogInterface.OnClickListener {
    final CategoryLongClickListener longClickListener;

    DeleteCategoryListener(CategoryLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {

            // The delete key is categoryNames at the long-pressed row's position, the same array
            // whose upper-cased entries label the rows.
            longClickListener.adapter.sqliteOperations.deleteCats(longClickListener.adapter.categoryNames[longClickListener.position]);

            // reopen the offline list so the deleted category disappears
            longClickListener.adapter.navigator.popBackStack();
            // The top back-stack entry is popped first, and then a fresh offline destination is
            // pushed with fade animations.
            longClickListener.adapter.navigator.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder()
                    .setEnterAnim(android.R.anim.fade_in)
                    .setExitAnim(android.R.anim.fade_out)
                    .build());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
