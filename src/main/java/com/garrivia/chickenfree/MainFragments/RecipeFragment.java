/*
 * Shows the detail page for one recipe. It reads a Recipe from its arguments and looks up the full
 * record in the local SQLite store on a background task. From that record it builds two parallel
 * lists of row types and row indexes and hands them to RecipeDetailAdapter for the RecyclerView.
 * If the local lookup fails, the task fetches the recipe JSON from the network, fetchRecipeData
 * writes the parsed recipes into the database, and LoadRecipeTask runs again, so the page is
 * always built from the database copy. loadAttempts and retryCount bound that loop; once it gives
 * up, a no-connection or error dialog leads the user back. Around this the fragment wires back
 * handling, the sparkle assistant button, pop-in ad data, analytics, a sign-in result launcher and
 * launcher shortcuts.
 */
package com.garrivia.chickenfree.MainFragments;

import app.recipe.detail.RecipeDetailAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import dialogs.PremiumPromoDialog;
import widgets.ImageLoaderScrollListener;
import widgets.PremiumTrialDialog;

/**
 * Holds the page state in fields shared between the lifecycle callbacks, the network handler and
 * LoadRecipeTask. The task reads and replaces recipe, itemTypes, itemIndexes and recipeAdapter,
 * and onPostExecute reads them back on the main thread.
 */
public class RecipeFragment extends Fragment {

    /**
     * Prefix URI made from the android-app scheme, BaseValues.appname and a fixed http recipe path
     * that ends with a slash.
     */
    static final Uri deepLinkBase = Uri.parse("android-app://"+ BaseValues.appname+"/http/cookbook.example/recipe/");
    /**
     * Registered in onViewCreated and passed into RecipeDetailAdapter, so adapter rows can start
     * the sign-in activity and the result is handled by the callback registered here.
     */
    private ActivityResultLauncher<Intent> signInLauncher;
    /**
     * Comes from the "itemPremium" argument and defaults to false. When true, the scroll listener
     * shows the premium trial dialog. It is also passed to the adapter.
     */
    public boolean itemPremium = false;
    /**
     * Set to true each time the scroll listener opens the premium trial dialog.
     */
    boolean loadingMore = false;
    /**
     * Makes the first-recipe interstitial bookkeeping in onViewCreated run at most once per
     * fragment instance.
     */
    boolean firstRecipeShown = false;
    public View transparentView;
    public Recipe recipe;
    /**
     * itemTypes and itemIndexes are parallel lists: entry i of each describes adapter row i. The
     * index is 0 for single rows, the ingredient position for "ingredients" rows, and 911 for the
     * native ad row. Both lists are rebuilt from scratch on each successful load.
     */
    ArrayList<String> itemTypes;
    ArrayList<Integer> itemIndexes;
    /**
     * Completion flag, exposed publicly for other classes to read or set.
     */
    public boolean loadCompleted = false;
    /**
     * Set to true in onViewCreated when either the recipe's category pop-in ad or the global popup
     * ad is enabled. Only then is adImg loaded into nativeAdImage.
     */
    public boolean popInAdEnabled = false;
    RecyclerView recyclerView;
    /**
     * Content of the pop-in ad. These fields stay empty strings when neither ad source is enabled.
     */
    public String adImg="",adText="",adDeeplink="",adPackage="";
    ImageLoader imageLoader;
    /**
     * Parsed from the recipe's pop-in ad string. It stays null when no category ad is set or when
     * the string is not valid JSON.
     */
    public JSONObject popInAdJson=null;
    CardView sparkleFabCard;
    RelativeLayout nativeAdLayout;
    ImageView nativeAdImage;
    ProgressWheel progressWheel;
    /**
     * isVisibleToUser is false between onPause and the next onResume or view creation.
     * analyticsLogged keeps the page analytics to one set of events per instance. adAvailable
     * holds the latest result of the activity's ad counter checks.
     */
    boolean isVisibleToUser = true, adsPending = false, adAvailable = false, tabsPending = false, analyticsLogged = false;
    /**
     * loadAttempts counts LoadRecipeTask runs, and retryCount counts network refetches. Trace: the
     * first run misses, so loadAttempts=1 and retryCount=1, and a fetch starts. The fetch succeeds
     * with loadAttempts<3, so a second run starts: loadAttempts=2, retryCount=2. A third run
     * follows: loadAttempts=3. If that run still fails, retryCount is no longer below 2 and the
     * error dialog appears.
     */
    int loadAttempts = 0, retryCount = 0;
    /**
     * Taken from baseValues in onViewCreated. It must be set before LoadRecipeTask starts, because
     * both the task and fetchRecipeData open and close it.
     */
    DB_Sqlite_Operations dbOperations;
    BaseValues baseValues;
    /**
     * Filled by LoadRecipeTask from the database and set back to false if that query throws.
     */
    boolean relatedInDb=false;
    RecipeDetailAdapter recipeAdapter;
    /**
     * Stays null unless the saved sparkle data contains this recipe's code. It is passed to the
     * adapter either way.
     */
    ArrayList<SparkleRecipeData> sparkleRecipeData = null;
    Category category = null;
    /**
     * Read from the "openonwatch" and "printrecipe" arguments. After a successful load,
     * openOnWatch is checked first, so printRecipe only takes effect when openOnWatch is false.
     */
    boolean openOnWatch = false, printRecipe = false;
    /**
     * Resolved in onCreateView. It is used by the meal-plan Snackbar action and passed to the
     * adapter.
     */
    private NavController navController;


