/*
 * Opens the recipe behind a tapped shopping-list title. It closes the options dialog and builds a
 * Recipe whose short code is the title row's stored value and whose name is the title text. It
 * then either navigates through the fragment's NavController or, when BaseValues.newTransition is
 * false, replaces the main container with a RecipeFragment in a fragment transaction.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import androidx.navigation.NavOptions;

class ViewRecipeClickListener implements View.OnClickListener {
    final RecipeTitleClickListener recipeListener;
    /**
     * The options dialog that created this listener; it is closed when the view action runs.
     */
    final Dialog dialog;

    ViewRecipeClickListener(RecipeTitleClickListener recipeListener, Dialog dialog) {
        this.recipeListener = recipeListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Cancelled first, so the dialog closes even if the navigation below throws.
            dialog.cancel();
            FragmentTransaction fragment_transaction;
            if (BaseValues.newTransition) {
                Bundle bundle = new Bundle();
                Recipe recipe = new Recipe();
                // For a title row, rowValues holds the record's url field, which serves here as
                // the recipe short code.
                recipe.setShortCode(recipeListener.adapter.shoppingList.rowValues.get(recipeListener.position));
                recipe.setRecipeName(recipeListener.adapter.shoppingList.rowTexts.get(recipeListener.position));
                // The recipe goes to the destination as a serializable argument under the key
                // "recipe", the same in both branches.
                bundle.putSerializable("recipe", recipe);
                recipeListener.adapter.shoppingList.getNavController().navigate(R.id.recipeFragmentDestination, bundle,
                        new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out)
                                .build());
            } else {
                fragment_transaction = recipeListener.adapter.shoppingList.getActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = new RecipeFragment();
                try {
                    // The slide animations must be set before replace is called in order to apply
                    // to it.
                    fragment_transaction.setCustomAnimations(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                Recipe recipe = new Recipe();
                recipe.setShortCode(recipeListener.adapter.shoppingList.rowValues.get(recipeListener.position));
                recipe.setRecipeName(recipeListener.adapter.shoppingList.rowTexts.get(recipeListener.position));
                bundle.putSerializable("recipe", recipe);
                fragment.setArguments(bundle);
                // The up arrow is enabled only when the activity has an action bar.
                if (((MainActivity) recipeListener.adapter.shoppingList.getActivity()).getSupportActionBar() != null) {
                    ((MainActivity) recipeListener.adapter.shoppingList.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                try {
                    BaseValues.logAnalytics("ShoppingList", "Shopping list view recipe", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // replace swaps the fragment in the main frame. addToBackStack, named with the
                // recipe title, lets back return to the shopping list.
                fragment_transaction.replace(R.id.frame_container, fragment);
                fragment_transaction.addToBackStack(recipeListener.adapter.shoppingList.rowTexts.get(recipeListener.position));
                // The transaction commits after the arguments, the animations and the back-stack
                // entry are in place.
                fragment_transaction.commit();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
