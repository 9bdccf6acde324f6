/*
 * Opens the recipe of a meal-plan row after closing the options dialog. It builds a Recipe
 * carrying the row's short code and passes it under the key "recipe". When
 * BaseValues.newTransition is set it uses the Navigation component; otherwise a fragment
 * transaction swaps a RecipeFragment into frame_container.
 */
package app.recipe.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import androidx.navigation.NavOptions;

class OpenMealPlanRecipeClickListener implements View.OnClickListener {

    final MealPlanOptionsClickListener options;
    final Dialog dialog;

    OpenMealPlanRecipeClickListener(MealPlanOptionsClickListener options, Dialog dialog) {
        this.options = options;
        this.dialog = dialog;
    }



    @Override
    public void onClick(View v) {

        // The dialog is dismissed before the try block, so it closes even when opening the recipe
        // fails.
        dialog.dismiss();
        try {
            if (BaseValues.newTransition) {
                Bundle bundle = new Bundle();
                Recipe recipe = new Recipe();
                // No other field of the Recipe is set here; the short code is the only value taken
                // from the row.
                recipe.setShortCode(options.adapter.shortCodes[options.index]);

                bundle.putSerializable("recipe", recipe);

                options.adapter.navigator.navigate(R.id.recipeFragmentDestination,
                        bundle,
                        new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

            } else {
                // Casting the adapter's context expects a MainActivity. Any other context throws
                // here, the outer handler catches it, and no recipe opens.
                FragmentTransaction ft = ((MainActivity) options.adapter.getContext()).getSupportFragmentManager().beginTransaction();
                Fragment target = new RecipeFragment();
                // The animations are set in their own try block, so a failure there does not stop
                // the transaction.
                try {
                    ft.setCustomAnimations(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                android.os.Bundle bundle = new android.os.Bundle();
                Recipe recipe = new Recipe();
                recipe.setShortCode(options.adapter.shortCodes[options.index]);

                bundle.putSerializable("recipe", recipe);
                target.setArguments(bundle);

                if (((MainActivity)options.adapter.getContext()).getSupportActionBar() != null)
                    ((MainActivity)options.adapter.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                ft.replace(R.id.frame_container, target);

                ft.addToBackStack(options.adapter.shortCodes[options.index]);
                ft.commit();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
