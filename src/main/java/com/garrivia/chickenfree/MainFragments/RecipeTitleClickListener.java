/*
 * Opens the options dialog for a tapped recipe title, offering share, delete and view actions.
 * Each action gets its own listener that keeps this object and the dialog. Through this object the
 * handlers reach the adapter, the fragment's row lists and the title's position, and each can
 * close the dialog.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

class RecipeTitleClickListener implements View.OnClickListener {
    final ShoppingList.ShoppingListAdapter adapter;
    /**
     * Index of the title row in the fragment's row lists.
     */
    final int position;

    RecipeTitleClickListener(ShoppingList.ShoppingListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            // Null titles open no dialog, and neither do sample recipes, whose title contains the
            // sample marker in parentheses.
            if (adapter.shoppingList.rowTexts.get(position)!=null&&(!adapter.shoppingList.rowTexts.get(position).contains("("+adapter.shoppingList.getString(R.string.sample)+")"))) {
                 final  Dialog options = new Dialog(adapter.shoppingList.getActivity());
                options.setCancelable(true);
                options.requestWindowFeature(Window.FEATURE_NO_TITLE);
                options.setContentView(R.layout.shoppinglist_options);
                try
                {
                    BaseValues.logAnalytics("ShoppingList","Shopping list options","Language- "+BaseValues.selected_language+" Country- "+BaseValues.simcountry,false);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The dialog is shown before its views are looked up and wired.
                options.show();
                TextView share_recipe = (TextView) options.findViewById(R.id.Share_shopping_list);
                TextView delete_all_ingredients = (TextView) options.findViewById(R.id.Delete_all_ingredients);
                TextView view_recipe = (TextView) options.findViewById(R.id.View_recipe);
                TextView recipe_options_header = (TextView) options.findViewById(R.id.recipe_options_header);
                // The dialog header shows the recipe title.
                recipe_options_header.setText(adapter.shoppingList.rowTexts.get(position));
                if(adapter.shoppingList.rowTexts.get(position)!=null)
                {
                    // For the personal shopping list title the view-recipe entry is hidden, while
                    // share and delete stay available.
                    if (adapter.shoppingList.rowTexts.get(position).equals(adapter.shoppingList.getString(R.string.personal_shoppinglist_title))) {
                        view_recipe.setVisibility(View.GONE);
                    }
                }
                // All three listeners receive the dialog, so each can close it when its action
                // runs.
                share_recipe.setOnClickListener(new ShareRecipeClickListener(this, options));
                delete_all_ingredients.setOnClickListener(new DeleteRecipeClickListener(this, options));
                view_recipe.setOnClickListener(new ViewRecipeClickListener(this, options));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
