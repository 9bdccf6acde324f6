/*
 * Hosts the app's navigation and routes the ways into a screen: toolbar menu items, deep-link
 * strings, and search-module taps that return through onNewIntent as a searchTap extra. onCreate
 * has to run first: it sets the shared BaseValues.prefs, builds BaseValues, finds the views and
 * the NavController that the other methods fall back to, and only then handles a deeplinkURL
 * extra. handleDeepLink tests the link against substrings in a fixed order and sends category-like
 * links to openCategory, which opens the grid page. The rest are helpers other screens call on the
 * activity: bottom sheet state, snackbars, interstitial counters, background jobs, text to speech,
 * sign-in and locale.
 */
package com.garrivia.chickenfree.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.AnalyticsApplication;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.johnaicalorie.NewAssistantActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;
import com.garvatia.activities.MySearchLibX;
import com.garvatia.activities.SearchFoodXActivity;
import com.garvatia.dbRoom.AppDatabase;
import com.garvatia.service.RecipeUpdateHelper;
import com.garvatia.utils.AppPref;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The main screen: toolbar and app bar over a NavHostFragment (graph res/xml/nav_graph) and the
 * frame_container that manual fragment transactions use. Deep links arrive as the extra
 * deeplinkURL and go through handleDeepLink.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so one copy is shared by every MainActivity instance in the process and outlives a
     * recreated activity.
     */
    public static ArrayList<Recipe> recipeList = new ArrayList<>();
    public static boolean hasReachedLimit, homeBarHidden, homeReloadNeeded, firstCategoryShown;
    public static int categoryAdIndex, categoryClickCount;

    public BaseValues baseValues;
    public FirebaseAnalytics firebaseAnalytics;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public View rootLayout, assistantIcon, bottomSheet, bottomSheetLayout;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public TextToSpeech textToSpeech;
    public AsyncTask<Void, Void, Void> fetchTask, searchKeywordsTask, noConnectionTask;
    public ArrayList<Category> exploreCategories = new ArrayList<>();
    public int currentPage;
    public String currentTitle = "";
    public NavController activeNavigation, cookbookDatabase, secondaryAdManager, currentFragment;
    public Fragment webViewFragment;
    public boolean isVisible, isFirstLaunch = true, isDisplayed, isMainLoaded, isReady, isAdLoading,
            hasPendingPurchase, backPressEnabled;
    /**
     * The fallback for callers that pass a null NavController.
     */
    private NavController navController;
    /**
     * Calls counted since the last interstitial load; reset to 0 each time a load starts.
     */
    private int networkAdCount, offlineAdCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because the destination listener, checkReferral and other
        // BaseValues users read this static field.
        BaseValues.prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // This BaseValues supplies the SQLite access that handleDeepLink uses to check whether a
        // bare link is a recipe code.
        baseValues = new BaseValues(this, ((AnalyticsApplication) getApplication()).getTracker(), firebaseAnalytics);
        // The recipe images load through the shared image loader that SplashScreen sets up.
        if (!ImageLoader.getInstance().isInited()) new SplashScreen().initImageLoader(getApplicationContext());
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        rootLayout = findViewById(R.id.rootLayout);
        assistantIcon = findViewById(R.id.assistantIcon);
        assistantIcon.setOnClickListener(v -> startActivity(new Intent(this, NewAssistantActivity.class)));
        // Both fields refer to the same view; it starts hidden and opens only through
        // setBottomSheetExpanded(false).
        bottomSheet = bottomSheetLayout = findViewById(R.id.bottomSheetLayout);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // activity_main must contain a NavHostFragment with id nav_host_fragment, or this line
        // throws.
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        activeNavigation = currentFragment = navController;
        // While a diet plan is followed, its day (dietNumberOfDays, -1 when started) advances once per
        // calendar day, so the start day shows day index 0; dietClear keeps the day it last advanced.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            // Formatted with Locale.US so the stored dietClear string compares the same way
            // whatever the device language.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
            if (!BaseValues.prefs.getString("currentDietPlan", "").isEmpty() && !today.equals(BaseValues.prefs.getString("dietClear", "")))
                BaseValues.prefs.edit().putInt("dietNumberOfDays", BaseValues.prefs.getInt("dietNumberOfDays", -1) + 1).putString("dietClear", today).apply();
        });
        // These only wrap the jobs: each runs when execute is called on its task, and an AsyncTask
        // can be executed only once.
        fetchTask = new ActivityTask(this::fetchRemoteConfig);
        searchKeywordsTask = new ActivityTask(this::fetchSearchKeywords);
        noConnectionTask = new ActivityTask(this::checkReferral);
        // An enabled callback tied to this activity's lifecycle, so every back press goes to
        // handleBackPress instead of the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });
        // The search module calls back through this static hook, which holds a reference to this
        // activity.
        MySearchLibX.myapp = this::onSearchClick;
        String link = getIntent().getStringExtra("deeplinkURL");
        // Handled after setup because handleDeepLink needs navController and baseValues.
        if (link != null) handleDeepLink(link, getIntent().getStringExtra("message"), false, navController);
        // After sign-in from the assistant page (NewLoginActivity) the assistant opens again.
        if (getIntent().getBooleanExtra("openNewAssistant", false)) startActivity(new Intent(this, NewAssistantActivity.class));
        if (getIntent().getBooleanExtra("fromDeleteData", false)) navController.navigate(R.id.deleteDataFragmentDestination);
    }

    /** Runs one of the activity's jobs off the main thread. */
    static class ActivityTask extends AsyncTask<Void, Void, Void> {
        private final Runnable job;

        ActivityTask(Runnable job) {
            this.job = job;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on AsyncTask's background thread; nothing is passed back to the main thread.
            job.run();
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids openMenuEntry knows are consumed here; any other falls through to the default
        // handling.
        return openMenuEntry(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /** Opens the toolbar menu's entry with that id; false for any other id. */
    private boolean openMenuEntry(int id) {
        if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchFoodXActivity.class));
        } else if (id == R.id.action_settings) {
            navController.navigate(R.id.settingsFragmentDestination);
        } else if (id == R.id.action_diet_plans) {
            navController.navigate(R.id.dietPlansFragment);
        } else if (id == R.id.action_community) {
            Bundle args = new Bundle();
            // The openCommunity argument is sent only from this menu entry.
            args.putString("openCommunity", "openCommunity");
            navController.navigate(R.id.communityFragmentDestination, args);
        } else if (id == R.id.action_stories) {
            startActivity(new Intent(this, com.garrivia.chickenfree.Blogs.stories.StoriesActivity.class));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The search module's taps: back to this screen, then a search grid or the category. The search
     * screen is on top, so this screen can't navigate until the tap comes back to it (onNewIntent).
     */
    private void onSearchClick(String appname, String type, String name) {
        // CLEAR_TOP with SINGLE_TOP brings back the running MainActivity, closing what is above
        // it, instead of starting another; the three tap values travel as one string array, and
        // recipeTags holds the name only for fridge taps, empty otherwise.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("searchTap", new String[]{appname, type, name}).putExtra("recipeTags", "fridge".equals(type) ? name : ""));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls, such as checkReferral, now see this tap's extras rather than the
        // launch intent's.
        setIntent(intent);
        String[] tap = intent.getStringArrayExtra("searchTap");
        // A new intent without searchTap changes nothing more.
        if (tap == null) return;
        String appname = tap[0], type = tap[1], name = tap[2];
        if ("search".equals(type)) {
            // A search tap uses appname as both dbname and title.
            openCategory(appname, appname, "search", navController);
        } else if ("category".equals(type)) {
            // A category tap treats appname as the link and name as its title.
            handleDeepLink(appname, name, false, navController);
        } else if ("carnival".equals(type) || "fridge".equals(type)) {
            // the fridge page shows when this screen's intent carries recipeTags (a fridge tap's name)
            navController.navigate(R.id.carnivalFragmentDestination);
        } else if ("freeVideoKeto".equals(type)) {
            Bundle args = new Bundle();
            args.putString("appName", appname);
            navController.navigate(R.id.videoHomeFragmentDestination, args);
        }
    }

    /** Opens a URL, a recipe short code or a category dbname, as the app's deep links name them. */
    public void handleDeepLink(String link, String title, boolean fromPush, NavController nav) {
        // Null or empty links are ignored; a null nav falls back to the activity's own controller.
        if (link == null || link.isEmpty()) return;
        if (nav == null) nav = navController;
        Bundle args = new Bundle();
        Log.d("MainActivity", "deep link " + link);
        if (link.contains("/openurl2/") || link.contains("/openurl/")) {
            args.putString("url", link.substring(link.indexOf("/openurl") + (link.contains("/openurl2/") ? 10 : 9)));
            args.putString("title", title);
            nav.navigate(R.id.webViewFragmentDestination, args);
        } else if (link.contains("actionLink/")) {
            // Everything after the 11 characters of actionLink/ is handled again as its own link,
            // with the same title.
            handleDeepLink(link.substring(link.indexOf("actionLink/") + 11), title, fromPush, nav);
        } else if (link.contains("/changelanguage")) {
            nav.navigate(R.id.languageFragmentDestination);
        } else if (link.contains("/menu/")) {
            // the toolbar menu's entries by id name: the home feed hides the toolbar, so its top chips link here
            openMenuEntry(getResources().getIdentifier(link.substring(link.indexOf("/menu/") + 6), "id", getPackageName()));
        } else if (link.contains("/discover")) {
            nav.navigate(R.id.discoverFragmentDestination);
        } else if (link.contains("/settings")) {
            nav.navigate(R.id.settingsFragmentDestination);
        } else if (link.contains("mealapp.example/mealplan")) {
            nav.navigate(R.id.mealPlanFragmentDestination);
        } else if (link.contains("recipehub.example/feedback")) {
            args.putBoolean("feedback", true);
            args.putString("title", title);
            nav.navigate(R.id.webViewFragmentDestination, args);
        } else if (link.contains("recipes.example/premium")) {
            startActivity(new Intent(this, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView"));
        } else if (link.endsWith("/favourites") || link.endsWith("/viewforks")) {
            // the favourites and imports tiles of the collections screen
            String type = link.endsWith("/favourites") ? "favourites" : "forks";
            openCategory(type, title, type, nav);
        } else if (link.contains("/recipecategory/")) {
            // Everything after the 16 characters of /recipecategory/ is percent-decoded, so %20
            // becomes a space in the dbname.
            openCategory(Uri.decode(link.substring(link.indexOf("/recipecategory/") + 16)), title, "category", nav);
        } else if (link.contains("/recipe/") || baseValues.db_sqlite_operations.selectRecipe(link) != null) {
            Recipe recipe = new Recipe();
            // The short code is what follows the last slash, or the whole link when there is none
            // (index -1 plus 1 is 0).
            recipe.setShortCode(link.substring(link.lastIndexOf('/') + 1));
            recipe.setRecipeName(title);
            args.putSerializable("recipe", recipe);
            nav.navigate(R.id.recipeFragmentDestination, args);
        } else {
            // Any other link is taken as a category dbname.
            openCategory(link, title, "category", nav);
        }
    }

    private void openCategory(String dbname, String title, String type, NavController nav) {
        Category category = new Category();
        category.setDbname(dbname);
        // A null or empty title falls back to the dbname as the grid's name.
        category.setName(title == null || title.isEmpty() ? dbname : title);
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putString("type", type);
        nav.navigate(R.id.gridFragmentDestination, args);
    }

    public void openAppShareDeepLink(String link, String title, boolean fromPush, NavController nav) {
        handleDeepLink(link, title, fromPush, nav);
    }

    public void handleBackPress() {
        // An expanded sheet takes the back press and is hidden; otherwise the nav stack pops, and
        // finish runs only when it has nothing left to pop.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            setBottomSheetExpanded(true);
        } else if (!navController.popBackStack()) {
            finish();
        }
    }

    /** Hides the assistant button while the list scrolls down, shows it when it scrolls up. */
    public void updateScrollHint(boolean scrollingDown, boolean keepHidden, boolean animate) {
        // keepHidden keeps the button gone even while scrolling up.
        assistantIcon.setVisibility(scrollingDown || keepHidden ? View.GONE : View.VISIBLE);
    }

    public void showSnackbar(String message, boolean longDuration, View.OnClickListener action, String actionText, String tag) {
        Snackbar snackbar = Snackbar.make(rootLayout, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        // The action button appears only when a listener is given.
        if (action != null) snackbar.setAction(actionText, action);
        snackbar.show();
    }

    /** As the recipe page and its collections sheet call it: true puts the sheet away, false shows it. */
    public void setBottomSheetExpanded(boolean hide) {
        bottomSheetBehavior.setState(hide ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.STATE_EXPANDED);
    }

    /** True when this call started loading an interstitial. */
    public boolean checkNetworkAdCounter(String where) {
        // With networkAdMax 3, the first two calls return false; the third resets the count,
        // starts a load and returns true.
        if (++networkAdCount >= BaseValues.networkAdMax) {
            networkAdCount = 0;
            loadInterstitial(where);
            return true;
        }
        return false;
    }

    /** True when this call started loading an interstitial. */
    public boolean checkOfflineAdCounter(String where) {
        // Counted apart from the network counter, against offlineAdMax.
        if (++offlineAdCount >= BaseValues.offlineAdMax) {
            offlineAdCount = 0;
            loadInterstitial(where);
            return true;
        }
        return false;
    }

    private void loadInterstitial(String where) {
        // Stays true until the load succeeds or fails.
        isAdLoading = true;
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                isAdLoading = false;
                // Shown as soon as it loads, then logged with the caller's place name.
                ad.show(MainActivity.this);
                logInterstitialShown(where);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load only clears the flag; the counter was already reset, so the next
                // try comes after a full count.
                isAdLoading = false;
            }
        });
    }

    public void logInterstitialShown(String where) {
        BaseValues.logAnalytics("Interstitial", where, "shown", false);
    }

    public boolean shouldHandleSearch(String term) {
        // egg (3 characters) passes; " ab " trims to 2 and is refused, as is null.
        return term != null && term.trim().length() > 2;
    }

    public void fetchRemoteConfig() {
        // Starts the fetch and activation without waiting for its result.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /**
     * Syncs the recipe categories that the search screen suggests into its Room table, as the search
     * screen's checkLocalDbAndUpdateTask does: only when the table is empty, or after clearing it
     * when an update is due (the user type stored by the search screen is no longer the current one).
     * Room is read off the main thread, on which the home feed calls this.
     */
    public void fetchSearchKeywords() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            AppDatabase appDb = AppDatabase.getAppDataBase(getApplicationContext());
            AppPref appPref = new AppPref(getApplicationContext());
            String userType = appPref.getData("userTypeChangedX");
            // A stored premium while the user is now normal forces an update; an empty stored
            // value never does.
            boolean updateRequired = !userType.isEmpty() && !userType.equals(appPref.isUserPremium() ? "premium" : "normal");
            // clearAllTables empties every table of this Room database, not only the categories.
            if (updateRequired) appDb.clearAllTables();
            // Also syncs when the categories table is empty.
            if (updateRequired || appDb.foodCatDao().getFoodCFirst10().isEmpty())
                new RecipeUpdateHelper(getApplicationContext()).initRecipeDataSync();
        });
    }

    public void checkReferral() {
        Uri data = getIntent().getData();
        // Reads the data URI of whichever intent the activity now holds; the referrer is saved
        // only when present.
        if (data != null && data.getQueryParameter("referrer") != null)
            BaseValues.prefs.edit().putString("referrer", data.getQueryParameter("referrer")).apply();
    }

    public void initTextToSpeech() {
        // The language is set only after the engine reports success; until then textToSpeech
        // exists but speaks with its own default.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) textToSpeech.setLanguage(Locale.getDefault());
        });
    }

    public void stopSpeech() {
        // Safe to call before initTextToSpeech, since a null engine is skipped.
        if (textToSpeech != null) textToSpeech.stop();
    }

    public void startGoogleSignIn() {
        // The dataAction extra tells NewLoginActivity whether to sign in or, in signOutGoogle,
        // sign out.
        startActivity(new Intent(this, com.garrivia.chickenfree.johnaicalorie.NewLoginActivity.class).putExtra("dataAction", "signIn"));
    }

    public void requestSmartLogin() {
        // Same as startGoogleSignIn.
        startGoogleSignIn();
    }

    public void signOutGoogle() {
        startActivity(new Intent(this, com.garrivia.chickenfree.johnaicalorie.NewLoginActivity.class).putExtra("dataAction", "signOut"));
    }

    /** The onboarding pager in sign-up mode: a logged-out user signs in there. */
    public void openOnboarding(NavController nav) {
        Bundle args = new Bundle();
        args.putString("signUp", "true");
        (nav != null ? nav : navController).navigate(R.id.onboardingFragmentDestination, args);
    }

    public static void openFragment(Fragment fragment, String tag, FragmentManager manager, boolean addToBackStack) {
        // replace removes what frame_container held; with addToBackStack the entry is named after
        // the tag, so back undoes this replacement.
        if (addToBackStack) manager.beginTransaction().replace(R.id.frame_container, fragment, tag).addToBackStack(tag).commit();
        else manager.beginTransaction().replace(R.id.frame_container, fragment, tag).commit();
    }

    public static void showFragment(Fragment fragment, String tag, FragmentManager manager, boolean addToBackStack) {
        // Same as openFragment.
        openFragment(fragment, tag, manager, addToBackStack);
    }

    public static void setAppLocale(Context context, Locale locale) {
        // Changes the process-wide default locale as well as the given context's resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
