/*
 * Opens a small cancelable options dialog with no title bar for one meal-plan row and wires its
 * two buttons. Delete goes to DeleteMealPlanClickListener and open goes to
 * OpenMealPlanRecipeClickListener. Both receive this listener, for the adapter and row, and the
 * dialog, which they dismiss first.
 */
package app.recipe.detail;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrivia.dietrecipes.R;

class MealPlanOptionsClickListener implements View.OnClickListener {

    final MealPlanAdapter adapter;
    final int position;
    /**
     * Index into shortCodes, used to open the recipe; position is used for deleting.
     */
    final int index;

    MealPlanOptionsClickListener(MealPlanAdapter adapter, int position, int index) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onClick(View v) {

        final Dialog dialog = new Dialog(adapter.activity);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.meal_planner_options);
        dialog.show();

        TextView deleteButton = (TextView) dialog.findViewById(R.id.delete_recipe);
        TextView openRecipe = (TextView) dialog.findViewById(R.id.edit_import);

        deleteButton.setOnClickListener(new DeleteMealPlanClickListener(this, dialog));
        openRecipe.setOnClickListener(new OpenMealPlanRecipeClickListener(this, dialog));



    }

}
