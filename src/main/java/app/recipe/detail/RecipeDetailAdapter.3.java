package app.recipe.detail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.johnaicalorie.NewLoginActivity;
import com.garrivia.dietrecipes.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import promo.PremiumPromoDialog;
import trial.PremiumTrialDialog;

// Adapter of the recipe detail list; every view type is bound in its own case.
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each flag holds the first click of its button's two-tap pattern. The acting click resets it
     * to false.
     */
    boolean middleShareToggled;
    boolean wearToggled;
    boolean shoppingToggled;
    boolean printToggled;
    boolean mealPlanToggled;
    boolean favouriteToggled;
    private int currentIndex = 0;
    public boolean isRefreshing = false;
    ArrayList<Collection> collections = new ArrayList<>();
    /**
     * Names of the collections that hold the current recipe. It is reloaded each time the bottom
     * sheet is filled and changed by card taps.
     */
    ArrayList<String> collectionNames = new ArrayList<>();
    int lastPosition = 0;
    String[] titles = new String[100];
    String[] subtitles = new String[100];
    boolean loaded = false;
    /**
     * While true, bind does not load the main image; the favourite flow loads it.
     */
    boolean imagePending = false;
    boolean initialised = false;
    int scrollState = 0;
    Boolean allIngredientsChecked;
    /**
     * Indexed by ingredient index, not adapter position. true means the ingredient is in the
     * shopping list.
     */
    ArrayList<Boolean> ingredientChecked;
    Boolean optionState;
    boolean isExpanded;
    /**
     * Once true, the related list is not set up again.
     */
    boolean relatedLoaded;
    boolean exploreLoaded;
    int itemCount;
    int itemHeight;
    int itemWidth;
    int itemMargin;
    boolean adLoaded;
    int selectedPosition;
    int viewWidth;
    Boolean displayState;
    Context context;
    Boolean premiumState;
    /**
     * Maps each adapter position to an ingredient index for the ingredient rows.
     */
    final ArrayList<Integer> recipeIds;
    final ArrayList<String> viewTypes;
    private final BaseValues baseValues;
    final Recipe recipe;
    Activity activity;
    public boolean isPremium2;
    RecyclerView recyclerView;
    final View rootView;
    ArrayList<SparkleRecipeData> sparkleRecipes;
    ArrayList<Recipe> recipes;
    private ImageLoader imageLoader;
    RecipeFragment recipeFragment;
    NavController navController;
    DB_Sqlite_Operations database;
    DisplayImageOptions defaultImageOptions;
    DisplayImageOptions adImageOptions;

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public TextView multiplyCount;

        public MultiplyCountHolder(View itemView) {
            super(itemView);
            multiplyCount = itemView.findViewById(R.id.multiply_count);
        }
    }

    /**
     * favouriteButtonLayout opens cooking mode and forkButtonLayout starts a fork.
     */
    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        TextView forkCountLabel;
        CardView favouriteButtonLayout;
        CardView forkButtonLayout;

        public ActionButtonsHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            forkCountLabel = itemView.findViewById(R.id.fork_count_label);
            favouriteButtonLayout = itemView.findViewById(R.id.favourite_button_layout);
            forkButtonLayout = itemView.findViewById(R.id.fork_button_layout);
        }
    }

    public static class RecipeHeaderHolder extends RecyclerView.ViewHolder {
        public TextView subHeadingText;
        public ViewPager2 viewPager;
        public TabLayout tabLayout;

        public RecipeHeaderHolder(View itemView) {
            super(itemView);
            subHeadingText = itemView.findViewById(R.id.subHeadingText);
            viewPager = itemView.findViewById(R.id.viewPager);
            tabLayout = itemView.findViewById(R.id.tabLayoutRecipe);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    /**
     * plusImage shows whether the ingredient is in the shopping list.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    /**
     * The button fields are bound by layout id. Their click roles are set in the optionsMealPlan
     * case.
     */
    public static class MealPlanOptionsViewHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        RelativeLayout converterButton;
        RelativeLayout followButton;
        RelativeLayout servingsButton;
        RelativeLayout favouriteButton;
        ImageView recipeImage;

        public MealPlanOptionsViewHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            converterButton = itemView.findViewById(R.id.converter_button_layout);
            followButton = itemView.findViewById(R.id.follow_button_layout);
            servingsButton = itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = itemView.findViewById(R.id.recipe_img);
        }
    }

    public static class DirectionsSubtitleHolder extends RecyclerView.ViewHolder {
        public TextView directionsSubtitle;

        public DirectionsSubtitleHolder(View itemView) {
            super(itemView);
            directionsSubtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    /**
     * directionsLayout receives one inflated row per step.
     */
    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        public TextView directionsText;
        LinearLayout directionsLayout;

        public DirectionsHolder(View itemView) {
            super(itemView);
            directionsText = itemView.findViewById(R.id.ingretextPOP1212);
            directionsLayout = itemView.findViewById(R.id.lindir);
        }
    }

    /**
     * Binds one row by looking up its view-type key in viewTypes. Each case casts the holder to
     * the class that key expects. Where the cast sits outside a try, a holder of the wrong class
     * throws ClassCastException out of this method. Where it sits inside one, the row is simply
     * left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // ImageLoader.getInstance returns the library's shared loader. It is stored in the
            // field that the mainImg and nativead cases use without checking for null.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // viewTypes must hold a key for every position. An unknown key reaches default and binds
        // nothing.
        String viewTypeRe = viewTypes.get(position);
        switch (viewTypeRe) {
            case "multiplycount":
                try {
                    MultiplyCountHolder multiplyCountHolder = (MultiplyCountHolder) holder;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "dmca":
                try {
                    ReportHolder reportHolder = (ReportHolder) holder;
                    reportHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // newTransition picks the navigation: a NavController destination
                                // with fades, or a replace of frame_container with slide
                                // animations and a named back-stack entry. Both paths pass the
                                // same "url" argument.
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    String encodedCart = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==";
                                    String evr = new String(Base64.decode(encodedCart, Base64.DEFAULT));
                                    // The report URL is the decoded base, then "?code=" and the
                                    // short code, then append_UrlParameters().
                                    bundle.putString("url", evr + "?code=" + recipe.getShortCode() + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());

                                    navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                } else {
                                    Fragment fragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    String encodedCart = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==";
                                    String evr = new String(Base64.decode(encodedCart, Base64.DEFAULT));
                                    bundle.putString("url", evr + "?code=" + recipe.getShortCode() + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());
                                    fragment.setArguments(bundle);
                                    FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    transaction.replace(R.id.frame_container, fragment, "Report recipe");
                                    transaction.addToBackStack("Report recipe");
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "info":

                InfoHolder infoHolder = (InfoHolder) holder;
                try {
                    // Each key is read in its own try, so a missing or failing key skips only that
                    // line of text.
                    if (recipe.getInfoJsonArray() != null) {

                        boolean isvisible = false;

                        try {
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                infoHolder.titleText.setText(recipe.getInfoJsonArray().getString("title"));
                                infoHolder.infoLayout.setVisibility(View.VISIBLE);
                                infoHolder.titleText.setVisibility(View.VISIBLE);
                                isvisible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                infoHolder.nameText.setText(recipe.getInfoJsonArray().getString("name"));
                                infoHolder.infoLayout.setVisibility(View.VISIBLE);
                                infoHolder.nameText.setVisibility(View.VISIBLE);
                                isvisible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                infoHolder.descText.setText(recipe.getInfoJsonArray().getString("desc"));
                                infoHolder.infoLayout.setVisibility(View.VISIBLE);
                                infoHolder.descText.setVisibility(View.VISIBLE);
                                isvisible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The click-through and the link button are enabled only when at least one
                        // of title, name or desc was shown.
                        if (isvisible) {
                            try {
                                infoHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Deep links are handled by the hosting MainActivity.
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null) {
                                                ((MainActivity) context).handleDeepLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                infoHolder.linkButton.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                break;
            case "ingredientsTitle":
                SubtitleHolder subtitleViewHolder = (SubtitleHolder) holder;
                break;
            case "ingredients":
                IngredientHolder ingredientHolder = (IngredientHolder) holder;

                // recipeIds maps an adapter position to an ingredient index. ingredientChecked and
                // getIngredientsArrayList are both indexed by that ingredient index, so they must
                // cover every index used here.
                if (ingredientChecked.get(recipeIds.get(position))) {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }
                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(recipeIds.get(position)));
                // Shading follows the ingredient index, so index 0 and every other ingredient
                // after it get the even colour.
                if (recipeIds.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                // The listener keeps the position it was bound with. Rows need rebinding after the
                // list of positions changes.
                ingredientHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The open call sits inside the try and the close call at 438 sits
                            // outside it. So close runs even when the toggle throws partway
                            // through.
                            getCommentsDataSource(RecipeDetailAdapter.this).open();
                            // The stored row for this ingredient and recipe name, not
                            // ingredientChecked, decides whether this tap removes or adds.
                            // ingredientChecked is then brought in line with it.
                            if (getCommentsDataSource(RecipeDetailAdapter.this).checkDuplicate(recipe.getIngredientsArrayList().get(recipeIds.get(position)), recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                getCommentsDataSource(RecipeDetailAdapter.this).deleteComment(recipe.getRecipeName(), recipe.getIngredientsArrayList().get(recipeIds.get(position)));
                                // set needs ingredientChecked to hold this index. If it does not,
                                // the throw lands in the outer catch after the database row has
                                // already changed.
                                ingredientChecked.set(recipeIds.get(position), false);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).show();
                                try {
                                    getBaseValues(RecipeDetailAdapter.this).sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(recipeIds.get(position)), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Removed from ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                                getCommentsDataSource(RecipeDetailAdapter.this).createComment(recipe.getIngredientsArrayList().get(recipeIds.get(position)), recipe.getRecipeName(), recipe.getShortCode());
                                ingredientChecked.set(recipeIds.get(position), true);
                                // Adding shows a long snackbar with a shortcut to the shopping
                                // list. Removing shows only a short one.
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (BaseValues.newTransition) {
                                                navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                                ShoppingList fragment2 = new ShoppingList();
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                transaction.replace(R.id.frame_container, fragment2);
                                                transaction.addToBackStack(BaseValues.shoppingListTitle);
                                                transaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }


                                    }
                                }).show();


                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                try {
                                    getBaseValues(RecipeDetailAdapter.this).sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(recipeIds.get(position)), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getCommentsDataSource(RecipeDetailAdapter.this).close();
                    }
                });
                break;
            case "optionsStartCooking":
                ActionButtonsHolder actionButtonsHolder = (ActionButtonsHolder) holder;
                actionButtonsHolder.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                // Cooking mode adds "&hidetoolbar=true" to the URL and passes the
                                // recipe name as title plus cookingmode true.
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                Fragment fragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                fragment.setArguments(bundle);
                                FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                transaction.replace(R.id.frame_container, fragment, "Cooking mode");
                                transaction.addToBackStack("Cooking mode");
                                transaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                actionButtonsHolder.forkButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The first fork shows a tutorial prompt that cannot be dismissed.
                            // Both of its buttons clear first_fork, so it appears only once
                            // whichever is chosen.
                            if (BaseValues.first_fork) {
                                AlertDialog dialog = new AlertDialog.Builder(context).create();
                                dialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                dialog.setMessage(context.getString(R.string.fork_tutorial_promt));
                                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.share_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        try {
                                            dialog.cancel();
                                            BaseValues.setFirstFork(Boolean.FALSE);
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("recipe name", recipe.getRecipeName());
                                            params.put("recipe url", recipe.getShortCode());
                                            params.put("country", BaseValues.simcountry);
                                            try {
                                                BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            Intent intent = new Intent(context, ImportActivity.class);
                                            intent.putExtra("title", context.getString(R.string.import_edit_title));
                                            intent.putExtra("source", "nativeImport");
                                            // "&isnative=1" is added straight onto the short code
                                            // given to ImportActivity.
                                            intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                            context.startActivity(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        try {
                                            BaseValues.setFirstFork(Boolean.FALSE);
                                            Intent intent = new Intent(context, Tutorial_Slider.class);
                                            context.startActivity(intent);
                                            dialog.cancel();
                                            BaseValues.logAnalytics("Tutorials", "Forks tutorials opened from recipe page", BaseValues.selected_language, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                dialog.setIcon(2131230992);
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(context).create();
                                dialog.setTitle(context.getString(R.string.fork_promt_title));
                                dialog.setMessage(context.getString(R.string.fork__promt));
                                dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.continueButton), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog.cancel();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("recipe name", recipe.getRecipeName());
                                        params.put("recipe url", recipe.getShortCode());
                                        params.put("country", BaseValues.simcountry);
                                        try {
                                            BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Intent intent = new Intent(context, ImportActivity.class);
                                        intent.putExtra("title", context.getString(R.string.import_edit_title));
                                        intent.putExtra("source", "nativeImport");
                                        intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                        context.startActivity(intent);
                                    }
                                });
                                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.setIcon(2131230992);
                                dialog.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case "composition":
                try {
                    CompositionViewHolder compositionHolder = (CompositionViewHolder) holder;
                    boolean carb = false;
                    boolean prot = false;
                    boolean fat = false;
                    int carbVal = 0;
                    int protVal = 0;
                    int fatVal = 0;

                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        carb = true;
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // Values are grams turned into kcal at 4 per gram here and for protein,
                        // and 9 per gram for fat. parseInt accepts only whole numbers, so "12.5"
                        // or "12 g" throws here. Because that happens before any setText, no
                        // percentage is shown.
                        carbVal = Integer.parseInt(recipe.getCarbValue()) * 4;
                    }

                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        prot = true;
                        protVal = Integer.parseInt(recipe.getProtValue()) * 4;
                    }

                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        fat = true;
                        fatVal = Integer.parseInt(recipe.getFatValue()) * 9;
                    }

                    // Worked example: carbs "30", protein "20" and fat "10" become 120, 80 and 90
                    // kcal, so the total is 290. If all three values parse to 0, the total is 0
                    // and the divisions below throw ArithmeticException. The catch then leaves all
                    // three labels and bars as they were.
                    int totalCals = carbVal + protVal + fatVal;
                    if (carb) {
                        carbVal = carbVal * 100 / totalCals;
                        compositionHolder.carbsPercent.setText(carbVal + "%");
                        compositionHolder.carbsProgress.setProgress(carbVal);

                    }
                    if (prot) {
                        protVal = protVal * 100 / totalCals;
                        compositionHolder.proteinPercent.setText(protVal + "%");
                        compositionHolder.proteinProgress.setProgress(protVal);

                    }
                    if (fat) {
                        // Fat takes whatever is left of 100 rather than its own rounded share, so
                        // the three shown figures always add up to 100. In the example, carbs
                        // 120*100/290 truncates to 41 and protein 80*100/290 truncates to 27,
                        // which leaves fat 32 instead of 31. When fat is absent, nothing absorbs
                        // the truncation, so carbs and protein can add up to 99.
                        fatVal = 100 - (carbVal + protVal);
                        compositionHolder.fatPercent.setText(fatVal + "%");
                        compositionHolder.fatProgress.setProgress(fatVal);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "calorie":

                try {
                    CalorieViewHolder calorieHolder = (CalorieViewHolder) holder;

                    if (recipe.getCalValue() != null && !recipe.getCalValue().isEmpty()) {
                        calorieHolder.calValue.setText(recipe.getCalValue());
                    } else {
                        calorieHolder.calValue.setVisibility(View.GONE);
                    }
                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        calorieHolder.proteinValue.setText(recipe.getProtValue());
                    } else {
                        calorieHolder.proteinValue.setVisibility(View.GONE);
                    }
                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        calorieHolder.fatValue.setText(recipe.getFatValue());
                    } else {
                        calorieHolder.fatValue.setVisibility(View.GONE);
                    }
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        calorieHolder.carbsValue.setText(recipe.getCarbValue());
                    } else {
                        calorieHolder.carbsValue.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "cocktailItem":
                CocktailViewHolder cocktailHolder = (CocktailViewHolder) holder;

                try {
                    // Each cocktail field has its own try, so a failure on one leaves the others
                    // shown. A missing value hides both the value and its card.
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailHolder.strengthCard.setVisibility(View.VISIBLE);
                        // A line break is put after the percentage: "12% ABV" becomes "12% \nABV".
                        // Text with no "% " is shown unchanged.
                        cocktailHolder.strengthValue.setText(recipe.getCocktailStrength().replace("% ", "% \n"));
                    } else {
                        cocktailHolder.strengthValue.setVisibility(View.GONE);
                        cocktailHolder.strengthCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailOrigin() != null && !recipe.getCocktailOrigin().isEmpty()) {
                        cocktailHolder.originCard.setVisibility(View.VISIBLE);
                        cocktailHolder.originValue.setText(recipe.getCocktailOrigin());
                    } else {
                        cocktailHolder.originValue.setVisibility(View.GONE);
                        cocktailHolder.originCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailpot_size() != null && !recipe.getCocktailpot_size().isEmpty()) {
                        cocktailHolder.potSizeCard.setVisibility(View.VISIBLE);
                        cocktailHolder.potSizeValue.setText(recipe.getCocktailpot_size());
                    } else {
                        cocktailHolder.potSizeValue.setVisibility(View.GONE);
                        cocktailHolder.potSizeCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailbaking_methods() != null && !recipe.getCocktailbaking_methods().isEmpty()) {
                        cocktailHolder.bakingMethodCard.setVisibility(View.VISIBLE);
                        cocktailHolder.bakingMethodValue.setText(recipe.getCocktailbaking_methods());
                    } else {
                        cocktailHolder.bakingMethodValue.setVisibility(View.GONE);
                        cocktailHolder.bakingMethodCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktaildiet_type() != null && !recipe.getCocktaildiet_type().isEmpty()) {
                        cocktailHolder.dietTypeCard.setVisibility(View.VISIBLE);
                        cocktailHolder.dietTypeValue.setText(recipe.getCocktaildiet_type());
                    } else {
                        cocktailHolder.dietTypeValue.setVisibility(View.GONE);
                        cocktailHolder.dietTypeCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailCooking_difficulty() != null && !recipe.getCocktailCooking_difficulty().isEmpty()) {
                        cocktailHolder.difficultyCard.setVisibility(View.VISIBLE);
                        cocktailHolder.difficultyValue.setText(recipe.getCocktailCooking_difficulty());
                    } else {
                        cocktailHolder.difficultyValue.setVisibility(View.GONE);
                        cocktailHolder.difficultyCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {

                        cocktailHolder.servesValue.setText(recipe.getServings().toString());

                    } else {
                        cocktailHolder.servesValue.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getCocktailcooking_temperature().isEmpty()) {
                        cocktailHolder.tempLayout.setVisibility(View.VISIBLE);
                        cocktailHolder.tempValue.setText(recipe.getCocktailcooking_temperature().toString());
                    } else {
                        cocktailHolder.tempLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // Without a description, its heading is hidden too.
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailHolder.descText.setText(recipe.getCocktailDescription().toString());
                    } else {
                        cocktailHolder.descText.setVisibility(View.GONE);
                        cocktailHolder.headingText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {

                        // The equipment text is split on bare commas with no trimming, so "shaker,
                        // glass" yields "shaker" and " glass". A fresh adapter is attached on
                        // every bind.
                        String[] equipArray = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> equipList = new ArrayList<>();
                        for (int i = 0; i < equipArray.length; i++) {
                            equipList.add(i, equipArray[i]);
                        }
                        // Nested scrolling is turned off so that this inner list does not take
                        // scroll gestures from the outer list.
                        cocktailHolder.equipList.setLayoutManager(new LinearLayoutManager(context));
                        cocktailHolder.equipList.setNestedScrollingEnabled(false);
                        cocktailHolder.equipList.setAdapter(new EquipmentAdapter(equipList));
                    } else {
                        cocktailHolder.equipHeading.setVisibility(View.GONE);
                        cocktailHolder.equipList.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "RelatedTitle":
                DirectionsTitleHolder relatedTitle = (DirectionsTitleHolder) holder;
                // The title shows for any related recipes at all, but the related list is built
                // only for more than 2. With 1 or 2 recipes the title is visible and the list card
                // is hidden.
                if (recipes != null && recipes.size() > 0) {
                    relatedTitle.relatedSubtitle.setVisibility(View.VISIBLE);
                } else {
                    relatedTitle.relatedSubtitle.setVisibility(View.GONE);
                }
                break;

            case "related":
                CategoryHolder relatedCategoryHOlder = (CategoryHolder) holder;
                try {
                    if (((recipes == null || recipes.size() == 0) && itemCount == 0)) {
                        itemCount = 1;
                    }
                    // relatedLoaded makes sure the horizontal list is set up only once per
                    // adapter. Later binds neither rebuild it nor hide the card.
                    if (!relatedLoaded && recipes != null && recipes.size() > 2) {
                        relatedCategoryHOlder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        relatedCategoryHOlder.categoryList.setNestedScrollingEnabled(false);
                        relatedCategoryHOlder.categoryList.setAdapter(new RelatedRecipesAdapter(recipes));
                        relatedLoaded = true;
                    } else {
                        if (!relatedLoaded) {
                            try {
                                relatedCategoryHOlder.moreCardView.setVisibility(View.GONE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    try {
                        relatedCategoryHOlder.moreCardView.setVisibility(View.GONE);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                    ex.printStackTrace();
                }
                break;
            case "explore":
                CategoryHolder exploreCategoryHOlder = (CategoryHolder) holder;
                try {

                    // Explore categories come from the hosting MainActivity and need more than 2
                    // entries. With any other context the cast throws, and the catch hides the
                    // card.
                    if (((MainActivity) context).exploreCategories != null && !exploreLoaded && ((MainActivity) context).exploreCategories.size() > 2) {
                        exploreLoaded = true;
                        try {
                            exploreCategoryHOlder.catHeading.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        exploreCategoryHOlder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        exploreCategoryHOlder.categoryList.setNestedScrollingEnabled(false);
                        exploreCategoryHOlder.categoryList.setAdapter(new CategoryAdapter(((MainActivity) context).exploreCategories));
                    } else {
                        if (!exploreLoaded) {
                            try {
                                exploreCategoryHOlder.moreCardView.setVisibility(View.GONE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    try {
                        exploreCategoryHOlder.moreCardView.setVisibility(View.GONE);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                    ex.printStackTrace();
                }
                break;
            case "mainImg":
                MainImageViewHolder mainImageViewHolder = (MainImageViewHolder) holder;
                try {
                    mainImageViewHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The assistant button appears only when the selected language is "en".
                if (BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.sparkleCard.setVisibility(View.VISIBLE);
                } else {
                    mainImageViewHolder.sparkleCard.setVisibility(View.GONE);
                }

                // Set up the click listener for the sparkle button
                mainImageViewHolder.sparkleCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The open count is stored in the preferences file named after the package
                        // and rises on every tap, including taps that show the promo. Taps 1 to 3
                        // open the assistant directly. From the 4th tap on, the promo is shown
                        // unless assistantNewPremium is set.
                        int counter = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("sparkleOpenCount", 0) + 1;
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("sparkleOpenCount", counter).apply();

                        // Check if the user has already opted not to see the premium upgrade dialog
                        boolean isOptedOut = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("assistantNewPremium", false);

                        // If the user has not opted out and the counter is 4 or more
                        if (!isOptedOut && counter >= 4) {
                            try {
                                final DisplayMetrics metrics = new DisplayMetrics();
                                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                final int widthdialog = metrics.widthPixels;

                                // Show the premium promo dialog
                                Dialog premuimpromt = new PremiumPromoDialog(context, activity, widthdialog, new PremiumPromoDialog.PremiumPromptDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Continue the flow after the dialog has been dismissed
                                        boolean isnotShow = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("assistantNewPremium", false);
                                        // This branch is entered only with counter at 4 or more,
                                        // so counter < 4 is false here. The assistant opens after
                                        // the promo closes only if the dialog set
                                        // assistantNewPremium in the meantime.
                                        if (isnotShow || counter < 4) {
                                            Intent intent = new Intent(activity, MagicSparkleActivity.class);
                                            intent.putExtra("mRecipe", recipe);
                                            intent.putExtra("editMarkDown", false);
                                            activity.startActivity(intent);
                                        }

                                    }
                                });
                                premuimpromt.create();
                                premuimpromt.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(activity, MagicSparkleActivity.class);
                            intent.putExtra("mRecipe", recipe);
                            intent.putExtra("editMarkDown", false);
                            activity.startActivity(intent);
                        }
                    }
                });



                try {
                    // throws while the premium state is unset, which skips the favourite icon below
                    premiumState.booleanValue();
                    try {
                        // The duration and the favourite icon below are both set only after the
                        // premiumState check passes.
                        mainImageViewHolder.durationText.setText(recipe.getDuration());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Servings are appended only when they are not null, empty, "-" or any
                        // casing of "null". Example: "25 min" and "4" give "25 min | Serves 4".
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !recipe.getServings().isEmpty() && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals("")) {
                                mainImageViewHolder.durationText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            } else {
                                mainImageViewHolder.durationText.setText("Serves " + recipe.getServings());
                            }
                        }
                        // When both duration and servings are null or empty, the app name is shown
                        // instead. Any exception in this block also shows the app name.
                        if (!((recipe.getDuration() != null && !recipe.getDuration().equals("")) || (recipe.getServings() != null && !recipe.getServings().equals("")))) {
                            mainImageViewHolder.durationText.setText(context.getString(com.garvatia.R.string.app_name));
                        }
                    } catch (Exception ex) {
                        mainImageViewHolder.durationText.setText(context.getString(com.garvatia.R.string.app_name));
                        ex.printStackTrace();
                    }

                    // The icon reflects the stored favourite state, read through a connection
                    // opened and closed for this check alone.
                    database.openReadable();
                    if (database.isFavourited(recipe)) {
                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.favred);
                    } else {
                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.mt_favoutline);
                    }
                    database.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    mainImageViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mainImageViewHolder.favouriteButtonLayout.setTag("favfav");
                // Despite its name, mealPlanLayout drives the favourite flow. When isPremium2 is
                // true it only shows the trial dialog.
                mainImageViewHolder.mealPlanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("fawefa", "itempremium: " + isPremium2);
                        if (isPremium2) {
                            try {
                                Dialog premuimtrialprompt = new PremiumTrialDialog(context, recyclerView, activity);
                                premuimtrialprompt.create();
                                premuimtrialprompt.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            try {
                                // Two-tap pattern: the first click only sets the flag and passes
                                // the view to fadeOutAndClick, and the favourite work runs when a
                                // click arrives with the flag set, which clears it.
                                // favouriteToggled is shared with converterLayout, so a pending
                                // first click on one of them makes the next click on either act
                                // straight away.
                                if (!favouriteToggled) {
                                    try {
                                        favouriteToggled = true;
                                        fadeOutAndClick(view);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    favouriteToggled = false;

                                    try {
                                        // The favourite icon stays disabled while the database and
                                        // bottom-sheet work runs. Every step in between has its
                                        // own try, so the re-enable at the end always runs.
                                        mainImageViewHolder.favouriteButtonLayout.setEnabled(false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        MainActivity.hasReachedLimit = true;
                                        MainActivity.homeBarHidden = true;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The full image that bind skipped while imagePending was set
                                    // is loaded here. The tag is set to its URL so the next bind
                                    // does not load it again.
                                    if (imagePending) {
                                        try {
                                            imagePending = false;
                                            getImageLoader(RecipeDetailAdapter.this).displayImage(recipe.getImgUrl(), mainImageViewHolder.mainImage, defaultImageOptions);
                                            mainImageViewHolder.mainImage.setTag(recipe.getImgUrl());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }


                                    try {
                                        database.openWritable();

                                        Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false));
                                        Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false));
                                        Log.d("fawefa", "monthlySubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false));
                                        Log.d("fawefa", "sixMonthSubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false));
                                        Log.d("fawefa", "favRecipeCount: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0));

                                        // Whether the recipe is already stored as a favourite
                                        // decides between the add path and the remove path. This
                                        // click's own state plays no part in that choice.
                                        if (!database.isFavourited(recipe)) {

                                            try {
                                                // A user who already has at least one favourite gets
                                                // the trial dialog instead of a new favourite,
                                                // unless any of the five premium preference flags is
                                                // true. Example: a count of 0 lets the add through
                                                // and raises it to 1, so the next add shows the
                                                // dialog. A confirmed removal lowers the count
                                                // again.
                                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) >= 1 && (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false))) {
                                                    try {
                                                        Dialog premuimtrialprompt = new PremiumTrialDialog(context, recyclerView, activity);
                                                        premuimtrialprompt.create();
                                                        premuimtrialprompt.show();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else {
                                                    mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.favred);
                                                    //add to favourites
                                                    try {
                                                        // favRecipeCount is raised only when the add goes
                                                        // through. It is the count the one-favourite limit
                                                        // above reads.
                                                        int counter = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                        counter++;
                                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", counter).apply();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    // Favourite flag 1 stores the recipe. The removal
                                                    // dialog writes the same recipe with flag 0.
                                                    database.insertFavourite(recipe, 1, 0);
                                                    // The message is chosen before IncrFavCount raises
                                                    // favcount. So the offline-save wording applies
                                                    // while favcount is still below 2 at the time of the
                                                    // click.
                                                    String favouriteMessage = BaseValues.favcount < 2
                                                            ? context.getString(R.string.save_fav_offline)
                                                            : context.getString(R.string.fav_set_message);
                                                    BaseValues.IncrFavCount();
                                                    setFavourite(RecipeDetailAdapter.this, 1, recipe);


                                                    try {
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                    try {
                                                        //collection management

                                                        ViewGroup collectionOptionsBar = (LinearLayout) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.linCollections);
                                                        try {
                                                            // The shared bottom-sheet bar is emptied and
                                                            // scrolled back to the start before it is refilled,
                                                            // so cards from an earlier opening do not pile up.
                                                            collectionOptionsBar.removeAllViews();
                                                            ((HorizontalScrollView) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        TextView headingText = (TextView) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.catHeading2);
                                                        RelativeLayout cardFRL = (RelativeLayout) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.cat_rel22);

                                                        // On the add path the heading reads cancel. The
                                                        // favourite is already saved at this point, so the
                                                        // card only expands the sheet and offers a snackbar
                                                        // link to the collections screen.
                                                        headingText.setText(R.string.cancel);
                                                        LayoutInflater inflater = LayoutInflater.from(context);

                                                        cardFRL.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                try {
                                                                    ((MainActivity) context).setBottomSheetExpanded(true);


                                                                    // "View all" opens the collections screen with a
                                                                    // Category whose name and dbname are both the
                                                                    // collections string, plus type "collections". Both
                                                                    // navigation paths build the same arguments.
                                                                    Snackbar.make(mainImageViewHolder.mainImage, favouriteMessage, Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            try {
                                                                                if (BaseValues.newTransition) {
                                                                                    Bundle bundle = new Bundle();
                                                                                    Category category = new Category();
                                                                                    category.setDbname(context.getString(R.string.collections));
                                                                                    category.setName(context.getString(R.string.collections));

                                                                                    bundle.putSerializable("category", category);
                                                                                    bundle.putString("type", "collections");
                                                                                    navController.navigate(R.id.collectionFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                                                } else {
                                                                                    FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                                                                    Fragment fragment2 = new CollectionsFragment();
                                                                                    Bundle bundle = new Bundle();
                                                                                    Category category = new Category();
                                                                                    category.setDbname(context.getString(R.string.collections));
                                                                                    category.setName(context.getString(R.string.collections));

                                                                                    bundle.putSerializable("category", category);
                                                                                    bundle.putString("type", "collections");
                                                                                    fragment2.setArguments(bundle);
                                                                                    try {
                                                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                                    } catch (Exception ex) {
                                                                                        ex.printStackTrace();
                                                                                    }
                                                                                    transaction.replace(R.id.frame_container, fragment2, context.getString(R.string.fav_tiles));
                                                                                    transaction.addToBackStack(category.getName());
                                                                                    transaction.commit();
                                                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                                                }
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }


                                                                        }
                                                                    }).show();
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        });

                                                        try {
                                                            collectionNames = getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        // collectionNames must not be null because every
                                                        // card calls contains, add and remove on it. If the
                                                        // lookup throws, the list from the previous opening
                                                        // is kept instead.
                                                        if (collectionNames == null) {
                                                            collectionNames = new ArrayList<>();
                                                        }

                                                        collections = getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());
                                                        try {
                                                            // The first card always creates a new collection. A
                                                            // logged-out user is sent to onboarding; otherwise
                                                            // showCollections receives the same collectionNames
                                                            // list the cards below change.
                                                            ViewGroup collectionItem = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionOptionsBar, false);

                                                            collectionItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                            ((TextView) collectionItem.findViewById(R.id.dishname)).setText(R.string.createNewCollection);
                                                            collectionItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);

                                                            collectionItem.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        ((MainActivity) context).setBottomSheetExpanded(true);
                                                                        if (!BaseValues.logged_in) {
                                                                            try {
                                                                                ((MainActivity) context).openOnboarding(navController);
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                        } else {
                                                                            showCollections(RecipeDetailAdapter.this, collectionNames);
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            collectionOptionsBar.addView(collectionItem);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                        // Collections are matched to the recipe by name. A
                                                        // card is drawn ticked and greyed when its name is
                                                        // in collectionNames.
                                                        for (int i = 0; i < collections.size(); i++) {
                                                            final ViewGroup collectionItem = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionOptionsBar, false);
                                                            try {
                                                                // Only a URL containing ".jpg", ".webp" or "http"
                                                                // (in any case) goes to the image loader. Anything
                                                                // else is taken as a drawable resource name.
                                                                if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {

                                                                    getImageLoader(RecipeDetailAdapter.this).displayImage(collections.get(i).getImgUrl(), (ImageView) collectionItem.findViewById(R.id.thumb1));
                                                                } else {
                                                                    try {
                                                                        // getIdentifier returns 0 rather than throwing when
                                                                        // no drawable has that name. The getImgResource
                                                                        // fallback therefore runs only when something else
                                                                        // throws.
                                                                        int imgId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                                        ((ImageView) collectionItem.findViewById(R.id.thumb1)).setImageResource(imgId);
                                                                    } catch (Exception ex) {
                                                                        ((ImageView) collectionItem.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            ((TextView) collectionItem.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                                            collectionItem.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                            collectionItem.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                            if (collectionNames.contains(collections.get(i).getName())) {
                                                                //set as added
                                                                collectionItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                ((ImageView) collectionItem.findViewById(R.id.plusimg)).setImageResource(R.drawable.collection_tick);
                                                                collectionItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                            }

                                                            // This is a per-iteration copy of i so the click
                                                            // listener can capture it.
                                                            final int collectionIndex = i;
                                                            collectionItem.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        // On the add path any card tap switches the heading
                                                                        // to done, whatever the resulting membership.
                                                                        headingText.setText(R.string.done_label);
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }

                                                                    try {
                                                                        int added = 0;
                                                                        // The same timestamp goes to the local insert and to
                                                                        // syncRecipe, so both record one time for the
                                                                        // change. added is 1 for an insert and 0 for a
                                                                        // delete.
                                                                        String timestamp = String.valueOf(System.currentTimeMillis());
                                                                        if (collectionNames.contains(collections.get(collectionIndex).getName())) {
                                                                            //already added, remove from collection
                                                                            collectionNames.remove(collections.get(collectionIndex).getName());
                                                                            ((ImageView) collectionItem.findViewById(R.id.plusimg)).setImageResource(R.drawable.collection_tick);
                                                                            collectionItem.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                            collectionItem.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                                            getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(collectionIndex).getName(), recipe.getShort_code_original());

                                                                        } else {
                                                                            collectionNames.add(collections.get(collectionIndex).getName());
                                                                            added = 1;
                                                                            //add to collection, set as added
                                                                            ((ImageView) collectionItem.findViewById(R.id.plusimg)).setImageResource(R.drawable.collection_tick);
                                                                            collectionItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                            collectionItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                            getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.insertRecipeToCollection(collections.get(collectionIndex).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timestamp);
                                                                        }
                                                                        // syncRecipe receives collectionNames after this
                                                                        // tap's add or remove has already been applied.
                                                                        syncRecipe(RecipeDetailAdapter.this, recipe, collectionNames, collections.get(collectionIndex).getName(), added, timestamp);
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            });


                                                            collectionOptionsBar.addView(collectionItem);
                                                        }


                                                        ((MainActivity) context).setBottomSheetExpanded(false);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            // ask for an in-app review on the first and fifth favourite
                                            try {
                                                // This counter is separate from favRecipeCount. It
                                                // is raised on every attempt to favourite a new
                                                // recipe, including attempts that ended in the trial
                                                // dialog above. It stops rising once it reaches 10.
                                                // The review is requested only when the new value is
                                                // exactly 1 or exactly 5, so it can be asked for at
                                                // most twice.
                                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                                    int favCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) + 1;
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", favCount).apply();
                                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5
                                                            || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {
                                                        ReviewManager reviewManager = ReviewManagerFactory.create(context);
                                                        // requestReviewFlow completes asynchronously. The
                                                        // flow is launched only when that request succeeded,
                                                        // and whatever the launch returns is ignored.
                                                        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                                                            if (task.isSuccessful()) {
                                                                ReviewInfo reviewInfo = task.getResult();
                                                                reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(launchTask -> {
                                                                });
                                                            }
                                                        });
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        } else {
                                            try {

                                                ViewGroup collectionOptionsBar = (LinearLayout) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.linCollections);
                                                try {
                                                    collectionOptionsBar.removeAllViews();
                                                    ((HorizontalScrollView) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                TextView headingText = (TextView) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.catHeading2);
                                                RelativeLayout cardFRL = (RelativeLayout) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.cat_rel22);

                                                // On the remove path the heading starts as remove.
                                                // Card taps switch it to done while the recipe is in
                                                // at least one collection (see 1438).
                                                headingText.setText(R.string.remove);

                                                LayoutInflater inflater = LayoutInflater.from(context);

                                                cardFRL.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        boolean keepFavourite = false;
                                                        try {
                                                            // The heading card keeps the favourite, and just
                                                            // expands the sheet, only when the recipe is still
                                                            // in a collection and the heading reads done. In
                                                            // every other case it asks to confirm removal.
                                                            if (getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0) {
                                                                keepFavourite = headingText.getText().toString().equals(context.getString(R.string.done_label));
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        if (!keepFavourite) {
                                                            try {
                                                                //Remove recipe
                                                                new AlertDialog.Builder(context)
                                                                        .setTitle(R.string.remove_from_favs)
                                                                        .setMessage(R.string.sure_to_Remove_favs)

                                                                        .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                try {
                                                                                    // This is the reverse of the increment on add, so
                                                                                    // the one-favourite limit counts only current
                                                                                    // favourites.
                                                                                    int counter = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                                                    counter--;
                                                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", counter).apply();
                                                                                } catch (Exception ex) {
                                                                                    ex.printStackTrace();
                                                                                }
                                                                                try {
                                                                                    mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.mt_favoutline);
                                                                                    database.insertFavourite(recipe, 0, 0);


                                                                                    Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                    BaseValues.refresh_favourites = true;
                                                                                    setFavourite(RecipeDetailAdapter.this, 0, recipe);
                                                                                    // Removing a favourite also takes the recipe out of
                                                                                    // every collection. The sync then sends a null name
                                                                                    // list, an empty collection name and added 0.
                                                                                    getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                                    String timestamp = String.valueOf(System.currentTimeMillis());
                                                                                    syncRecipe(RecipeDetailAdapter.this, recipe, null, "", 0, timestamp);

                                                                                    try {
                                                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Un-Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);

                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }

                                                                                } catch (Exception ex) {
                                                                                    ex.printStackTrace();
                                                                                }
                                                                            }

                                                                        })
                                                                        .setNegativeButton(context.getString(R.string.share_no), null)
                                                                        .show();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                                // If the confirmation dialog cannot be built, the
                                                                // method returns here without expanding the sheet.
                                                                return;
                                                            }
                                                        }
                                                        try {
                                                            ((MainActivity) context).setBottomSheetExpanded(true);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });

                                                try {
                                                    collectionNames = getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                if (collectionNames == null) {
                                                    collectionNames = new ArrayList<>();
                                                }
                                                collections = getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());
                                                try {
                                                    ViewGroup collectionItem = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionOptionsBar, false);


                                                    collectionItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((TextView) collectionItem.findViewById(R.id.dishname)).setText(context.getString(R.string.createNewCollection));
                                                    collectionItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);

                                                    collectionItem.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                ((MainActivity) context).setBottomSheetExpanded(true);
                                                                if (!BaseValues.logged_in) {
                                                                    try {
                                                                        ((MainActivity) context).openOnboarding(navController);
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                } else {
                                                                    showCollections(RecipeDetailAdapter.this, collectionNames);
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    collectionOptionsBar.addView(collectionItem);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                for (int i = 0; i < collections.size(); i++) {
                                                    final ViewGroup collectionItem = (ViewGroup) inflater.inflate(R.layout.collections_card, collectionOptionsBar, false);
                                                    try {
                                                        if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {

                                                            getImageLoader(RecipeDetailAdapter.this).displayImage(collections.get(i).getImgUrl(), (ImageView) collectionItem.findViewById(R.id.thumb1));
                                                        } else {
                                                            try {
                                                                int imgId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                                ((ImageView) collectionItem.findViewById(R.id.thumb1)).setImageResource(imgId);
                                                            } catch (Exception ex) {
                                                                ((ImageView) collectionItem.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    ((TextView) collectionItem.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                                    collectionItem.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                    collectionItem.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                    if (collectionNames.contains(collections.get(i).getName())) {
                                                        //set as added
                                                        collectionItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                        ((ImageView) collectionItem.findViewById(R.id.plusimg)).setImageResource(R.drawable.collection_tick);
                                                        collectionItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                    }


                                                    final int collectionIndex = i;
                                                    collectionItem.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {

                                                                String timestamp = String.valueOf(System.currentTimeMillis());
                                                                int added = 0;
                                                                if (collectionNames.contains(collections.get(collectionIndex).getName())) {
                                                                    //already added, remove from collection
                                                                    collectionNames.remove(collections.get(collectionIndex).getName());
                                                                    ((ImageView) collectionItem.findViewById(R.id.plusimg)).setImageResource(R.drawable.collection_tick);
                                                                    collectionItem.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                    collectionItem.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                                    getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(collectionIndex).getName(), recipe.getShort_code_original());
                                                                } else {
                                                                    collectionNames.add(collections.get(collectionIndex).getName());
                                                                    added = 1;
                                                                    //add to collection, set as added
                                                                    ((ImageView) collectionItem.findViewById(R.id.plusimg)).setImageResource(R.drawable.collection_tick);
                                                                    collectionItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                    collectionItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                    getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.insertRecipeToCollection(collections.get(collectionIndex).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timestamp);
                                                                }
                                                                syncRecipe(RecipeDetailAdapter.this, recipe, collectionNames, collections.get(collectionIndex).getName(), added, timestamp);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            try {
                                                                // The heading text is the state that the
                                                                // keepFavourite check at 1275 reads back.
                                                                if (collectionNames.size() == 0) {
                                                                    headingText.setText(R.string.remove);
                                                                } else {
                                                                    headingText.setText(R.string.done_label);
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });


                                                    collectionOptionsBar.addView(collectionItem);
                                                }
                                                ((MainActivity) context).setBottomSheetExpanded(false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        database.close();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        // This runs after the try blocks above, so the button is
                                        // enabled again even when the favourite work failed.
                                        mainImageViewHolder.favouriteButtonLayout.setEnabled(true);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                try {
                    // The tag holds the URL last loaded into this view. Rebinding with the same
                    // URL therefore skips a reload, and a recycled view that shows another image
                    // loads again.
                    if (mainImageViewHolder.mainImage.getTag() == null || !mainImageViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) {
                        // While imagePending is set, bind never loads the main image. The
                        // favourite flow loads it instead and clears the flag.
                        if (!imagePending) {
                            if (!BaseValues.isOnline(context, false)) {
                                // When the device is offline and the full image is not in the disk
                                // cache, the thumbnail is shown. recipe.imgUrl is also overwritten
                                // with the thumbnail URL, so the next bind's tag check matches and
                                // later loads, including the imagePending load, use the thumbnail.
                                if (DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null) {

                                    imageLoader.displayImage(recipe.getThumb_url(), mainImageViewHolder.mainImage, defaultImageOptions);
                                    try {
                                        recipe.setImgUrl(recipe.getThumb_url());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    mainImageViewHolder.mainImage.setTag(recipe.getThumb_url());
                                } else {
                                    imageLoader.displayImage(recipe.getImgUrl(), mainImageViewHolder.mainImage, defaultImageOptions);
                                    mainImageViewHolder.mainImage.setTag(recipe.getImgUrl());
                                }
                            } else {
                                imageLoader.displayImage(recipe.getImgUrl(), mainImageViewHolder.mainImage, defaultImageOptions);
                                mainImageViewHolder.mainImage.setTag(recipe.getImgUrl());
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                boolean servingsValid = false;
                int servings = 1;
                try {
                    // Every non-digit is stripped before parsing. "Serves 4" gives 4, but "4-6"
                    // gives 46. A value with no digits leaves an empty string, and a null value
                    // throws. Both of those, and digit runs too long for an int, leave
                    // servingsValid false with servings 1.
                    servings = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                    servingsValid = true;
                } catch (Exception ex) {
                    // servings are not a number
                }

                // INVISIBLE keeps the servings control's space in the layout. The control is
                // hidden for any language other than "en", for a value that does not parse, and
                // for 0 servings.
                if (!BaseValues.selected_language.equals("en") || !servingsValid || servings == 0) {
                    mainImageViewHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                // This handler shares favouriteToggled with the favourite flow. Its acting click
                // calls showIngredients.
                mainImageViewHolder.converterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!favouriteToggled) {
                                try {
                                    favouriteToggled = true;
                                    fadeOutAndClick(view);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                favouriteToggled = false;
                                showIngredients();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // favouriteLayout opens the meal planner, using the mealPlanToggled two-tap flag.
                // When isPremium2 is true it only shows the trial dialog and returns.
                mainImageViewHolder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (isPremium2) {
                                try {
                                    Dialog premuimtrialprompt = new PremiumTrialDialog(context, recyclerView, activity);
                                    premuimtrialprompt.create();
                                    premuimtrialprompt.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return;
                            }
                            if (!mealPlanToggled) {
                                try {
                                    mealPlanToggled = true;
                                    fadeOutAndClick(view);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            mealPlanToggled = false;
                            // these apps open the meal planner without signing in
                            String packageName = activity.getPackageName();
                            boolean isrestird = packageName.equals("air.fryer.oven.recipes") ||
                                    packageName.equals("all.free.recipes.cook") ||
                                    packageName.equals("canning.preserving.recipes") ||
                                    packageName.equals("com.example.barbecueRecipesNew") ||
                                    packageName.equals("com.example.breakfastrecipes") ||
                                    packageName.equals("com.example.casserolerecipes") ||
                                    packageName.equals("com.example.dietrecipes") ||
                                    packageName.equals("com.example.veganrecipes") ||
                                    packageName.equals("com.example.weightlossrecipes") ||
                                    packageName.equals("cookbook.recipes.for.kids") ||
                                    packageName.equals("diet.breakfast.ketorecipes") ||
                                    packageName.equals("drink.cocktail.bar.recipes") ||
                                    packageName.equals("easy.chickenrecipes.free") ||
                                    packageName.equals("easy.cooking.recipes") ||
                                    packageName.equals("easy.recipes.beginners") ||
                                    packageName.equals("easy.sandwich.recipes.bread") ||
                                    packageName.equals("fit.recipes.healthy.food") ||
                                    packageName.equals("grill.sauce.recipes") ||
                                    packageName.equals("healthy.recipebook.lunch") ||
                                    packageName.equals("my.fridge.ingredient.recipe.generator") ||
                                    packageName.equals("recipe.keeper.book.organizer") ||
                                    packageName.equals("com.example.brazilianrecipes") ||
                                    packageName.equals("recipes.chocolate.maker") ||
                                    packageName.equals("example.cocktails.drinks") ||
                                    packageName.equals("seafood.recipes.tasty.shrimp") ||
                                    packageName.equals("slim.keto.diet.plan") ||
                                    packageName.equals("tasty.asian.recipes") ||
                                    packageName.equals("tasty.egg.recipes.offline") ||
                                    packageName.equals("low.budget.recipes.app") ||
                                    packageName.equals("oven_recipes.cook.big");

                            // Logged-out users of any package not in the list above are sent to
                            // sign-in through the share launcher, and the meal planner is not
                            // opened.
                            if (!BaseValues.logged_in && !isrestird) {
                                Intent loginintent = new Intent(context, NewLoginActivity.class);
                                loginintent.putExtra("dataAction", "signIn");
                                loginintent.putExtra("fromWhichPage", "fromMealPlan");
                                getShareLauncher(RecipeDetailAdapter.this).launch(loginintent);
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // If the checks above throw, the meal planner is not opened.
                            return;
                        }
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                // Both navigation paths pass the whole recipe under the key
                                // "recipe".
                                bundle.putSerializable("recipe", recipe);
                                navController.navigate(R.id.addtomealPlanFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                Fragment fragment2 = new AddToMealPlannerFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("recipe", recipe);
                                fragment2.setArguments(bundle);
                                transaction.replace(R.id.frame_container, fragment2);
                                try {
                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                transaction.addToBackStack(BaseValues.sheduleMealTitle);
                                transaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Meal Plan opened", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // ServesClickListener is handed effectively-final copies because servings and
                // servingsValid are reassigned above.
                final int finalServings = servings;
                final boolean finalServingsValid = servingsValid;
                mainImageViewHolder.servingsLayout.setOnClickListener(new ServesClickListener(finalServings, finalServingsValid));

                break;

            case "optionsMealPlan":
                MealPlanOptionsViewHolder mealPlanOptionsViewHolder = (MealPlanOptionsViewHolder) holder;
                // allIngredientsChecked is unboxed here, so it must be set before this row binds.
                // Its value picks both the label and the listener that is attached.
                if (allIngredientsChecked) {
                    mealPlanOptionsViewHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    ((MealPlanOptionsViewHolder) holder).recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    mealPlanOptionsViewHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    // In this row favouriteButton runs the bulk shopping-list toggle, using the
                    // shoppingToggled two-tap flag.
                    mealPlanOptionsViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!shoppingToggled) {
                                    try {
                                        shoppingToggled = true;
                                        fadeOutAndClick(v);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    shoppingToggled = false;
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))

                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        getCommentsDataSource(RecipeDetailAdapter.this).open();

                                                        int ingid = 0;
                                                        //mark every ingredient as not added
                                                        for (String ing : recipe.getIngredientsArrayList()) {
                                                            // Bulk operations strip apostrophes from each
                                                            // ingredient with getApostrophePattern before using
                                                            // it as the key.
                                                            getCommentsDataSource(RecipeDetailAdapter.this).deleteComment(recipe.getRecipeName(), getApostrophePattern().matcher(ing).replaceAll(""));
                                                            // ingid follows the order of the ingredient list, so
                                                            // the same preconditions as the single-row case
                                                            // apply.
                                                            ingredientChecked.set(ingid, false);
                                                            ingid++;
                                                        }
                                                        getCommentsDataSource(RecipeDetailAdapter.this).close();
                                                        allIngredientsChecked = false;
                                                        Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    try {
                                                        // Rebinding everything refreshes each row's icon,
                                                        // and this row's label and listener, from the flags
                                                        // just changed.
                                                        notifyDataSetChanged();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    try {
                                                        BaseValues.logAnalytics("Recipe interactions", "Remove all from shoppinglist", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    try {
                                                        // The bulk sync passes "1" where a single toggle
                                                        // passes the ingredient text.
                                                        getBaseValues(RecipeDetailAdapter.this).sendShoppingListData(context, recipe.getShortCode(), "1", false);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }


                                            })
                                            .setNegativeButton(context.getString(R.string.share_no), null)
                                            .show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    mealPlanOptionsViewHolder.recipeCountLabel.setText(context.getString(R.string.new_add_all_shopping));
                    ((MealPlanOptionsViewHolder) holder).recipeImage.setImageResource(R.drawable.mt_shoppinglistadd);
                    mealPlanOptionsViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!shoppingToggled) {
                                    try {
                                        shoppingToggled = true;
                                        fadeOutAndClick(v);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    shoppingToggled = false;
                                    try {
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.add_all_ing))
                                                .setMessage(context.getString(R.string.shoppinglist_add_all_confirm))

                                                .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            getCommentsDataSource(RecipeDetailAdapter.this).open();
                                                            int ingid = 0;
                                                            //mark every ingredient as added
                                                            for (String ing : recipe.getIngredientsArrayList()) {
                                                                // Ingredients already marked are skipped, so a bulk
                                                                // add never creates a second row for them.
                                                                if (!ingredientChecked.get(ingid)) {
                                                                    getCommentsDataSource(RecipeDetailAdapter.this).createComment(getApostrophePattern().matcher(ing).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                                                    ingredientChecked.set(ingid, true);
                                                                }
                                                                ingid++;
                                                            }
                                                            getCommentsDataSource(RecipeDetailAdapter.this).close();
                                                            //added all ingredients
                                                            allIngredientsChecked = true;
                                                            Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        if (BaseValues.newTransition) {
                                                                            navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                                        } else {
                                                                            FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();

                                                                            ShoppingList fragment2 = new ShoppingList();
                                                                            try {
                                                                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                            transaction.replace(R.id.frame_container, fragment2);
                                                                            transaction.addToBackStack(BaseValues.shoppingListTitle);
                                                                            transaction.commit();
                                                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).show();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        try {
                                                            notifyDataSetChanged();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        try {
                                                            BaseValues.logAnalytics("Recipe interactions", "Add All to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        try {
                                                            getBaseValues(RecipeDetailAdapter.this).sendShoppingListData(context, recipe.getShortCode(), "1", true);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }


                                                })
                                                .setNegativeButton(context.getString(R.string.share_no), null)
                                                .show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                // In this row converterButton shares the recipe, followButton sends it to a watch
                // and servingsButton prints it. Each button keeps its own two-tap flag.
                mealPlanOptionsViewHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!middleShareToggled) {
                            try {
                                middleShareToggled = true;
                                fadeOutAndClick(view);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            middleShareToggled = false;
                            try {
                                shareRecipe();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The share event carries content_type "recipe" and the recipe name as
                            // item_id. The analytics call before it uses the label "Middle share
                            // Button", and the bottom share row uses "Bottom share Button".
                            try {
                                Bundle params = new Bundle();
                                params.putString("content_type", "recipe");
                                params.putString("item_id", recipe.getRecipeName());
                                ((MainActivity) context).firebaseAnalytics.logEvent("share", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                mealPlanOptionsViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!wearToggled) {
                            try {
                                wearToggled = true;
                                fadeOutAndClick(view);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            wearToggled = false;
                            try {
                                // The first use shows a watch tutorial. Only its continue button
                                // goes on to send the recipe.
                                if (BaseValues.firstWearNotification) {
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.open_on_watch))
                                            .setMessage(context.getString(R.string.watch_tutorial))
                                            .setPositiveButton(R.string.continueButton,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // The persisted preference and the in-memory flag
                                                                // are both cleared, so the tutorial does not come
                                                                // back in this session or later ones.
                                                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                                BaseValues.firstWearNotification = Boolean.FALSE;
                                                                // The recipe is sent to the watch only when
                                                                // notification permission is granted and push_toggle
                                                                // is true, which is its default when unset.
                                                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                                                    if (context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                                                        shareOnWatch(RecipeDetailAdapter.this);
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    })
                                            .setNegativeButton(R.string.cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                dialog.cancel();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    })

                                            .setIcon(R.drawable.wear)
                                            .show();
                                } else {
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                        if (context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                            shareOnWatch(RecipeDetailAdapter.this);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Android Wear Button", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                mealPlanOptionsViewHolder.servingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!printToggled) {
                            try {
                                printToggled = true;
                                fadeOutAndClick(view);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            printToggled = false;
                            try {
                                // Request code 331 is what the activity's permission callback
                                // receives. The print dialog below opens at once without waiting
                                // for the answer.
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((MainActivity) context,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            331);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // ask whether to print or save as pdf
                            new AlertDialog.Builder(context).setCancelable(true).setMessage(context.getString(R.string.you_can_options_print)).
                                    setPositiveButton(context.getString(R.string.print), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "print clicked", recipe.getRecipeName(), false);
                                            } catch (Exception ex) {
                                                try {
                                                    ex.printStackTrace();
                                                } catch (Exception ex1) {
                                                    ex1.printStackTrace();
                                                }
                                            }
                                            try {
                                                // Non-premium users go through the trial dialog only
                                                // when a premium option is offered. Otherwise the
                                                // PDF is generated directly.
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    String deepLinkURL = BaseValues.deeplinkUrlPrefix;
                                                    Dialog dialog2 = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage((context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))).
                                                            setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        // A print trial is used up only when trials remain,
                                                                        // and only after generatePdf returns without
                                                                        // throwing.
                                                                        if (BaseValues.trialLeftPrint != 0) {
                                                                            generatePdf("print");
                                                                            BaseValues.DecrementTrialsCountPrint();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).
                                                            setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        dialog.cancel();

                                                                        ((MainActivity) context).handleDeepLink("recipes.example/premium", context.getString(R.string.premium_title), false, navController);

                                                                        try {
                                                                            BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from print recipe trial", false);
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).
                                                            create();

                                                    // The try button is disabled when no trials are left
                                                    // at the moment the dialog appears. The count is not
                                                    // checked again after that.
                                                    dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {

                                                            try {
                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                                                                            .setEnabled(false);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                                    dialog2.show();

                                                } else {
                                                    try {
                                                        generatePdf("print");

                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).
                                    setNegativeButton(context.getString(R.string.downloadPDF), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                            } catch (Exception ex) {
                                                try {
                                                    ex.printStackTrace();
                                                } catch (Exception ex1) {
                                                    ex1.printStackTrace();
                                                }
                                            }
                                            try {
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    String deepLinkURL = BaseValues.deeplinkUrlPrefix;
                                                    Dialog dialog2 = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage((context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))).
                                                            setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        // The save path uses the same trialLeftPrint counter
                                                                        // as printing. It relies on the disabled button
                                                                        // alone to stop use when the count is 0.
                                                                        generatePdf("save");
                                                                        BaseValues.DecrementTrialsCountPrint();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).
                                                            setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        dialog.cancel();

                                                                        ((MainActivity) context).handleDeepLink("recipes.example/premium", context.getString(R.string.premium_title), false, navController);

                                                                        try {
                                                                            BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from save as pdf trial", false);
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).
                                                            create();
                                                    dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                            try {
                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                                                                            .setEnabled(false);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });
                                                    dialog2.show();
                                                } else {
                                                    try {
                                                        generatePdf("save");
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).create().show();
                        }
                    }
                });
                break;
            case "directionsTitle":
                DirectionsSubtitleHolder directionsSubtitleHolder = (DirectionsSubtitleHolder) holder;
                try {
                    if (!isExpanded) {
                        isExpanded = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "directions":
                DirectionsHolder directionsHolder = (DirectionsHolder) holder;
                // Direction rows are inflated only into an empty container, so rebinding the same
                // holder does not add them a second time.
                if (directionsHolder.directionsLayout.getChildCount() > 0) {
                    // directions are already added
                } else {
                    directionsHolder.directionsLayout.removeAllViews();
                    for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                        ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.directionsLayout, false);
                        TextView directionsText = container.findViewById(R.id.ingretextPOP1212);
                        TextView ingreCount = container.findViewById(R.id.ingreCount);
                        directionsText.setText(recipe.getDirectionsArrayList().get(i));
                        // Steps are numbered from 1.
                        ingreCount.setText(String.valueOf(i + 1));
                        directionsHolder.directionsLayout.addView(container);
                    }
                }


                break;
            case "share":
                ShareHolder shareHolder = (ShareHolder) holder;
                shareHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            shareRecipe();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Bottom share Button", false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            Bundle params = new Bundle();
                            params.putString("content_type", "recipe");
                            params.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).firebaseAnalytics.logEvent("share", params);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case "sparklePage":
                RecipeHeaderHolder recipeHeaderHolder = (RecipeHeaderHolder) holder;
                // sparkleRecipes is reversed in place, which changes the field's own order.
                Collections.reverse(sparkleRecipes);
                SparklePagerAdapter sparklePagerAdapter = new SparklePagerAdapter(activity, context, sparkleRecipes, recipe);
                recipeHeaderHolder.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                recipeHeaderHolder.viewPager.setAdapter(sparklePagerAdapter);
                TabLayoutMediator.TabConfigurationStrategy tabStrategy = (tab, tabPosition) -> labelTabWithNumber(tab, tabPosition);
                // attach fills the tabs from the pager adapter straight away, so getTabCount below
                // already counts them.
                new TabLayoutMediator(recipeHeaderHolder.tabLayout, recipeHeaderHolder.viewPager, tabStrategy).attach();
                try {
                    // A single tab hides the whole tab strip.
                    if (recipeHeaderHolder.tabLayout.getTabCount() == 1) {
                        recipeHeaderHolder.tabLayout.setVisibility(View.GONE);
                    } else if (recipeHeaderHolder.tabLayout.getTabCount() == 2) {
                        for (int tabIndex = 0; tabIndex < recipeHeaderHolder.tabLayout.getTabCount(); tabIndex++) {
                            // Tab views are read as children of the TabLayout's first child, one
                            // per tab index. Margins are given in pixels.
                            View tabView = ((ViewGroup) recipeHeaderHolder.tabLayout.getChildAt(0)).getChildAt(tabIndex);
                            ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).setMargins(28, 12, 28, 12);
                            tabView.requestLayout();
                        }
                    } else {
                        for (int tabIndex = 0; tabIndex < recipeHeaderHolder.tabLayout.getTabCount(); tabIndex++) {
                            View tabView = ((ViewGroup) recipeHeaderHolder.tabLayout.getChildAt(0)).getChildAt(tabIndex);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                            // outer tabs get wider margins
                            if (tabIndex != 0 && tabIndex != recipeHeaderHolder.tabLayout.getTabCount() - 1) {
                                layoutParams.setMargins(4, 2, 4, 2);
                            } else {
                                layoutParams.setMargins(8, 2, 8, 2);
                            }
                            tabView.requestLayout();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "nativead":
                try {
                    NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                    // The field imageLoader is used directly here. It is set at the start of this
                    // method.
                    imageLoader.displayImage(recipeFragment.dockedImageUrl, nativeAdHolder.adImage, adImageOptions);
                    nativeAdHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The docked link and type are read from recipeFragment when the
                                // click happens, not when the row was bound.
                                RecipeFragment fragment = recipeFragment;
                                String deeplink = fragment.dockedDeeplink;
                                String dockedType = fragment.dockedType;
                                if (dockedType != null && dockedType.equals("cookingmode") && deeplink != null) {
                                    // The recipe code is added with "&" when the link already has
                                    // a query and with "?" otherwise. Example: "x?a=1" becomes
                                    // "x?a=1&code=AB12". This happens only for the cookingmode
                                    // docked type.
                                    if (deeplink.contains("?")) {
                                        deeplink = deeplink + "&code=" + recipe.getShortCode();
                                    } else {
                                        deeplink = deeplink + "?code=" + recipe.getShortCode();
                                    }
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "opened", "from docked", true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    // This logs the fragment's link as stored, without the code
                                    // added above.
                                    BaseValues.logAnalytics("Cooking mode", "deeplink", recipeFragment.dockedDeeplink, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.dockedImageUrl, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                ((MainActivity) context).handleDeepLink(deeplink, recipe.getRecipeName(), false, navController);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