    /**
     * Runs on every back press while the fragment's callback is active. If the activity's bottom
     * sheet is expanded, it calls setBottomSheetExpanded(true) and treats the press as handled.
     * Otherwise it falls through to MainActivity.handleBackPress. An exception during the check
     * leaves handled false, so the default path is still tried.
     */
    private void collapseMainPanels() {
        boolean handled = false;
        try {
            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                ((MainActivity) getActivity()).setBottomSheetExpanded(true);
                handled = true;
            }
            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                ((MainActivity) getActivity()).setBottomSheetExpanded(true);
                handled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!handled) {
            // Nothing expanded. Default back behavior.
            try {
                ((MainActivity) getActivity()).handleBackPress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends "&diet=app", so originalUrl must already carry a query string. The caller in
     * onPostExecute supplies one. The request is asynchronous, and this method returns before any
     * callback runs. Only a source of "mainRecipe" turns on the failure dialogs and the reload
     * after success.
     */
    public void fetchRecipeData(String originalUrl, String source){
        String url = originalUrl + "&diet=app";

        try {
                String adURL = BaseValues.deeplinkUrlPrefix;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared async client from baseValues performs the GET. The callbacks below handle the
        // response.
        baseValues.get_asyncObj().get(url,new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {

            }

            // Hides the progress wheel. For "mainRecipe" requests it then shows the no-connection
            // dialog when offline and the error dialog otherwise. onSuccess also calls this method
            // when parsing fails, so a malformed body ends the same way as a network failure.
            // Exceptions here, for example after the fragment has detached, are only printed.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] rawResponse, Throwable e) {
                try {
                    if (progressWheel != null)
                        progressWheel.setVisibility(View.GONE);

                        if (source!= null && source.equals("mainRecipe")) {
                            if (!BaseValues.isOnline(getActivity(), true))
                                buildNoConnectionDialog().show();
                            else
                                buildErrorDialog().show();
                        }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] rawResponse) {
                // Decodes the body with the platform default charset before parsing it as JSON.
                String res = new String(rawResponse);
                JSONObject jObj = null;
                JSONArray recipesJsonArray = null;
                Recipe recipe;
                ArrayList<Recipe> recipes = new ArrayList<Recipe>();
                JSONObject recipeJsonObj;
                // The database is opened for writing before parsing. It is closed either after the
                // insert or in the catch block below.
                dbOperations.openWritable();

                try {
                    jObj = new JSONObject(res);

                    // The body must hold a top-level "recipes" array. A missing key throws and
                    // takes the failure path.
                    recipesJsonArray = jObj.getJSONArray("recipes");
                    for (int j = 0; j < recipesJsonArray.length(); j++) {
                        recipeJsonObj = recipesJsonArray.getJSONObject(j);
                        // Each recipe gets its own try block. An entry missing id, name,
                        // ingredients or directions is skipped, and the rest of the array is still
                        // parsed.
                        try {
                            recipe = new Recipe();
                            recipe.setShortCode(recipeJsonObj.getString("id"));
                            recipe.setRecipeName(recipeJsonObj.getString("name"));
                            recipe.setIngredients(recipeJsonObj.getString("ingredients"));
                            recipe.setDirectionsJobj(recipeJsonObj.getString("directions"));

                            // img, duration, serves and calorie are optional. Each falls back to
                            // an empty string when absent, and the recipe is still kept.
                            try {
                                recipe.setImgUrl(recipeJsonObj.getString("img"));
                            } catch (Exception e) {
                                recipe.setImgUrl("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setDuration(recipeJsonObj.getString("duration"));
                            } catch (Exception e) {
                                recipe.setDuration("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setServings(recipeJsonObj.getString("serves"));
                            } catch (Exception e) {
                                recipe.setServings("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setCalorieValue(recipeJsonObj.getString("calorie"));
                            } catch (Exception e) {
                                recipe.setCalorieValue("");
                                e.printStackTrace();
                            }

                            recipes.add(recipe);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The whole parsed list is inserted in one call, even when it is empty.
                    dbOperations.insertRecipe(recipes);
                    dbOperations.close();
                    // Reloads from the database so the page is built from the rows just inserted.
                    // The loadAttempts<3 check stops the fetch-and-reload cycle after the third
                    // task run.
                    if (source!=null && source.equals("mainRecipe") && loadAttempts<3)
                    new LoadRecipeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                } catch (Exception e) {
                    // Closing sits in its own try block so that a failing close still lets the
                    // progress wheel hide and the failure path run.
                    try {
                        dbOperations.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (progressWheel != null) {
                        progressWheel.setVisibility(View.GONE);
                    }
                    e.printStackTrace();
                    // Passes the parse exception on, so the same dialogs appear as for a network
                    // error.
                    onFailure(statusCode, headers, rawResponse, e);
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }

        });
    }


    /**
     * Retry checks connectivity again. Still offline, it builds and shows a fresh copy of this
     * dialog. Online, it reruns LoadRecipeTask, and retryCount is not reset. Cancel, back and
     * touching outside the dialog all call the activity's onBackPressed to leave the page.
     */
    public AlertDialog buildNoConnectionDialog() {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                try {
                                    if (!BaseValues.isOnline(getActivity(), true))
                                        buildNoConnectionDialog().show();
                                    else
                                        new LoadRecipeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .create();
        return dialog;
    }

    /**
     * Terminal error dialog with no retry. Both OK and cancelling call the activity's
     * onBackPressed.
     */
    public AlertDialog buildErrorDialog() {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.sorry)
                .setMessage(R.string.error_loading_recipePage)
                .setPositiveButton(R.string.ok_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .create();
        return dialog;
    }


    /**
     * Registers an enabled back callback tied to this fragment's lifecycle. It intercepts back
     * presses only while the fragment is at least started and is removed when the fragment is
     * destroyed. collapseMainPanels then decides what each press does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {

                @Override
                public void handleOnBackPressed() {
                    try {
                        collapseMainPanels();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            try {
                // Passing the fragment as LifecycleOwner lets the dispatcher add and remove the
                // callback automatically.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.recipe_fragment, container, false);
        // Resolved here so the controller is ready before onViewCreated builds the adapter and
        // listeners that use it.
        navController = NavHostFragment.findNavController(this);
        return rootView;
    }

    /**
     * Clears the adapter's expanded flag, which onResume would otherwise use to reopen the
     * ingredients.
     */
    @Override
    public void onDestroy() {

        try {
            if (recipeAdapter != null)
            recipeAdapter.expanded = false;
        } catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Marks the page hidden and applies the same bottom-sheet call used on back and touch when the
     * sheet is expanded.
     */
    @Override
    public void onPause() {
        try{
            isVisibleToUser = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                ((MainActivity) getActivity()).setBottomSheetExpanded(true);
            }
            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                ((MainActivity) getActivity()).setBottomSheetExpanded(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Restores the page chrome each time the fragment returns. It updates the scroll hint, hides
     * the assistant icon and toolbar, sets the title and expands the app bar without animation. It
     * then handles a pending meal-plan confirmation and reopens the ingredients if the adapter
     * asked for it.
     */
    @Override
    public void onResume() {
        try{
            Log.e("onResume","recipefragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            ((MainActivity)getActivity()).updateScrollHint(false,false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            ((MainActivity) getActivity()).assistantIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            isVisibleToUser = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            ((MainActivity)getActivity()).toolbar.setVisibility(View.GONE);
            if (recipe != null)
            if (recipe.getType().equals("forks")) {
            }
            getActivity().setTitle(recipe.getRecipeName());
            try {
                ((MainActivity)getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        try {

            // BaseValues.mealPlanCreated is a static flag set elsewhere. baseValues stays null
            // until onViewCreated assigns it.
            if (baseValues != null)
            if (BaseValues.mealPlanCreated) {
                // The flag is cleared before the Snackbar is built, so the confirmation appears
                // only once even if showing it fails.
                BaseValues.mealPlanCreated = false;
                try {
                    final Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout,
                            getString(R.string.planner_confirmed), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.view_plans), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // There are two ways to open the meal planner. When
                                    // BaseValues.newTransition is set, it navigates to the
                                    // destination with fade animations. Otherwise it replaces
                                    // frame_container with a new MealPlannerFragment and adds the
                                    // transaction to the back stack under the planner title.
                                    if (BaseValues.newTransition) {
                                        navController.navigate(R.id.mealPlanFragmentDestination,
                                                null,
                                                new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)
                                                        .build());
                                    }
                                    else {
                                    FragmentManager fragmentManager = getActivity()
                                            .getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager
                                            .beginTransaction();
                                    Fragment frag = new MealPlannerFragment();
                                    try {
                                        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    fragmentTransaction.replace(R.id.frame_container, frag);
                                    fragmentTransaction
                                            .addToBackStack(getString(R.string.mealplanner_title));
                                    fragmentTransaction.commit();
                                    Log.e("fragmenttransaction","fragmenttransaction");
                                    }
                                    // After either navigation path, it shows the up arrow and sets
                                    // the planner title when the activity has an action bar.
                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                        ((MainActivity) getActivity()).getSupportActionBar()
                                                .setDisplayHomeAsUpEnabled(true);
                                        getActivity().setTitle(
                                                getString(R.string.mealplanner_title));
                                    }

                                }

                            });

                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Saves the adapter's ingredient comments when coming back after a meal plan
                    // was created. If the adapter does not exist yet, the exception is caught.
                    recipeAdapter.saveIngredientComments();
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter sets expanded when it leaves with the ingredients open. They are shown again
        // here and the flag is cleared so this happens once.
        try {
            if (recipeAdapter != null)
            if (recipeAdapter.expanded) {
                recipeAdapter.showIngredients();
                recipeAdapter.expanded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onResume();

    }

    /**
     * Builds the page in a fixed order. It finds views, gets baseValues, registers the sign-in
     * launcher, reads the arguments and recipe, sets up the sparkle button, normalises fork codes,
     * and picks the ad source. Then it assigns dbOperations, starts LoadRecipeTask and logs
     * analytics. The pop-in image and shortcut setup sit outside the inner try, so they still run
     * if the argument block throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        try {

            transparentView = view.findViewById(R.id.transparentView);

            try {
                progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            } catch (Exception e) {

                e.printStackTrace();
            }

            try {
                // Creates the activity's text-to-speech engine only when it has not been created
                // yet.
                if (((MainActivity)getActivity()).textToSpeech==null)
                 ((MainActivity)getActivity()).initTextToSpeech();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shares the activity's BaseValues when hosted in MainActivity. Otherwise, or if that
            // access throws, it creates a new instance.
            try {
                if (getActivity() instanceof MainActivity)
                  baseValues = ((MainActivity)getActivity()).baseValues;
                else
                    baseValues = new BaseValues(getActivity(),null,null);
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(),null,null);
            }

            signInLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Acts only on RESULT_OK. A "status" extra equal to "signInSuccess"
                            // stores both login flags in the app's private preferences and
                            // refreshes the login state held by baseValues.
                            if (result.getResultCode() == Activity.RESULT_OK) {

                                // Handle the sign-in response
                                Intent data = result.getData();

                                String msg=null;

                                if(data != null){
                                    msg = data.getExtras().getString("status");
                                }

                                String fcm_User_Id = data.getStringExtra("fromWhichPage");

                                Log.e("sajfkhldf",msg);
                                if("signInSuccess".equals(msg)) {
                                    getActivity().
                                            getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().
                                            putBoolean("logged_in", true).apply();
                                    getActivity().
                                            getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().
                                            putBoolean("google_logged_in", true).apply();
                                    baseValues.refresh_loggins();

                                }

                            }
                        }
                    }
            );

            try {
                // The recipe passed in may hold only a short code. LoadRecipeTask later replaces
                // it with the full database record.
                recipe = (Recipe)getArguments().getSerializable("recipe");
                itemPremium = getArguments().getBoolean("itemPremium",false);

                sparkleFabCard = (CardView) view.findViewById(R.id.sparkleFabCardView);
                // The sparkle button is shown only when the selected language is "en". The scroll
                // listener applies the same rule when it toggles the button.
                if (BaseValues.selected_language.equals("en"))
                    sparkleFabCard.setVisibility(View.VISIBLE);
                else
                    sparkleFabCard.setVisibility(View.GONE);

                // Each click increments sparkleOpenCount in preferences. Clicks 1 to 3 open
                // MagicSparkleActivity directly. From the fourth click on, unless
                // assistantNewPremium is true, the premium promo dialog opens instead. That branch
                // is reached only with a count of at least 4, so dismissing the promo opens the
                // activity only if assistantNewPremium has become true in the meantime.
                sparkleFabCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int sparkleOpenCount = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getInt("sparkleOpenCount",0);
                        sparkleOpenCount+=1;
                                getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).edit().
                                putInt("sparkleOpenCount",sparkleOpenCount).apply();
                        final int openCount = sparkleOpenCount;
                                if ((!getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getBoolean("assistantNewPremium",false)) && (openCount >= 4)) {
                                   try {
                                       // The screen width in pixels is measured and passed to the
                                       // promo dialog.
                                       DisplayMetrics metrics = new DisplayMetrics();
                                       getActivity().getWindowManager().
                                               getDefaultDisplay().getMetrics(metrics);
                                           int screenWidth = metrics.widthPixels;
                                       Dialog premiumIntroDialog = new PremiumPromoDialog(getContext(), getActivity(), screenWidth, new PremiumPromoDialog.PremiumPromptDismissListener() {
                                           @Override
                                           public void onDismiss() {
                                               if (getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getBoolean("assistantNewPremium",false) || (openCount < 4)) {
                                                   Intent magicSparkleIntent = new Intent(getActivity(), MagicSparkleActivity.class);
                                                   // The activity receives the current recipe under
                                                   // "mRecipe", with markdown editing turned off.
                                                   magicSparkleIntent.putExtra("mRecipe", recipe);
                                                   magicSparkleIntent.putExtra("editMarkDown", false);
                                                   getActivity().startActivity(magicSparkleIntent);
                                               }
                                           }
                                       });
                                       premiumIntroDialog.create();
                                       premiumIntroDialog.show();
                                   } catch(Exception e){
                                       e.printStackTrace();
                                   }
                                        } else{
                                            Intent magicSparkleIntent = new Intent(getActivity(), MagicSparkleActivity.class);
                                            magicSparkleIntent.putExtra("mRecipe", recipe);
                                            magicSparkleIntent.putExtra("editMarkDown", false);
                                            getActivity().startActivity(magicSparkleIntent);
                                        }

                    }
                });

                try {
                    // Both flags default to false when the argument is absent.
                    openOnWatch = getArguments().getBoolean("openonwatch",false);
                    Log.e("openonwatch",""+openOnWatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    printRecipe = getArguments().getBoolean("printrecipe",false);
                    Log.e("printrecipe",""+printRecipe);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Optional. It stays null when no category argument was passed.
                    category = (Category)getArguments().getSerializable("category");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    // Fork short codes keep everything before the first "-fork". The original code
                    // is saved and the type becomes "forks". For example, "abc-fork2" becomes
                    // "abc". When nothing precedes "-fork", the prefix is empty: the short code
                    // stays unchanged, but the type is still "forks".
                    if (recipe.getShortCode().contains("-fork")) {
                        recipe.setType("forks");
                        String shortCode = recipe.getShortCode().split("-fork")[0];
                        recipe.setShort_code_original(recipe.getShortCode());
                        if (shortCode!=null && !shortCode.isEmpty())
                        recipe.setShortCode(shortCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The recipe's own category pop-in ad takes precedence over the global popup
                    // ad from baseValues. When neither is enabled, popInAdEnabled stays false and
                    // the ad fields stay empty.
                    if (recipe.isPopinADCatEnabled()) {
                        adImg = recipe.getAdImg();
                        adText = recipe.getAdText();
                        adDeeplink = recipe.getAdDeeplink();
                        adPackage = recipe.getAdPackage();
                        popInAdEnabled = true;
                        try {
                            popInAdJson = new JSONObject(recipe.getmPopInAdString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        if (BaseValues.popupAdEnabled) {
                            adImg = baseValues.adImg;
                            adText = baseValues.adText;
                            adDeeplink = baseValues.adDeeplink;
                            adPackage = baseValues.adPackage;
                            popInAdEnabled = true;
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    // The native ad layout starts hidden, whatever ad source was chosen.
                    nativeAdLayout = (RelativeLayout) view.findViewById(R.id.relTapNativeAd);
                    nativeAdImage = (ImageView) view.findViewById(R.id.nativeAdImg);
                    nativeAdLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                // Uses the ImageLoader singleton, which is shared with the adapter and the scroll
                // listener.
                if (imageLoader == null){
                    imageLoader = ImageLoader.getInstance();
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    getActivity().setTitle(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                ((MainActivity)getActivity()).toolbar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Must be assigned before LoadRecipeTask starts below, because the task's
                // background work uses it straight away.
                dbOperations = baseValues.db_sqlite_operations;

                recyclerView = (RecyclerView)view.findViewById(R.id.recycler_recipe);

                // Returns false, so the RecyclerView still receives every touch and scrolls
                // normally. The only side effect is the bottom-sheet call when the sheet is
                // expanded.
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                                ((MainActivity) getActivity()).setBottomSheetExpanded(true);
                            }
                            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                                ((MainActivity) getActivity()).setBottomSheetExpanded(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });

                // Started only after recyclerView and dbOperations are assigned. onPreExecute runs
                // on this thread and installs the layout manager first.
                new LoadRecipeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                // analyticsLogged is set below whether or not logging succeeded, so these events
                // are sent at most once per fragment instance.
                if (!analyticsLogged) {
                    //analytics for recipe page
                    try {
                        BaseValues.logAnalytics("Recipe Page", recipe.getRecipeName() + " #" + recipe.getShortCode(), "Language- " + BaseValues.selected_language + "Country- " + BaseValues.simcountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                try {
                    // Stores the activity's offline ad-counter result for the "recipe ad" key.
                    adAvailable = ((MainActivity) getActivity()).checkOfflineAdCounter("recipe ad");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                    // Sends two events to the activity's analytics instance: select_content
                    // carries the recipe name, and view_item carries the short code, name and a
                    // "recipe" category.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_type", "recipe");
                        bundle.putString("item_id", recipe.getRecipeName());
                        ((MainActivity) getActivity()).firebaseAnalytics.logEvent("select_content", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Bundle viewItemBundle = new Bundle();
                        viewItemBundle.putString("item_id", recipe.getShortCode());
                        viewItemBundle.putString("item_name", recipe.getRecipeName());
                        viewItemBundle.putString("item_category", "recipe");
                        ((MainActivity) getActivity()).firebaseAnalytics.logEvent("view_item", viewItemBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                analyticsLogged = true;


                    // Runs only for users without premium or the remove-ads purchase, and only
                    // once per instance. If the activity has not yet shown its first category, it
                    // logs a "First recipe" interstitial and resets the static category ad index
                    // and click count.
                    if (!firstRecipeShown && !BaseValues.premium && !BaseValues.removeads_IAP) {
                        try {
                        firstRecipeShown = true;
                        if (!MainActivity.firstCategoryShown) {
                                ((MainActivity) getActivity()).logInterstitialShown("First recipe");
                            MainActivity.categoryAdIndex = 0;
                            MainActivity.categoryClickCount = 0;
                        }

                    } catch(Exception e){
                            e.printStackTrace();
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Loads the pop-in ad image with memory and disk caching and an 800 ms fade-in,
            // resetting the view before each load.
            try {
                if (popInAdEnabled) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                            .resetViewBeforeLoading(true).build();
                    ImageLoader.getInstance().displayImage(adImg, nativeAdImage, options);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Creates the app shortcuts once, on API 25 (N_MR1) and higher. The preference flag is
            // written before the shortcuts are built, so a failure is not retried on later visits.
            try{
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1 && !getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getBoolean("shortcutscreated",false)) {
                    getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).edit().putBoolean("shortcutscreated",true).apply();
                    // Two shortcuts, for favourites and the shopping list. Each is an ACTION_VIEW
                    // intent limited to this package. setDynamicShortcuts replaces any dynamic
                    // shortcuts already published.
                    ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
                    Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cookbook.example/favourites"));
                    locationIntent.setPackage(getActivity().getPackageName());
                    ShortcutInfo locationShortcut = new ShortcutInfo.Builder(getActivity(), "favourites")
                            .setShortLabel(getString(R.string.fav_tiles))
                            .setLongLabel(getString(R.string.favourites_label_long))
                            .setIcon(Icon.createWithResource(getActivity(), R.drawable.fav_shortcutfeature))
                            .setIntent(locationIntent)
                            .build();
                    List<ShortcutInfo> shortcutInfoArrayList = new ArrayList<>();
                    shortcutInfoArrayList.add(locationShortcut);
                    Intent voiceActionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cookbook.example/shoppinglist"));
                    voiceActionIntent.setPackage(getActivity().getPackageName());
                    ShortcutInfo voiceActionShortcut = new ShortcutInfo.Builder(getActivity(), "shoppinglist")
                            .setShortLabel(getString(R.string.shop_list_title))
                            .setLongLabel(getString(R.string.shopping_label_long))
                            .setIcon(Icon.createWithResource(getActivity(), R.drawable.shoplist_shortcutfeature))
                            .setIntent(voiceActionIntent)
                            .build();
                    shortcutInfoArrayList.add(voiceActionShortcut);
                    shortcutManager.setDynamicShortcuts(shortcutInfoArrayList);
                }
            } catch(Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set outside every try block, so the page counts as visible even if setup threw.
        isVisibleToUser = true;


    }

    /**
     * Loads the page in three stages. onPreExecute prepares the RecyclerView. doInBackground reads
     * the database, builds the row lists and constructs the adapter. onPostExecute then either
     * refetches from the network, shows a failure dialog, or attaches the adapter and its
     * listeners. Each run uses a new instance, so failed starts false every time.
     */
    public class LoadRecipeTask extends AsyncTask<Void, Void, Void> {
        boolean failed = false;
        @Override
        protected Void doInBackground(Void... voids) {
            // Incremented first, so every run counts, including runs that fail. fetchRecipeData
            // compares this against 3 before starting another run.
            loadAttempts+=1;

            try {
                dbOperations.openReadable();
                // Looks up the stored row by the short code, which has already had any fork suffix
                // removed.
                Recipe recipeDb = dbOperations.selectRecipe(recipe.getShortCode());
                try {
                    // Copies the type from the argument recipe onto the database copy, because
                    // that copy replaces recipe below and the "forks" type decides the adapter
                    // mode and the refetch URL.
                    if ( recipeDb != null)
                        recipeDb.setType(recipe.getType());
                } catch (Exception e) {

                }
                try {
                    relatedInDb = dbOperations.relatedInDb(recipe.getShortCode());
                } catch (Exception e) {
                    relatedInDb=false;
                    e.printStackTrace();
                }
                // The database is closed before the rows are built, and nothing below reads it
                // again.
                dbOperations.close();
                // A missing row reaches the throw in the else branch, which sets failed and sends
                // onPostExecute down the network path.
                if (recipeDb != null) {
                        recipe = recipeDb;
                    itemTypes = new ArrayList<String>();
                    itemIndexes = new ArrayList<Integer>();


                    // Row order on the page follows the order of the add calls. The main image
                    // always comes first.
                    itemTypes.add("mainImg");
                    itemIndexes.add(0);

                    // Adds the composition row only when the calorie JSON parses and carb, fat and
                    // cal are all non-empty and not "0". For example,
                    // {"carb":"12","fat":"0","cal":"200"} adds no row. A missing key makes
                    // getString throw, and the row is skipped. The multiplycount and calorie rows
                    // below use the same test.
                    try {
                        if ((recipe.getCalorieJsonString() != null) && !recipe.getCalorieJsonString().equals("") && !recipe.getCalorieJsonString().equals("null")) {
                            JSONObject calorieJson = new JSONObject(recipe.getCalorieJsonString());
                            if (calorieJson.getString("carb") != null && calorieJson.getString("fat") != null && calorieJson.getString("cal") != null && !calorieJson.getString("carb").equals("") && !calorieJson.getString("carb").equals("0") && !calorieJson.getString("fat").equals("0") && !calorieJson.getString("fat").equals("") && !calorieJson.getString("cal").equals("") && !calorieJson.getString("cal").equals("0")) {
                                Log.d("CalorieJson", "is not null");
                                itemTypes.add("composition");
                                itemIndexes.add(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if ((recipe.getcocktailJsonString() != null) && !recipe.getcocktailJsonString().equals("") && !recipe.getcocktailJsonString().equals("null")) {
                            String cocktailJsonString = recipe.getcocktailJsonString();
                            // A cocktail string that lacks a closing quote and brace gets them
                            // appended. Parsing then serves as the check that decides whether the
                            // cocktail row is added, and a parse failure skips the row.
                            try {
                                if (!cocktailJsonString.contains("\"}"))
                                    cocktailJsonString += "\"}";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONObject cocktailJson = new JSONObject(cocktailJsonString);
                            itemTypes.add("cocktailItem");
                            itemIndexes.add(0);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if ((recipe.getCalorieJsonString() != null) && !recipe.getCalorieJsonString().equals("") && !recipe.getCalorieJsonString().equals("null")) {
                            JSONObject calorieJson = new JSONObject(recipe.getCalorieJsonString());
                            if (calorieJson.getString("carb") != null && calorieJson.getString("fat") != null && calorieJson.getString("cal") != null && !calorieJson.getString("carb").equals("") && !calorieJson.getString("carb").equals("0") && !calorieJson.getString("fat").equals("0") && !calorieJson.getString("fat").equals("") && !calorieJson.getString("cal").equals("") && !calorieJson.getString("cal").equals("0")) {
                                itemTypes.add("multiplycount");
                                itemIndexes.add(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if ((recipe.getCalorieJsonString() != null) && !recipe.getCalorieJsonString().equals("") && !recipe.getCalorieJsonString().equals("null")) {
                            JSONObject calorieJson = new JSONObject(recipe.getCalorieJsonString());
                            if (calorieJson.getString("carb") != null && calorieJson.getString("fat") != null && calorieJson.getString("cal") != null && !calorieJson.getString("carb").equals("") && !calorieJson.getString("carb").equals("0") && !calorieJson.getString("fat").equals("0") && !calorieJson.getString("fat").equals("") && !calorieJson.getString("cal").equals("") && !calorieJson.getString("cal").equals("0")) {
                                itemTypes.add("calorie");
                                itemIndexes.add(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The native ad row appears only for users without premium or the
                        // remove-ads purchase, when native recipe ads are enabled and the device
                        // is online. Its index is 911 rather than a position.
                        if (!BaseValues.premium && !BaseValues.removeads_IAP) {
                            if (BaseValues.enableNativeAdRecipe) {
                                if (BaseValues.isOnline(getContext(), false)) {
                                    itemTypes.add("nativeAdmobAd");
                                    itemIndexes.add(911);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Failures in this optional sparkle lookup are logged and leave out only the sparkle row
                    try {
                    // The recipe code is the text between the last "/" and the last "-" of the
                    // image URL. For example, "img/abc123-large.jpg" gives "abc123". If no "-"
                    // follows the last slash, substring throws and only the sparkle row is left
                    // out.
                    String recipeUrl = recipe.getImgUrl();
                    int firstIndex = recipeUrl.lastIndexOf("/") + 1;
                    int lastIndex = recipeUrl.lastIndexOf("-");
                    String recipeCode = recipeUrl.substring(firstIndex, lastIndex);
                    Log.d("MagicSparkleItem", "recipeCode: " + recipeCode);
                    // The contains check skips JSON parsing when the code appears nowhere in the
                    // saved data. The saved value is an array of objects with RecipeCode and
                    // RecipeData.
                    String data = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("magicSparkleData", "");
                    if (data.contains(recipeCode)) {
                        Log.d("ingredientsData", "recipe code exists: " + recipeCode);
                        JSONArray jsonArray = new JSONArray(data);
                        Log.d("ingredientsData", "data length: " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String rCode = jsonObject.getString("RecipeCode");
                            // The list is reset for every entry. If the code occurs in the text
                            // but no entry's RecipeCode matches, the list ends as an empty list
                            // rather than null.
                            sparkleRecipeData = new ArrayList<>();
                            if (rCode.equals(recipeCode)) {
                                JSONArray sparkleData = jsonObject.getJSONArray("RecipeData");
                                for (int j = 0; j < sparkleData.length(); j++) {
                                    JSONObject json = sparkleData.getJSONObject(j);
                                    Log.d("recipeHeading", "json : " + json);
                                    // Each RecipeData element must have missingIngredients,
                                    // dietaryList, markDown and recipeHeading. A missing key ends
                                    // the lookup with no sparkle row.
                                    sparkleRecipeData.add(j, new SparkleRecipeData(json.getString("missingIngredients"), json.getString("dietaryList"), json.getString("markDown"), json.getString("recipeHeading")));
                                }
                                // The sparkle data is kept in every language, but the sparkle page
                                // row is added only for "en".
                                if (BaseValues.selected_language.equals("en")) {
                                    itemTypes.add("sparklePage");
                                    itemIndexes.add(0);
                                }
                                // The loop stops at the first matching entry, so a later duplicate
                                // code is never read.
                                break;
                            }
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    itemTypes.add("ingredientsTitle");
                    itemIndexes.add(0);

                    // Adds one "ingredients" row per ingredient. Each row's index is that
                    // ingredient's position, which the adapter uses to pick which ingredient to
                    // show.
                    for (int ingredientPos = 0; ingredientPos < recipe.getIngredientsArrayList().size(); ingredientPos++) {
                        itemTypes.add("ingredients");
                        itemIndexes.add(ingredientPos);
                    }

                    // These single rows follow the ingredients in this fixed order, each with
                    // index 0.
                    itemTypes.add("optionsStartCooking");
                    itemIndexes.add(0);

                    itemTypes.add("related");
                    itemIndexes.add(0);

                    itemTypes.add("optionsMealPlan");
                    itemIndexes.add(0);

                    itemTypes.add("directionsTitle");
                    itemIndexes.add(0);

                    itemTypes.add("directions");
                    itemIndexes.add(0);



                    try {
                        itemTypes.add("info");
                        itemIndexes.add(0);
                        itemTypes.add("comments");
                        itemIndexes.add(0);
                        itemTypes.add("explore");
                        itemIndexes.add(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try{
                        // The dmca row is left out when the selected language is "ar".
                        if (!BaseValues.selected_language.equals("ar")) {
                        itemTypes.add("dmca");
                        itemIndexes.add(0);
                    }
                    } catch(Exception e){
                        e.printStackTrace();
                    }


                    // isForks is true only when the type is exactly "forks". An empty type gives
                    // false.
                    boolean isForks = true;
                    if (recipe.getType().isEmpty() || !recipe.getType().equals("forks"))
                        isForks = false;

                    // The adapter is built here with the row lists and the page's shared objects:
                    // this fragment, the recycler, the image loader, the nav controller, the
                    // sparkle data and the sign-in launcher. It is attached to the recycler only
                    // in onPostExecute.
                    recipeAdapter = new RecipeDetailAdapter(getActivity(),recipe,itemIndexes,itemTypes,1,baseValues,isForks,((MainActivity)getActivity()).rootLayout,null,null,null,null,null,getActivity().getSupportFragmentManager(),imageLoader,transparentView,RecipeFragment.this,itemPremium,recyclerView,getActivity(), category, navController,sparkleRecipeData,signInLauncher);

                } else {
                    // Marks a missing database row as a failure, so the network path runs.
                    throw new Exception();
                }

            } catch (Exception e) {
                // Any exception in the lookup or while building rows, including the missing-row
                // case, counts as a failed load.
                failed = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Allows at most two network refetches per fragment. The base address is stored
                // Base64-encoded and decoded at run time. The query adds type=recipes and the
                // short code as page, plus forks=1 for fork recipes, then baseValues' extra
                // parameters. fetchRecipeData appends diet=app.
                if (failed && retryCount<2) {
                    try {

                        // Updates adAvailable from the activity's network ad counter before the
                        // refetch.
                        adAvailable = ((MainActivity) getActivity()).checkNetworkAdCounter("recipe ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    retryCount += 1;
                        progressWheel.setVisibility(View.VISIBLE);
                        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0));
                        url += "?type=recipes&page=" + recipe.getShortCode() ;

                        if (recipe.getType()!=null && recipe.getType().equals("forks"))
                            url += "&forks=1";
                        fetchRecipeData(url + baseValues.append_UrlParameters(),"mainRecipe");
                } else {
                        // With no refetches left, the progress wheel is hidden and the user gets
                        // the no-connection dialog when offline, or the error dialog otherwise.
                        if (failed){
                            try {
                                progressWheel.setVisibility(View.GONE);
                                if (!BaseValues.isOnline(getActivity(), true))
                                    buildNoConnectionDialog().show();
                                else
                                    buildErrorDialog().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    } else {
                            // These animations animate the sparkle button as the scroll direction
                            // changes.
                            final Animation scaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
                            final Animation scaleDown = AnimationUtils.loadAnimation(getContext(),R.anim.scale_down);
                            recyclerView.addOnScrollListener(new ImageLoaderScrollListener(imageLoader, true, true));
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                // scrollCount adds 1 for each downward onScrolled callback and
                                // subtracts 1 for any other. With itemPremium, more than 25 net
                                // downward callbacks, for example 26, open the trial dialog and
                                // reset the count. Reaching the bottom with a count below 25 also
                                // opens it, and reaching the top resets the count.
                                private PremiumTrialDialog trialDialog = new PremiumTrialDialog(getActivity(),recyclerView,getActivity());
                                int scrollCount=0;
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    try {
                                        // State 0 is RecyclerView's idle state.
                                        // canScrollVertically(1) is false at the bottom, and
                                        // canScrollVertically(-1) is false at the top.
                                        if (!recyclerView.canScrollVertically(1) && newState == 0) {
                                            if (itemPremium && scrollCount < 25) {
                                                loadingMore = true;
                                                trialDialog.create();
                                                trialDialog.show();
                                            }
                                        }

                                        if (!recyclerView.canScrollVertically(-1) && newState == 0) {
                                            scrollCount=0;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onScrolled(RecyclerView rv, int dx, int dy) {
                                    try {
                                        if (dy > 0) {
                                            scrollCount++;
                                            if (itemPremium && scrollCount > 25) {
                                                loadingMore = true;
                                                scrollCount=0;
                                                trialDialog.create();
                                                trialDialog.show();
                                            }
                                        }
                                        else
                                            scrollCount--;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }try {
                                        // Show or hide the sparkle button with the scroll direction
                                        if (dy > 0) {
                                            // On a downward scroll, a hidden button scales up into
                                            // view. On an upward scroll it scales down and is set
                                            // to GONE after 300 ms, so the animation has time to
                                            // play.
                                            if (BaseValues.selected_language.equals("en") && (sparkleFabCard.getVisibility() == View.INVISIBLE || sparkleFabCard.getVisibility() == View.GONE)) {
                                                sparkleFabCard.setVisibility(View.VISIBLE);
                                                sparkleFabCard.startAnimation(scaleUp);
                                            }
                                            ((MainActivity)getActivity()).updateScrollHint(true,false,true);
                                        }
                                        else if (dy < 0 ) {
                                            if (BaseValues.selected_language.equals("en") && sparkleFabCard.getVisibility() == View.VISIBLE) {
                                                sparkleFabCard.startAnimation(scaleDown);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sparkleFabCard.setVisibility(View.GONE);
                                                    }
                                                },300);
                                            }
                                            ((MainActivity)getActivity()).updateScrollHint(false,false,true);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        // The adapter is attached only after both scroll listeners are added.
                        recyclerView.setAdapter(recipeAdapter);

                            try {
                                getActivity().setTitle(recipe.getRecipeName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        progressWheel.setVisibility(View.GONE);
                            try {
                                // recentRecipeCodes is a comma-separated list with the newest code
                                // first and no duplicates. Wrapping the list in commas makes the
                                // check match whole codes, so "b" does not match inside "bc". For
                                // example, opening "a" with "b,c" stored gives "a,b,c". Opening
                                // "b" again leaves the list unchanged and does not move it to the
                                // front.
                                SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE);
                                String recentRecipeCodes = preferences.getString("recentRecipeCodes","");
                                if (recentRecipeCodes.isEmpty())
                                    recentRecipeCodes = recipe.getShortCode();
                                else {
                                    if (!("," + recentRecipeCodes + ",").contains("," + recipe.getShortCode() + ","))
                                        recentRecipeCodes = recipe.getShortCode() + "," + recentRecipeCodes;
                                }
                                preferences.edit().putString("recentRecipeCodes",recentRecipeCodes).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        try {
                            if (openOnWatch) {
                                // The timer runs for 400 ms with a 1000 ms tick interval, so only
                                // onFinish does anything. The watch prompt appears about 400 ms
                                // after the page is attached.
                                new CountDownTimer(400, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        try {
                                            recipeAdapter.showWatchNotificationPrompt();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }.start();
                            }
                            else if (printRecipe) {
                                try {
                                    // Asks for storage write permission with request code 331 when
                                    // it is not granted. ActivityCompat delivers the answer to the
                                    // activity. The print dialog below is scheduled either way,
                                    // without waiting for that answer.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(((MainActivity)(getActivity())),
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                331);
                                    }
                                } catch(Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    new CountDownTimer(400, 1000) {

                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            try {
                                                // After the same 400 ms delay, it offers a choice:
                                                // the positive button runs generatePdf("print") and
                                                // the negative button runs generatePdf("save").
                                                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                                                builderSingle.setCancelable(true);
                                                builderSingle.setMessage(getActivity().getString(R.string.you_can_options_print));
                                                builderSingle.setPositiveButton(getActivity().getString(R.string.print),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                try{
                                                                    recipeAdapter.generatePdf("print");
                                                                }catch (Exception e){
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        });
                                                builderSingle.setNegativeButton(getActivity().getString(R.string.downloadPDF),

                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try{
                                                                    recipeAdapter.generatePdf("save");
                                                                }catch (Exception e){
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        });
                                                builderSingle.create().show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }.start();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the thread that started the task, before doInBackground. It installs a new
         * LinearLayoutManager on each run and marks the recycler as fixed-size.
         */
        @Override
        protected void onPreExecute() {
            try {
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(llm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
