/*
 * Reacts to the interstitial that RecipeAdapter.onRecipeClick shows for one tapped recipe. If the
 * ad cannot be shown, the recipe opens at once. After the ad is closed, an OnboardingDialog
 * appears first, and its AdDismissListener opens the recipe. When the ad appears, an analytics
 * event is logged.
 */
package app.recipe.detail;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.onboarding_activity.OnboardingDialog;

class RecipeAdCallback extends FullScreenContentCallback {
    final RecipeAdapter recipeAdapter;
    /**
     * Index into the adapter's recipes list, passed back to openRecipe.
     */
    final int position;
    final SharedPreferences preferences;

    RecipeAdCallback(RecipeAdapter recipeAdapter, int position, SharedPreferences preferences) {
        this.recipeAdapter = recipeAdapter;
        this.position = position;
        this.preferences = preferences;
    }

    /**
     * Called when fullscreen content failed to show.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        recipeAdapter.openRecipe(position);
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {

        try {
            // The dialog is given the screen width in pixels from the activity's default display.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            recipeAdapter.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            Dialog dialog = new OnboardingDialog(recipeAdapter.context,recipeAdapter.mainActivity,width,
                    new AdDismissListener(RecipeAdCallback.this));
            dialog.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when fullscreen content is shown.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        try {
            Bundle bundl = new Bundle();
            // The event records the saved language setting, or "en" when none is stored.
            bundl.putString("language", preferences.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(recipeAdapter.mainActivity).logEvent("FullScreenAdShownRecycler", bundl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
