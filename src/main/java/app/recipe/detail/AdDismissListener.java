/*
 * Opens the recipe that an interstitial held back, once the dialog shown after the ad is
 * dismissed, using the adapter and position kept in RecipeAdCallback.
 */
package app.recipe.detail;

import android.util.Log;

import com.garrivia.chickenfree.onboarding_activity.OnboardingDialog;

class AdDismissListener implements OnboardingDialog.DismissListener {
    final RecipeAdCallback recipeAdCallback;

    AdDismissListener(RecipeAdCallback recipeAdCallback) {
        this.recipeAdCallback = recipeAdCallback;
    }

    @Override
    public void onDismiss() {
        Log.d("removeAds", "dismissed");
        recipeAdCallback.recipeAdapter.openRecipe(recipeAdCallback.position);
    }
}
