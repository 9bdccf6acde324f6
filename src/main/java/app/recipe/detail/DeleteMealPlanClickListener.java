/*
 * Handles the delete button of a meal-plan options dialog. It closes the dialog, removes the
 * chosen entry from the local meal-planner database, flags the home screen for a reload, and then
 * shows the meal planner again. The entry is identified by the dish name and the meal-plan name at
 * the options listener's position in the adapter's parallel arrays.
 */
package app.recipe.detail;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.dietrecipes.R;

import androidx.navigation.NavOptions;

class DeleteMealPlanClickListener implements View.OnClickListener {

    /**
     * Gives access to the adapter and to the row position that the options dialog was opened for.
     */
    final MealPlanOptionsClickListener options;
    final Dialog dialog;

    DeleteMealPlanClickListener(MealPlanOptionsClickListener options, Dialog dialog) {
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        try {

            // The dialog is dismissed first, so it closes even if the database delete below
            // throws.
            dialog.dismiss();

            mealplanner_SqlOperations sqlOperations = new mealplanner_SqlOperations(options.adapter.context);

            sqlOperations.open();

            sqlOperations.delete_planner_single(options.adapter.dishNames[options.position], options.adapter.mealplanNames[options.position]);

            sqlOperations.close();

            try {
                MainActivity.homeReloadNeeded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a MainActivity the row is still deleted, but no snackbar is shown and the
            // planner is not shown again.
            if (options.adapter.mainActivity != null) {
                options.adapter.mainActivity.showSnackbar(options.adapter.context.getString(R.string.mealplan_deleted), false, null, "", "");
                if (BaseValues.newTransition) {
                    options.adapter.navigator.navigate(R.id.mealPlanFragmentDestination,
                            null,
                            new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                } else {
                    FragmentTransaction ftt = options.adapter.mainActivity.getSupportFragmentManager().beginTransaction();
                    ftt.replace(R.id.frame_container, new MealPlannerFragment());
                    // popBackStack is queued before commit, so the existing planner entry is
                    // popped before the new one is pushed, rather than a second copy being stacked
                    // on top.
                    options.adapter.mainActivity.getSupportFragmentManager().popBackStack();
                    ftt.addToBackStack(options.adapter.mainActivity.getString(R.string.mealplanner_title));
                    ftt.commit();
                    Log.e("fragmenttransaction", "fragmenttransaction");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
