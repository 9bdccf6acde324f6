/*
 * Shows a scrollable grid of recipes for one category, search keyword, saved collection,
 * favourites list or forks list, chosen by the "type" argument. onViewCreated reads the Category
 * argument, sets up the RecyclerView and starts RecipeLoadTask for page 0. That task reads rows
 * from the SQLite helpers held by BaseValues, builds the recipes, itemTypes and itemPositions
 * lists and creates the RecipeAdapter. When the database has nothing, or once a page is shown,
 * network calls (loadPage, loadFavourites, loadForks, loadRecipesFromUrl) write fresh rows into
 * the database and start RecipeLoadTask again so the grid redraws from it. Paging runs through
 * loadMore, which raises pageNumber and either reads a stored page or fetches it, with loading and
 * hasMore blocking repeat requests, while retryCount and refreshRequested limit how often a sync
 * may start another reload.
 */
package com.garrivia.chickenfree.MainFragments;

import widgets.ImageLoaderScrollListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.NewSearchWebViewFragment;
import com.garrivia.dietrecipes.R;

import models.ArticleItem;

import app.recipe.detail.RecipeAdapter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The fields below are package-visible and shared by the main-thread callbacks, the scroll
 * listeners and RecipeLoadTask, whose doInBackground writes recipes, itemTypes, itemPositions,
 * hasLocalCopy and recipeCount from a pool thread.
 */
public class GridFragment extends Fragment {
    /**
     * True while the load-more scroll listener is waiting. It starts true in onViewCreated and is
     * cleared once the item count grows past lastItemCount or the user is far enough from the end.
     * It is set again right after a load-more is triggered, so one approach to the bottom fires
     * only one request.
     */
    private boolean pendingScroll;
    /**
     * Item count recorded when pendingScroll was last cleared because new rows appeared. It is
     * reset to 0 in onViewCreated, so the first page itself counts as growth.
     */
    private int lastItemCount;
    /**
     * Set in onCreateView. It stays null when the fragment is not inside a NavHostFragment,
     * because the lookup throws and the exception is only logged. It is used only when
     * BaseValues.newTransition selects navigation-graph transitions.
     */
    private NavController navController;
    /**
     * progressWheel covers the first load and is hidden once the adapter is attached or a load
     * gives up. loadMoreWheel takes the place of loadMoreText at the bottom while a later page
     * loads.
     */
    ProgressWheel progressWheel,loadMoreWheel;
    GridLayoutManager layoutManager;
    /**
     * Built in onViewCreated with one column on phones and four otherwise. The load-more listener
     * reads item counts and the first visible position from it.
     */
    RecyclerView recyclerView;
    RecipeAdapter adapter;
    /**
     * Recipe rows in list order. Page 0 may hold null placeholders where native ad slots were
     * reserved. For each "recipe" entry of itemTypes, the matching entry of itemPositions is its
     * index into this list.
     */
    ArrayList<Recipe> recipes;
    /**
     * itemTypes and itemPositions grow together, one entry per adapter row, and are replaced
     * together at the start of each page-0 run.
     */
    ArrayList<String> itemTypes;
    ArrayList<Integer> itemPositions;
    /**
     * Built in onViewCreated from BaseValues.appname. Being static, it holds the value from
     * whichever instance set it last.
     */
    static Uri categoryUri;
    BaseValues baseValues;
    Category category;
    /**
     * Top chips JSON read from the database on page 0 and handed to the adapter. It is reset to
     * null at the start of each page-0 run, so a category without chips does not keep an older
     * array.
     */
    JSONArray topChips;
    /**
     * Colours for the chips, taken from a resource array. When the resource cannot be read the
     * array stays empty, so the adapter gets an empty array rather than null.
     */
    int[] topChipColors;
    /**
     * Read in onPreExecute from the clearables database for this category's dbname and passed to
     * each new adapter.
     */
    boolean isFollowing;
    RelativeLayout loadMoreLayout;
    TextView loadMoreText;
    /**
     * Set by loadPopinAd only when the server's popinAd2 object reports isVisible as the string
     * "true". onViewCreated resets it to null before each request.
     */
    public JSONObject popinAd = null;

    ImageLoader imageLoader;
    ImageLoaderScrollListener imageLoaderScrollListener;
    /**
     * True from the moment loadMore starts a later page until that page is shown, fails to load,
     * or its request reports a network failure. loadMore does nothing while it is set.
     */
    boolean loading = false;
    private String title ="";

    /**
     * Analytics event name chosen in onViewCreated for the current type. It keeps "Category
     * Loaded" when viewInitialised causes that choice to be skipped.
     */
    String analyticsEvent="Category Loaded";
    /**
     * Scroll metrics recomputed on each scroll event by the load-more listener: the children
     * currently laid out, the adapter item count and the first visible adapter position.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount = 0;
    /**
     * How many rows before the end the load-more listener fires. It is set to 5 in onViewCreated.
     */
    private int loadMoreThreshold;
    String offlineTitle ="Offline Categories";




    /**
     * Index of the highest page requested. loadMore raises it before loading. loadPage resets it
     * to 0 for page-0 requests and lowers it again after a network failure. Refresh paths restart
     * RecipeLoadTask at this index.
     */
    int pageNumber=0;
    /**
     * Set true at the end of the first onViewCreated. Being static, it is shared across instances,
     * so while it stays true every later grid skips the per-type analytics in onViewCreated.
     */
    public static boolean viewInitialised;
    /**
     * Set by downloadCategory. Once the category is stored locally, a snackbar then offers to open
     * the offline categories screen. onResume clears the flag after showing that snackbar.
     */
    boolean showCategoryDownloaded= false;
    /**
     * Re-read from the logs database at the start of each RecipeLoadTask run, and set true by
     * loadPage after a download. While it is true, the automatic load-more listener is not
     * attached, and most network completions rewrite the log row and call onCacheUpdated.
     */
    boolean hasLocalCopy = false;
    /**
     * Total recipes expected for this grid. onPreExecute loads the cached value, and
     * loadRecipeCounts replaces it from the server for plain categories. doInBackground overrides
     * it with the list size for every type but "category". The load-more listener stops fetching
     * once recipes is within 5 of it; 0 means unknown and never blocks.
     */
    int recipeCount = 0;
    /**
     * Follower count, cached and refreshed together with recipeCount and shown through the
     * adapter.
     */
    int followingCount = 0;
    boolean showNativeAd = true;
    boolean refreshPending = false;
    /**
     * Turns false once paging is known to be over: a later page cannot be parsed, or, for
     * favourites and forks, the database reports no further page. loadMore returns without loading
     * while it is false.
     */
    boolean hasMore =true;
    /**
     * Set once the page-0 adapter has been attached to the RecyclerView.
     */
    boolean listReady = false;
    /**
     * Counts automatic reloads started by network callbacks. At 2 they stop, and the spinner hides
     * or a dialog or empty hint shows instead. The no-connection Retry button and downloadCategory
     * set it back to 0.
     */
    int retryCount=0;
    /**
     * Loaded asynchronously by loadInterstitialAd, and null until it loads or after a failed load.
     * An adapter created later receives it at construction; an adapter that already exists when it
     * arrives gets it through setInterstitialAd.
     */
    private InterstitialAd interstitialAd;

    /**
     * Language captured in onViewCreated. loadMore checks for stored pages with it, while the load
     * and store calls read BaseValues.selected_language directly.
     */
    String language = "en";
    int runCount = 0;
    public boolean isActive = false;

    /**
     * When true, page 0 reserves null rows in recipes for in-list ads. It is decided once in
     * onViewCreated from the premium and ad-removal flags, connectivity, the phone layout and
     * BaseValues.enableNativeAd.
     */
    boolean useNativeAd = false;
    /**
     * Grid kind taken from the "type" argument. The code handles "category", "search",
     * "search-deeplink", "categorycollection", "forks" and "favourites", and many checks call
     * type.equals without a null check.
     */
    String type = "category";
    /**
     * Incremented each time a RecipeLoadTask starts its background work.
     */
    int loadTaskCount = 0;
    /**
     * Once true, onPostExecute stops starting network syncs, which ends the reload cycle between
     * RecipeLoadTask and the favourites, forks and stale-cache syncs. It is set by the Refresh
     * snackbar actions, by the first reload after missing recipes arrive on a first load, and
     * after the single stale-cache refresh.
     */
    boolean refreshRequested = false;
    /**
     * Hint layout for empty favourites or forks. It is hidden in onViewCreated and filled in by
     * showEmptyHint.
     */
    RelativeLayout emptyHint = null;

    boolean fetchedOnce = false;
    /**
     * True from downloadCategory until loadPage has stored the category page and written the
     * local-copy log row. onResume shows a "downloading" snackbar while it is set.
     */
    boolean downloadingCategory = false;

    boolean inlineAdShown=false;
    /**
     * Set when page 0 found top chips. The tablet span lookup then gives adapter position 1 the
     * full row.
     */
    boolean hasTopChips=false;

    private boolean offlineReady =false;

    /**
     * Articles fetched for English phone layouts after page 0 is shown. The list is replaced on
     * each page-0 run and passed to the adapter once the response has been parsed.
     */
    ArrayList<ArticleItem> articles = null;

    /**
     * Read from the is_phone boolean resource in onResume and on configuration changes, and passed
     * to each new adapter.
     */
    boolean isPhone = true;


    /**
     * These static helpers take the fragment as an argument and only read or write its private
     * fields or forward to the private loaders. The anonymous callbacks and the load task call
     * them with GridFragment.this.
     */
    static boolean getPendingScroll(GridFragment fragment) { return fragment.pendingScroll; }
    static void setPendingScroll(GridFragment fragment, boolean value) { fragment.pendingScroll = value; }
    static int getLastItemCount(GridFragment fragment) { return fragment.lastItemCount; }
    static void setLastItemCount(GridFragment fragment, int value) { fragment.lastItemCount = value; }
    static int getLoadMoreThreshold(GridFragment fragment) { return fragment.loadMoreThreshold; }
    static InterstitialAd getInterstitialAd(GridFragment fragment) { return fragment.interstitialAd; }
    static void setInterstitialAd(GridFragment fragment, InterstitialAd ad) { fragment.interstitialAd = ad; }
    static NavController getNavController(GridFragment fragment) { return fragment.navController; }
    static void requestFavourites(GridFragment fragment, Boolean fromScroll) { fragment.loadFavourites(fromScroll); }
    static void requestForks(GridFragment fragment, Boolean fromScroll) { fragment.loadForks(fromScroll); }
    static void fetchRecipePage(GridFragment fragment, String url, boolean paged, Boolean fromScroll) { fragment.loadRecipesFromUrl(url, paged, fromScroll); }

    /**
     * Fetches one page of a category or search from the server and saves its recipe JSON in the
     * database under this category, type, language and page, so that RecipeLoadTask can read it
     * back with selectMoreRecipes. isFirstRequest is true when no grid is shown yet and decides
     * whether errors end in a dialog. pageNo 0 serves as the first page and as the refresh used by
     * downloadCategory and stale-cache reloads.
     */
    private void loadPage(String url,  Boolean isFirstRequest,int pageNo){

        // A page-0 request restarts paging, so the next loadMore asks for page 1 again.
        if(pageNo==0){
            pageNumber=0;
        }

        // The same handler object receives the start, success, failure and retry callbacks; only
        // success and failure act here.
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    // The response bytes are decoded with the platform default charset before JSON
                    // parsing.
                    String responseString = new String(response);
                    JSONObject obj = new JSONObject(responseString);

                    String appShare = "";
                    try {
                        if(obj.has("deeplink")) {
                            appShare = obj.getString("deeplink");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A response whose "deeplink" value points at the recipe site is not a page of
                    // recipes: the grid removes itself from the back stack, MainActivity opens the
                    // link, and nothing is stored. A missing or unreadable key leaves appShare
                    // empty, and the page is handled normally.
                    if(appShare!=null&&!appShare.isEmpty()&&appShare.contains("recipes.example")){
                        // Popping first keeps this grid from staying underneath the screen the
                        // link opens.
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((MainActivity) getActivity()).openAppShareDeepLink(appShare, "", false, getNavController(GridFragment.this));
                        try {
                            BaseValues.logAnalytics("Voice assistant", " open deeplink- " + appShare,
                                    "Language- " + BaseValues.selected_language+" Country- "+ BaseValues.simcountry,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // Both arrays are required. A response without either throws into the outer
                    // catch below, which shows a dialog for a first request or ends paging for a
                    // later page.
                    JSONArray recipe_jobj = obj.getJSONArray("recipes");
                    JSONArray recipe_codes = obj.getJSONArray("recipeCodes");

                    // Top chips are optional, and any error reading them is ignored so the page is
                    // still stored.
                    try {
                        JSONArray topChips = obj.getJSONArray("topChips");
                        if(topChips!=null)
                            category.setTopChips(topChips.toString());
                    } catch (Exception e){

                    }

                    // The whole recipes array is kept as one string on the category and written by
                    // insertMoreRecipes, keyed by type, language and pageNo. RecipeLoadTask's
                    // default branch parses exactly this string.
                    category.setRecipelist_extended(recipe_jobj.toString());

                    baseValues.db_sqlite_operations.openWritable();
                    baseValues.db_sqlite_operations.insertMoreRecipes(category,type,BaseValues.selected_language,pageNo);
                    // Search results are also added to the search history under the lower-cased
                    // keyword, when MainActivity's shouldHandleSearch accepts it.
                    if(type!=null &&type.equals("search")) {
                        try {
                            if(((MainActivity) getActivity()).shouldHandleSearch(category.getName().toLowerCase())) {
                                baseValues.db_sqlite_operations_search.insertSearch(category.getName().toLowerCase(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The codes list the recipes of this page. The first code is kept so that its
                    // stored image can serve as the thumbnail in the local-copy log; an empty list
                    // leaves imgUrl empty.
                    ArrayList<String> codelist = new ArrayList<>();

                    for (int i = 0; i < recipe_codes.length(); i++) {
                        codelist.add(recipe_codes.getString(i));
                    }

                    String imgUrl="";
                    try{
                        imgUrl = codelist.get(0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Codes that have no full recipe row in the database. A non-empty result is
                    // sent below as the page parameter of a type=recipes request.
                    String missing = baseValues.db_sqlite_operations.selectMissingRecipes(codelist);

                    baseValues.db_sqlite_operations.close();
                    try{
                        // During downloadCategory, the category is recorded in the logs database
                        // with today's date, formatted as day, short month name and four-digit
                        // year. hasLocalCopy is set so that the block after the paging branch adds
                        // the thumbnail and shows the downloaded snackbar.
                        if(downloadingCategory==true) {
                            String date="";
                            try{
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                                date = df.format(c.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            baseValues.db_sqlite_operations_logs.openWritable();
                            baseValues.db_sqlite_operations_logs.insertMoreRecipes(category.getDbname(),category.getName(),"",date);

                            hasLocalCopy=true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // A later page only needs a redraw from the database. Page 0 on a first
                    // request reloads while retryCount is below 2. Example: empty reads alternate
                    // with fetches, so retryCount goes 0 to 1 and 1 to 2 with a reload each time,
                    // and a third fetch lands in the retryCount >= 2 branch with a dialog.
                    if (pageNo != 0) {

                        new RecipeLoadTask(pageNo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        if(isFirstRequest==true&&retryCount<2){
                            retryCount++;

                            new RecipeLoadTask(pageNo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // When recipes of this page are still missing and the device is
                            // online, they are fetched with paged set to false. The return skips
                            // the local-copy block here, because loadRecipesFromUrl repeats it
                            // after saving those recipes.
                            if (missing != null && !missing.isEmpty() && BaseValues.isOnline(getActivity(), false)) {
                                fetchRecipePage(GridFragment.this, new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes" + "&page=" + missing + baseValues.append_UrlParameters()
                                        , false, isFirstRequest);
                                return;
                            }
                        }else if(retryCount>=2) {
                            progressWheel.setVisibility(View.GONE);
                            if (!(BaseValues.isOnline(getActivity(), true))) {

                                createNoConnectionDialog().show();
                            }else{
                                if(isFirstRequest==true)
                                    createNoResultsDialog().show();
                            }

                        }
                    }
                    // Runs for any grid whose category is already logged as local, not only right
                    // after a download. The log row is rewritten with today's date and the stored
                    // image of the first code, onCacheUpdated runs, and the downloaded snackbar
                    // appears when downloadCategory asked for it.
                    try {
                        if(hasLocalCopy==true){

                            String date="";
                            try{
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");

                                date = df.format(c.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try{
                                baseValues.db_sqlite_operations_logs.openWritable();
                                baseValues.db_sqlite_operations.openWritable();

                                // selectRecipe(imgUrl) looks up the first code's row to take its
                                // image address. Without a first code, the image is logged as an
                                // empty string.
                                if(imgUrl!=null&&!imgUrl.isEmpty())
                                    baseValues.db_sqlite_operations_logs.insertMoreRecipes(category.getDbname(),category.getName(),baseValues.db_sqlite_operations.selectRecipe(imgUrl).getImgUrl(),date);
                                else
                                    baseValues.db_sqlite_operations_logs.insertMoreRecipes(category.getDbname(),category.getName(),"",date);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            onCacheUpdated();
                            downloadingCategory=false;

                            // The View action opens the offline categories screen. It goes through
                            // the navigation graph when BaseValues.newTransition is set, and
                            // otherwise replaces frame_container in a transaction added to the
                            // back stack.
                            if(showCategoryDownloaded){
                                Snackbar snackbar = Snackbar
                                        .make(((MainActivity) getActivity()).rootLayout,getString(R.string.catDownloaded), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.View), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    if (BaseValues.newTransition) {
                                                        getNavController(GridFragment.this).navigate(
                                                                R.id.offlineFragmentDestination,
                                                                null,
                                                                new NavOptions.Builder()
                                                                        .setEnterAnim(android.R.anim.fade_in)
                                                                        .setExitAnim(android.R.anim.fade_out)
                                                                        .build()
                                                        );
                                                    } else {
                                                        FragmentTransaction ft;
                                                        ft = getActivity().getSupportFragmentManager().beginTransaction();
                                                        OfflineCategoriesFragment offlineFragment = new OfflineCategoriesFragment();
                                                        try {
                                                            ft.setCustomAnimations(android.R.anim.slide_in_left,
                                                                    android.R.anim.slide_out_right);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        ft.replace(R.id.frame_container, offlineFragment);
                                                        ft.addToBackStack(getString(R.string.offline_title));
                                                        ft.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }
                                                    // The up arrow and title are switched for the
                                                    // offline screen only when the activity has an
                                                    // action bar.
                                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                        getActivity().setTitle(getString(R.string.offline_title));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                snackbar.show();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Reached on a parse or database error, including a body that is not JSON. For
                    // a first request the spinner stops and a dialog explains the outcome.
                    // type.contains("search") also covers "search-deeplink", and favourites get
                    // their own dialog that leaves the screen on OK or cancel.
                    e.printStackTrace();
                    try {
                        progressWheel.setVisibility(View.GONE);
                        if (isFirstRequest == true) {
                            if (!(BaseValues.isOnline(getActivity(), true)))
                                createNoConnectionDialog().show();
                            else {

                                if (type != null && (type.contains("search") || type.equals("category")))
                                    createNoResultsDialog().show();
                                else if (type != null && type.equals("favourites")) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                            .setCancelable(true)
                                            .setTitle(getString(R.string.fav_empty))
                                            .setMessage(getString(R.string.favtext))
                                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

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

                                    alertDialog.show();
                                }
                            }
                        } else {
                            // A failing later page ends paging: hasMore turns false and the
                            // load-more bar hides. For page 0 outside a first request, only the
                            // spinner is hidden.
                            if (pageNo > 0) {
                                hasMore = false;
                                loadMoreLayout.setVisibility(View.GONE);
                            }

                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                try {
                    progressWheel.setVisibility(View.GONE);
                    // Only the offline case shows a dialog here. An HTTP error while online just
                    // hides the spinner.
                    if (!(BaseValues.isOnline(getActivity(), true))) {
                        createNoConnectionDialog().show();
                    }
                    // loading is cleared and the page number is lowered again, so that loadMore
                    // can ask for the same page after a network error.
                    loading = false;
                    // The equality check skips the rollback when pageNumber no longer matches this
                    // request. Example: page 3 fails while pageNumber is 3, so pageNumber drops to
                    // 2 and the next loadMore asks for 3 again.
                    if (pageNo > 0 && pageNumber == pageNo) {
                        pageNumber = pageNo - 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }
    /**
     * Syncs the server's favourite codes into the database, then fetches any favourited recipe
     * that has no local row. from_oncreate is the failed flag of the RecipeLoadTask run that
     * started the sync, so it is true when the local favourites page came up empty and the spinner
     * is still showing.
     */
    private void loadFavourites(Boolean from_oncreate) {

        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=getFavourite"+baseValues.append_UrlParameters();
        String url_http =  BaseValues.deeplinkUrlPrefix;
        Log.e("fav url one",new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=getFavourite"+baseValues.append_UrlParameters());

        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseString = new String(response);
                try {
                    JSONObject obj = new JSONObject(responseString);
                    JSONArray favCodes = obj.getJSONArray("recipeCodes");

                    ArrayList<String> codes = new ArrayList<>();
                    for(int i = 0; i<favCodes.length(); i++){
                        codes.add(favCodes.getString(i));
                    }

                    // store fav list then load page (if needed)
                    baseValues.db_sqlite_operations.openWritable();
                    // insertFavouriteBatch reports how many codes were added. When nothing is
                    // missing and this is a background sync, a positive count leads to the
                    // new-favourites snackbar.
                    int added = baseValues.db_sqlite_operations.insertFavouriteBatch(codes, 1, 1);

                    ArrayList<String> favs = new ArrayList<>();
                    for(int i = 0; i<favCodes.length(); i++){
                        favs.add(favCodes.getString(i));
                    }

                    // The codes are checked against the recipe table. A non-empty result lists the
                    // favourites whose rows still have to be fetched.
                    String missFav =baseValues.db_sqlite_operations.selectMissingRecipes(favs);

                    baseValues.db_sqlite_operations.close();

                    // Missing recipes are fetched with paged set to true, so loadRecipesFromUrl
                    // either reloads the grid itself on a first load or offers a refresh
                    // afterwards. A first load also tells the user that favourites are syncing.
                    if(missFav != null && !missFav.isEmpty()){


                        MainActivity.homeBarHidden = true;

                        fetchRecipePage(GridFragment.this, new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes" + "&page=" + missFav+baseValues.append_UrlParameters()
                                , true, from_oncreate);
                        try {
                            if (from_oncreate)
                                Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.syncing_favs_msg), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Nothing is missing. On a first load the local page is read again while
                        // retryCount is below 2. Once retryCount has reached 2, the spinner hides
                        // and the favourites hint shows, whichever way the call came. Otherwise, a
                        // background sync that added codes offers a Refresh action rather than
                        // redrawing at once.
                        if(from_oncreate==true&&retryCount<2){
                            retryCount++;

                            new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else if(retryCount>=2) {
                            try {
                                progressWheel.setVisibility(View.GONE);
                                showEmptyHint("favs");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            if (added > 0) {
                                MainActivity.homeBarHidden = true;
                                Snackbar snackbar = Snackbar
                                        .make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_favs_found),
                                                Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Setting refreshRequested first means the reload's
                                                // onPostExecute will not start yet another
                                                // favourites sync.
                                                refreshRequested = true;
                                                try {
                                                    new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                snackbar.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse or database errors end a first load with the no-connection dialog when
                    // offline, or the favourites hint when online. A failed background sync only
                    // hides the spinner.
                    e.printStackTrace();
                    try {
                        progressWheel.setVisibility(View.GONE);
                        if (from_oncreate == true && !(BaseValues.isOnline(getActivity(), true)))
                            createNoConnectionDialog().show();
                        else if(from_oncreate)
                            showEmptyHint("favs");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            // Network failures of a background sync are ignored, and the grid keeps whatever the
            // database already held. On a first load the spinner stops and a dialog or hint shows.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                firstLoadFailed(from_oncreate, "favs");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }



    /**
     * Follows the same flow as loadFavourites for forked recipes. It stores the server's fork
     * codes with insertForksBatch and fetches missing recipe rows; on a first load it reloads the
     * grid or, after two tries, shows the forks hint. Unlike favourites, there is no snackbar when
     * nothing is missing.
     */
    private void loadForks(Boolean from_oncreate) {

        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=getForks"+baseValues.append_UrlParameters();
        String url_http =  BaseValues.deeplinkUrlPrefix;

        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseString = new String(response);

                try {
                    JSONObject obj = new JSONObject(responseString);
                    JSONArray favCodes = obj.getJSONArray("recipeCodes");

                    ArrayList<String> codes = new ArrayList<>();
                    for(int i = 0; i<favCodes.length(); i++){
                        codes.add(favCodes.getString(i));
                    }

                    // store fork list then load page (if needed)
                    baseValues.db_sqlite_operations.openWritable();
                    baseValues.db_sqlite_operations.insertForksBatch(codes,1);

                    ArrayList<String> favs = new ArrayList<>();
                    for(int i = 0; i<favCodes.length(); i++){
                        favs.add(favCodes.getString(i));
                    }

                    String missFav =baseValues.db_sqlite_operations.selectMissingRecipes(favs);

                    baseValues.db_sqlite_operations.close();

                    if(missFav != null && !missFav.isEmpty()){


                        String furl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes";
                        // The forks=1 parameter is added only when this grid shows forks, and the
                        // page parameter carrying the missing codes goes last.
                        if(type != null && type.equals("forks")){
                            furl += "&forks=1";
                        }
                        furl += baseValues.append_UrlParameters() + "&page=" + missFav;

                        fetchRecipePage(GridFragment.this, furl, true, from_oncreate);
                    }else{

                        if(from_oncreate==true&&retryCount<2){
                            retryCount++;

                            new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else if(retryCount>=2){

                            try {
                                progressWheel.setVisibility(View.GONE);
                                showEmptyHint("forks");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                } catch (Exception e) {
                    // Unlike loadFavourites, an offline error shows the no-connection dialog even
                    // for a background sync. Online, only a first load shows the forks hint.
                    e.printStackTrace();
                    try {
                        progressWheel.setVisibility(View.GONE);
                        if (!(BaseValues.isOnline(getActivity(), true)))
                            createNoConnectionDialog().show();
                        else if(from_oncreate)
                            showEmptyHint("forks");
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                firstLoadFailed(from_oncreate, "forks");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    /**
     * Asks the server whether this category has a pop-in ad. The object is kept in popinAd only
     * when popinAd2.isVisible is the string "true". Its image is then requested through the shared
     * ImageLoader with a listener that does nothing, so the call only starts the image loading. An
     * unparsable body or a failed request leaves popinAd null.
     */
    private void loadPopinAd() {
        try{
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=popinadCategory&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters();

            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JSONObject obj;
                    try {

                        String responseString = new String(response);


                        obj = new JSONObject(responseString);
                    } catch (Exception e) {
                        return;
                    }
                    String isVisible = "false";
                    try {
                        isVisible = obj.getJSONObject("popinAd2").getString("isVisible");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if(isVisible!=null&&!isVisible.isEmpty()&&isVisible.equals("true")){
                            popinAd = obj.getJSONObject("popinAd2");
                            final ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.loadImage(popinAd.getString("image"), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fetches full recipe rows for the codes in url, stores them with insertRecipe, then decides
     * whether to redraw. from_deeplink (passed as paged) is true from the favourites and forks
     * syncs and false from loadPage. from_oncreate says whether the grid is still waiting for its
     * first load.
     */
    private void loadRecipesFromUrl( String url, boolean from_deeplink, Boolean from_oncreate){
        try {
            Log.d("GridFragment", "missingURL " + url);
            // "&diet=app" is appended to every request this method sends.
            url = url + "&diet=app";

            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    String url_image ="";
                    try {

                        String responseString = new String(response);
                        ArrayList<Recipe> recipeList = new ArrayList<Recipe>();
                        baseValues.db_sqlite_operations.openWritable();
                        JSONObject jobj = new JSONObject(responseString);
                        JSONArray rec_array = jobj.getJSONArray("recipes");
                        // Each object needs an "id"; an object without one, or an entry that is
                        // not an object, is skipped. name, ingredients and directions stay unset
                        // when absent, the other fields fall back to empty strings, and the import
                        // source is read only for forks.
                        for (int i = 0; i < rec_array.length(); i++) {

                            Recipe recipe = new Recipe();
                            try {
                                JSONObject recipeObj = rec_array.getJSONObject(i);
                                recipe.setShortCode(recipeObj.getString("id"));

                                try {
                                    recipe.setRecipeName(recipeObj.getString("name"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setIngredients(recipeObj.getString("ingredients"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setDirectionsJobj(recipeObj.getString("directions"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setImgUrl(recipeObj.getString("img"));
                                    // The first recipe's image is kept for the local-copy log row
                                    // written after the branch below.
                                    if(i==0) {
                                        try {
                                            url_image =recipeObj.getString("img");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    recipe.setImgUrl("");
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setDuration(recipeObj.getString("duration"));
                                } catch (Exception e) {
                                    recipe.setDuration("");
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setServings(recipeObj.getString("serves"));
                                } catch (Exception e) {
                                    recipe.setServings("");
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setCalorieValue(recipeObj.getString("calorie"));
                                } catch (Exception e) {
                                    recipe.setCalorieValue("");
                                    e.printStackTrace();
                                }
                                if(type != null && type.equals("forks")) {
                                    try {
                                        recipe.setImportSource(recipeObj.getString("url"));
                                    } catch (Exception e) {
                                        recipe.setImportSource("");
                                        e.printStackTrace();
                                    }
                                }

                                recipeList.add(recipe);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        baseValues.db_sqlite_operations.insertRecipe(recipeList);
                        baseValues.db_sqlite_operations.close();

                        // A first load fed by a sync redraws once. refreshRequested is set so that
                        // the redraw's onPostExecute starts no further sync. retryCount is not
                        // raised here, and after two earlier reloads only the spinner is hidden.
                        if(from_oncreate==true&&from_deeplink){
                            if(retryCount<2 && refreshRequested == false){
                                refreshRequested = true;
                                MainActivity.homeBarHidden = true;
                                new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else if(retryCount>=2){

                                try {
                                    progressWheel.setVisibility(View.GONE);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // Outside a first load, a sync that fetched recipes offers a Refresh
                            // snackbar, which lasts a while for favourites and stays until
                            // dismissed for forks. This counts toward retryCount. Calls from
                            // loadPage have from_deeplink false, so nothing is redrawn for them.
                            if(from_deeplink&&retryCount<2 && refreshRequested == false){
                                retryCount++;
                                if(type != null && type.equals("favourites")){
                                    try {
                                        MainActivity.homeBarHidden = true;
                                        Snackbar snackbar = Snackbar
                                                .make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_favs_found),
                                                        Snackbar.LENGTH_LONG)
                                                .setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        refreshRequested = true;
                                                        try {
                                                            new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                        snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else if(type != null && type.equals("forks")){
                                    try {
                                        MainActivity.homeBarHidden = true;
                                        Snackbar snackbar = Snackbar
                                            .make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_forks_found),
                                                   Snackbar.LENGTH_INDEFINITE)
                                            .setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    refreshRequested = true;
                                                    try {
                                                        new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                    snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if(retryCount>=2){

                                try {
                                    progressWheel.setVisibility(View.GONE);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A parse or database error here only hides the spinner; the local-copy
                        // block below still runs.
                        e.printStackTrace();
                        try {
                            progressWheel.setVisibility(View.GONE);
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    // Same local-copy bookkeeping as in loadPage. The thumbnail is the first
                    // fetched recipe's image, or an empty string when none was read.
                    try{
                        if(hasLocalCopy==true){

                            String date="";
                            try{
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");

                                date = df.format(c.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                baseValues.db_sqlite_operations_logs.openWritable();
                                baseValues.db_sqlite_operations_logs.insertMoreRecipes(category.getDbname(), category.getName(), url_image, date);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            downloadingCategory=false;
                            onCacheUpdated();
                            if(showCategoryDownloaded){
                                Snackbar snackbar = Snackbar
                                        .make(((MainActivity) getActivity()).rootLayout,getString(R.string.catDownloaded), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.View), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {

                                                    if (BaseValues.newTransition) {
                                                        getNavController(GridFragment.this).navigate(
                                                                R.id.offlineFragmentDestination,
                                                                null,
                                                                new NavOptions.Builder()
                                                                        .setEnterAnim(android.R.anim.fade_in)
                                                                        .setExitAnim(android.R.anim.fade_out)
                                                                        .build()
                                                        );
                                                    } else {
                                                        FragmentTransaction ft;
                                                        ft = getActivity().getSupportFragmentManager().beginTransaction();
                                                        OfflineCategoriesFragment offlineFragment = new OfflineCategoriesFragment();
                                                        try {
                                                            ft.setCustomAnimations(android.R.anim.slide_in_left,
                                                                    android.R.anim.slide_out_right);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        ft.replace(R.id.frame_container, offlineFragment);
                                                        ft.addToBackStack(getString(R.string.offline_title));
                                                        ft.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }
                                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                        getActivity().setTitle(getString(R.string.offline_title));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                snackbar.show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // On a network failure only a first load reacts: the spinner stops, and the
                // no-connection dialog is offered when offline. No empty hint is shown, since the
                // hint type is null.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    firstLoadFailed(from_oncreate, null);
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds, but does not show, the "no results" dialog. OK logs a no-result analytics event with
     * the category's dbname, which search requests send as the keyword, then leaves the screen.
     * Cancelling leaves without logging.
     */
    public AlertDialog createNoResultsDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.sorry))
                .setMessage(getString(R.string.no_results))
                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            BaseValues.logAnalytics("Search no result", category.getDbname(),"SimCountry: " + BaseValues.simcountry + " Language: " + BaseValues.selected_language,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

        return alertDialog;
    }

    /**
     * A failed request on a first load stops the spinner and shows the no-connection dialog, or
     * online the empty hint of emptyType (none when it is null).
     */
    private void firstLoadFailed(Boolean from_oncreate, String emptyType) {
        try {
            if (from_oncreate) {
                progressWheel.setVisibility(View.GONE);
                if (!(BaseValues.isOnline(getActivity(), true)))
                    createNoConnectionDialog().show();
                else if (emptyType != null)
                    showEmptyHint(emptyType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared emptyHint layout for "favs" or "forks" with an image, a title and a
     * message, makes it visible and logs an analytics event. English users also get a tutorial
     * link: favourites open a web page inside the app, and forks start the Tutorial_Slider
     * activity. Any other value changes nothing, and a null value throws in the switch and is only
     * logged.
     */
    public void showEmptyHint(String emptyType){


        // tips for empty section
        try {
            // Both cases write into the same view ids, so only the image and texts tell favourites
            // and forks apart.
            switch (emptyType) {
                case "favs":
                    ((ImageView)emptyHint.findViewById(R.id.favs_empty_img)).setImageResource(R.drawable.fav_default);
                    ((TextView)emptyHint.findViewById(R.id.favs_empty_txt)).setText(getString(R.string.no_favs));
                    ((TextView)emptyHint.findViewById(R.id.favs_empty_txt_message)).setText(getString(R.string.nofavText));
                    if(BaseValues.selected_language.equals("en")) {
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                        ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial)).setText(getString(R.string.view_tutorial));
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    // With newTransition, the web view is reached through the
                                    // navigation graph with a fade. Otherwise a
                                    // NewSearchWebViewFragment is shown through
                                    // MainActivity.showFragment.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "http://stories.example/stories/favourites-walkthrough");
                                        bundle.putString("title", "Collections tutorial");
                                        getNavController(GridFragment.this).navigate(
                                                R.id.webViewFragmentDestination,
                                                bundle,
                                                new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)
                                                        .build()
                                        );
                                    } else {
                                        Fragment fragment = new NewSearchWebViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "http://stories.example/stories/favourites-walkthrough");
                                        fragment.setArguments(bundle);
                                        bundle.putBoolean("params", false);
                                        bundle.putString("title", "Tutorial");
                                        MainActivity.showFragment(fragment, "Tutorial", getActivity().getSupportFragmentManager(), false);

                                    }
                                    BaseValues.logAnalytics("Tutorials", "Favs tutorials webview opened", BaseValues.selected_language, false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials", "Favs empty hint shown", BaseValues.selected_language, false);
                    break;
                case "forks":

                    ((ImageView) emptyHint.findViewById(R.id.favs_empty_img)).setImageResource(R.drawable.fork_default);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt)).setText(getString(R.string.no_Forks));
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt_message)).setText(getString(R.string.noforksText));
                    if(BaseValues.selected_language.equals("en")) {
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                        ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial)).setText(getString(R.string.view_tutorial));
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent i = new Intent(getActivity(), Tutorial_Slider.class);
                                    startActivity(i);
                                    BaseValues.logAnalytics("Tutorials", "Forks tutorials opened from forks page", BaseValues.selected_language, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials", "Forks empty hint shown", BaseValues.selected_language, false);
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }}

    /**
     * Builds, but does not show, the offline dialog. Retry checks connectivity again: still
     * offline, it shows a new copy of the dialog; online, it resets retryCount so automatic
     * reloads can happen again and reloads the current page from the database. Cancel and back
     * both leave the screen.
     */
    public AlertDialog createNoConnectionDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            if (!BaseValues.isOnline(getActivity(), true)){
                                createNoConnectionDialog().show();
                            } else {
                                retryCount = 0;
                                // request data again
                                new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try{getActivity().onBackPressed();}
                        catch(Exception e){e.printStackTrace();}
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try{getActivity().onBackPressed();}
                        catch(Exception e){e.printStackTrace();}

                    }
                })
                .create();
        return alertDialog;

    }

    /**
     * isPhone is refreshed after a configuration change. The current adapter keeps the value it
     * was built with; only adapters created later see the new one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try{
            isPhone = getActivity().getResources().getBoolean(R.bool.is_phone);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Registers a back handler tied to this fragment's lifecycle, so it applies only while the
     * fragment is started and is removed when the fragment is destroyed. Every back press on this
     * screen then goes to MainActivity.handleBackPress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the grid layout and looks up the NavController; all other view setup happens in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_activity_grid, container, false);
        try {
            navController = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * The assistant icon that onResume hides is shown again when the showAssistant preference is
     * on.
     */
    @Override
    public void onDestroy() {
        try{
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            if(prefs.getBoolean("showAssistant",false)) {
                ((MainActivity) getActivity()).assistantIcon.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * The makeofflineclicked preference is written once, the first time any grid pauses.
     */
    @Override
    public void onPause() {
        try {
            if(!BaseValues.prefs.getBoolean("makeofflineclicked",false)) {
                BaseValues.prefs.edit().putBoolean("makeofflineclicked", true).apply();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Each return to the grid re-reads isPhone, hides the toolbar and the assistant icon, restores
     * the title and expands the app bar. It also reloads favourites when
     * BaseValues.refresh_favourites is set, reports a local copy through onCacheUpdated and a
     * one-time snackbar, and reloads page 0 of favourites or collections when
     * MainActivity.hasReachedLimit is set.
     */
    @Override
    public void onResume() {

        try{
            Log.e("onResume","gridfragment");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            isPhone = getActivity().getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).updateScrollHint(false, false,true);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).assistantIcon.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The toolbar is hidden for every type. A null type or category throws inside this block
        // and skips the title, the favourites refresh and the app-bar expansion.
        try{
            if(type.equals("search")){
                ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);

            }else{
                ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            }

            getActivity().setTitle(category.getName());
                switch (type) {
                case "favourites":
                    // The flag is cleared before the reload, so each request refreshes the
                    // favourites list once.
                    if (baseValues != null && BaseValues.refresh_favourites) {
                        BaseValues.refresh_favourites = false;
                        new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;
            }

            try{
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A download still in progress is announced again when the user comes back.
        if(downloadingCategory==true){
            try {
                Snackbar.make(((MainActivity) getActivity()).rootLayout,
                        getString(R.string.downloadingCat),Snackbar.LENGTH_LONG).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            // A local copy shows the downloaded snackbar only when downloadCategory asked for it
            // and the download has finished. Clearing showCategoryDownloaded afterwards keeps the
            // snackbar from repeating on later resumes.
            if (hasLocalCopy == true) {

                onCacheUpdated();
                if(showCategoryDownloaded&&!downloadingCategory){
                    downloadingCategory=false;
                    Snackbar snackbar = Snackbar
                            .make(((MainActivity) getActivity()).rootLayout,getString(R.string.catDownloaded), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.View), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (BaseValues.newTransition) {
                                            getNavController(GridFragment.this).navigate(
                                                    R.id.offlineFragmentDestination,
                                                    null,
                                                    new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)
                                                            .build()
                                            );
                                        } else {
                                            FragmentTransaction ft;
                                            ft = getActivity().getSupportFragmentManager().beginTransaction();
                                            OfflineCategoriesFragment offlineFragment = new OfflineCategoriesFragment();
                                            try {
                                                ft.setCustomAnimations(android.R.anim.slide_in_left,
                                                        android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ft.replace(R.id.frame_container, offlineFragment);
                                            ft.addToBackStack(getString(R.string.offline_title));
                                            ft.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }
                                        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                            getActivity().setTitle(getString(R.string.offline_title));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                    snackbar.show();
                    showCategoryDownloaded=false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // hasReachedLimit is reset by onViewCreated and by each onPreExecute. If something
            // sets it while the user is away, favourites and collections reload page 0.
            if (type.equals("favourites") || type.equals("categorycollection")) {
                if (MainActivity.hasReachedLimit) {
                    new RecipeLoadTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        super.onResume();

    }
    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Sets up the whole screen and starts the first load. Most steps sit in their own try blocks,
     * so one failure does not stop the rest. The outer catch only logs, leaving the screen as far
     * as setup got.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        try{
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

            try {
                loadMoreWheel = (ProgressWheel) view.findViewById(R.id.progress_wheelLoadmore);

                loadMoreText = (TextView) view.findViewById(R.id.loadMoreTextView);

                emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
                // The hint stays hidden until showEmptyHint decides the grid is empty.
                emptyHint.setVisibility(View.GONE);

            } catch (Exception e){
                e.printStackTrace();
            }


            try{
                // baseValues is taken from MainActivity when possible. A new BaseValues is made
                // when the host is not a MainActivity or has none yet.
                baseValues = ((MainActivity) getActivity()).baseValues;
            }catch (Exception e){
                baseValues=new BaseValues(getActivity(),null,null);
            }
            try {
                {
                    if(baseValues==null)
                        baseValues=new BaseValues(getActivity(),null,null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The interstitial ad is requested before the first page loads. If it arrives
                // after the adapter exists, the load callback hands it over.
                loadInterstitialAd();
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                if(imageLoader == null)
                    imageLoader = ImageLoader.getInstance();
            }catch (Exception e){
                e.printStackTrace();
            }


            try {
                categoryUri =   Uri.parse("android-app://" + BaseValues.appname + "/http/recipes.example/recipecategory/");

            } catch (Exception e){
                e.printStackTrace();
            }
            // Both ad flags are false for premium users and for users who bought ad removal.
            // useNativeAd also needs a phone layout and the general native-ad switch, while
            // showNativeAd uses the category switch.
            useNativeAd= !BaseValues.premium&&!BaseValues.removeads_IAP&&BaseValues.isOnline(getContext(),false)&&getResources().getBoolean(R.bool.is_phone)&&BaseValues.enableNativeAd;
            showNativeAd= !BaseValues.premium&&!BaseValues.removeads_IAP&&BaseValues.isOnline(getContext(),true)&&BaseValues.enableNativeAdCategory;

            try {
                // Writes firstrun as false when BaseValues.isFirstRun reports a first run.
                if (BaseValues.isFirstRun()) {
                    BaseValues.prefs.edit().putBoolean("firstrun",false).apply();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Without arguments, this line throws and the outer catch ends setup. A null category
            // makes each later use throw inside its own try.
            category = (Category) getArguments().getSerializable("category");

            try {
                // dbname can carry a "&catdisplayname=" suffix; only the text before it is kept,
                // unless that part is empty. Example: "soup&catdisplayname=Soups" becomes "soup".
                if(category.getDbname().contains("&catdisplayname=")){
                    if(category.getDbname().split("&catdisplayname=")[0] != null && !category.getDbname().split("&catdisplayname=")[0].isEmpty()){
                        category.setDbname(category.getDbname().split("&catdisplayname=")[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                try {
                    title = category.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    getActivity().setTitle(category.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // popinAd is cleared before each new request, so an earlier category's ad is not
                // kept.
                popinAd=null;
                loadPopinAd();

                // The switch only sets the toolbar and logs analytics, and the analytics run only
                // while viewInitialised is false.
                type = getArguments().getString("type");
                switch (type) {
                    case "category":
                        try{
                            ((MainActivity)getActivity()).toolbar.setVisibility(View.GONE);

                            if(!viewInitialised) {
                                analyticsEvent =  "Category Loaded";
                                BaseValues.logAnalytics("Category Loaded",category.getName() + " #"+ category.getDbname(),"Language- " + BaseValues.selected_language+" Country- "+ BaseValues.simcountry, true);
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "category");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, category.getName());
                                    ((MainActivity) getActivity()).firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {
                                    Bundle params = new Bundle();
                                    params.putString("item_id", category.getDbname());
                                    params.putString("item_name", category.getName());
                                    params.putString("item_category", "category");
                                    ((MainActivity) getActivity()).firebaseAnalytics.logEvent("view_item", params);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
                    case "search-deeplink":
                        try{
                            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);

                            if(!viewInitialised) {
                                analyticsEvent =  "Search from Deeplink";
                                BaseValues.logAnalytics("Search from Deeplink",category.getName() + " #"+ category.getDbname(),"Language- " + BaseValues.selected_language+" Country- "+ BaseValues.simcountry, true);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "categorycollection":
                        try{
                            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);

                            if(!viewInitialised) {

                            analyticsEvent =  "categorycollection Loaded";
                            BaseValues.logAnalytics("categorycollection Loaded",BaseValues.user_email,"Language- " + BaseValues.selected_language+" Country- "+ BaseValues.simcountry + " ID-" + BaseValues.cookBkId, true);
                            try {
                                Bundle params = new Bundle();
                                params.putString("item_id", category.getDbname());
                                params.putString("item_name", category.getName());
                                params.putString("item_category", "categorycollection");
                                ((MainActivity) getActivity()).firebaseAnalytics.logEvent("view_item", params);
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
                    case "search":

                        // Search hides the toolbar with INVISIBLE, which keeps its space, while
                        // every other type uses GONE.
                        try{
                            ((MainActivity) getActivity()).toolbar.setVisibility(View.INVISIBLE);


                            if(!viewInitialised) {

                                analyticsEvent = "Search Loaded";
                                BaseValues.logAnalytics("Search Loaded", category.getDbname(), "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);

                                try {
                                    HashMap<String, String> searchkeywordmap = new HashMap<>();
                                    searchkeywordmap.put("Search keyword", category.getDbname());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
                    case "forks":

                        try{
                            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);

                            if(!viewInitialised) {

                                analyticsEvent = "MyForks Loaded";
                                BaseValues.logAnalytics("MyForks Loaded",BaseValues.user_email,"Language- " + BaseValues.selected_language+" Country- "+ BaseValues.simcountry + " ID-" + BaseValues.cookBkId, true);
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("item_id", category.getDbname());
                                    params.putString("item_name", category.getName());
                                    params.putString("item_category", "myforks");
                                    ((MainActivity) getActivity()).firebaseAnalytics.logEvent("view_item", params);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
                    case "favourites":
                        try{
                            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                            MainActivity.homeBarHidden = true;



                            if(!viewInitialised) {
                                analyticsEvent = "Favourites Loaded";
                                BaseValues.logAnalytics("Favourites Loaded",BaseValues.user_email,"Language- " + BaseValues.selected_language+" Country- "+ BaseValues.simcountry + " ID-" + BaseValues.cookBkId,true);
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("item_id", category.getDbname());
                                    params.putString("item_name", category.getName());
                                    params.putString("item_category", "favourites");
                                    ((MainActivity) getActivity()).firebaseAnalytics.logEvent("view_item", params);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;

                }
            } catch (Exception s) {
                s.printStackTrace();
            }

            viewInitialised=true;
            BaseValues.IncrRuncount();
            runCount = BaseValues.getruncount();
            language = BaseValues.selected_language;

            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_grid);
            try {
                loadMoreLayout = (RelativeLayout) view.findViewById(R.id.loadMoreRel);
            } catch (Exception e){
                e.printStackTrace();
            }
            // Phones use one column and other screens four, based on the screen_type string
            // resource.
            if(getString(R.string.screen_type).equals("phone"))
                layoutManager = new GridLayoutManager(getActivity(), 1);
            else
                layoutManager = new GridLayoutManager(getActivity(), 4);

            try{
                // On non-phone layouts the first row (the top card), and the second row when top
                // chips exist, span all four columns. Recipe rows take one column each, so a
                // tablet shows four recipes per row. When BaseValues.isPhone is set, every row
                // spans one column.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            if(BaseValues.isPhone)
                                return 1;
                            if(position==0)
                                return 4;
                            if(position ==1&& hasTopChips)
                                return 4;
                            return 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }


            recyclerView.setLayoutManager(layoutManager);

            // show progress bar and start the asynctask
            progressWheel.setVisibility(View.VISIBLE);

            try {

                // The array starts empty so that a failed resource lookup still leaves a usable
                // value.
                topChipColors = new int[0];
                try {
                    topChipColors = getResources().getIntArray(R.array.topchip_colors);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // Paging state is reset before the first load: lastItemCount 0, pendingScroll true so
            // the listener waits for the first page, and pageNumber 0.
            lastItemCount=0;
            pendingScroll=true;
            pageNumber = 0;

            loadMoreThreshold = 5;
            try {
                MainActivity.hasReachedLimit = false;
            }catch (Exception e){
                e.printStackTrace();
            }


            // Page 0 is read from the database first. If nothing is stored, onPostExecute falls
            // back to the network.
            new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // fetch updated count
            try {
                // Counts are fetched only for category-like grids. search-deeplink is not
                // excluded, either here or in loadRecipeCounts, so it also sends the request.
                if (!(type.equals("search") || type.equals("categorycollection") || type.equals("forks") || type.equals("favourites"))) {
                        // load counts
                    String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=category&page=" + URLEncoder.encode(category.getDbname()) + "&moreDetails=1"+baseValues.append_UrlParameters();
                    loadRecipeCounts(url);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // When BaseValues.DialogCondition holds, the run count is reset and the share dialog
            // is shown.
            if(BaseValues.DialogCondition()) {
                BaseValues.ResetRuncount();
                BaseValues.share_dialog(getActivity());
            }

            showNativeAd=true;

        }
        catch (Exception e){
            try {
                e.printStackTrace();
            } catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    /**
     * Fetches the recipe and follower counts of a category (moreDetails=1) and caches them in the
     * clearables database, where onPreExecute reads them on the next load. Non-zero counts are
     * also pushed to an existing adapter. A failed request hides the spinner and clears loading.
     */
    public void loadRecipeCounts(String url) {
        if(type==null || type.equals("categorycollection") || type.equals("forks") || type.equals("favourites")
                || type.equals("search")){
            return;
        }

        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                try {
                    String responseString = new String(response);

                    JSONObject highLights_jobj = new JSONObject(responseString);
                    JSONObject category_details = highLights_jobj.getJSONObject("categoryDetails");

                    recipeCount = category_details.getInt("recipeCount");
                    followingCount = category_details.getInt("following");

                    baseValues.db_sqlite_operations_clearables.openWritable();

                    baseValues.db_sqlite_operations_clearables.insertGridCounts(category.getDbname(), category.getName(), recipeCount, followingCount);

                    baseValues.db_sqlite_operations_clearables.close();

                    // A zero recipeCount is not pushed, so the adapter keeps its earlier count.
                    // recipeCount itself still becomes 0, which the load-more listener treats as
                    // unknown.
                    if (adapter != null && recipeCount != 0) {
                        adapter.updateCounts(recipeCount, followingCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                try {
                    progressWheel.setVisibility(View.GONE);
                    BaseValues.isOnline(getActivity(), true);
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Sends a page request for category and search grids; "search" also matches "search-deeplink".
     * Categories pass dbname as page and the page index as set. Searches add the selected language
     * and pass dbname as the keyword. For collections, favourites and forks it does nothing.
     */
    public void loadNextPage(boolean from_oncreate, int page) {
        try {
            Log.e("Async invoked", category.getDbname() + " | " + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type.equals("category")) {
            loadPage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=category&page=" + URLEncoder.encode(category.getDbname()) + "&set=" + page+baseValues.append_UrlParameters(),
                    from_oncreate, page);

        } else if (type.contains("search")) {

            // in case of search requests
            // search url with keyword
            loadPage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=search&lang=" + BaseValues.selected_language + "&page=" + URLEncoder.encode(category.getDbname()) + "&set=" + page+baseValues.append_UrlParameters(),
                    from_oncreate, page);
        }
    }
    /**
     * Stores page 0 of a category locally for offline use, asking the server for 40 recipes
     * (nosRec=40) as a first request. loadPage then records the download in the logs database and
     * sets hasLocalCopy. A category already logged only gets an "already downloaded" snackbar.
     */
    public void downloadCategory(){

        try{
            if(hasLocalCopy){
                Snackbar.make(recyclerView, getString(R.string.new_already_downloaded),Snackbar.LENGTH_LONG).show();
                return;
            }
            downloadingCategory=true;
            try {
                Snackbar.make(recyclerView,
                        getString(R.string.downloadingCat), Snackbar.LENGTH_LONG).show();
            }catch (Exception e){
                e.printStackTrace();
            }

            // retryCount is set back to 0 so that loadPage's page-0 branch may reload the grid
            // after storing the download.
            retryCount = 0;
            showCategoryDownloaded = true;
            try {
                loadMoreLayout.setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }

            loadPage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=category&page=" + URLEncoder.encode(category.getDbname()) + "&set=0" + "&nosRec=40"+baseValues.append_UrlParameters(),
                    true, 0);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hook called after the local cache or the local-copy state changes. It does nothing here, and
     * being public on a non-final class it can be overridden.
     */
    public void onCacheUpdated(){
    }
    /**
     * Requests an interstitial with the interstitial_ad_id resource through the Google Mobile Ads
     * loader. The callback stores the result, or clears it on failure.
     */
    public void loadInterstitialAd(){
        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            String ad_id = getResources().getString(R.string.interstitial_ad_id);
            InterstitialAd.load(getActivity(),ad_id, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            GridFragment.setInterstitialAd(GridFragment.this, ad);
                            if (adapter != null)
                                adapter.setInterstitialAd(ad);
                            Log.i("learnads", "onAdLoaded");
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("learnads", loadAdError.toString());
                            GridFragment.setInterstitialAd(GridFragment.this, null);
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the page after the current one. Favourites and forks first ask the database whether
     * another page exists and hide the bar if not. Every type then skips the request while a page
     * is loading or paging has ended. Otherwise pageNumber is raised and the page is read locally
     * when the database holds it, or fetched from the network, while the bar shows a spinner.
     */
    public void loadMore(boolean from_oncreate){

        if(type.equals("favourites")){

            // check if db has items on next page
            hasMore = baseValues.db_sqlite_operations.checkFavouriteMoreExists(pageNumber);
            if(!hasMore){
                loadMoreLayout.setVisibility(View.GONE);
            }
        } else if(type.equals("forks")){
            // check if db has items on next page
            hasMore = baseValues.db_sqlite_operations.checkForksMoreExists(pageNumber);
            if(!hasMore){
                loadMoreLayout.setVisibility(View.GONE);
            }
        }

        // Nothing happens while a page is in flight or after paging has ended.
        if (loading || !hasMore) {

        } else {

            try
            {
                BaseValues.logAnalytics("Improvements", "Loadmore clicked", category.getName(), false);
            } catch (Exception e){
                e.printStackTrace();
            }

            loading = true;

            // The page number is raised before the load. A failed network request lowers it
            // again in loadPage, so the next attempt asks for the same page.
            pageNumber = pageNumber + 1;

            // Favourites and forks pages are read from the database only; their server syncs just
            // fill the tables.
            if(type.equals("favourites")){

                new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }else if(type.equals("forks")){

                new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }else {

                // Category and search pages already stored for this language are read from the
                // database. Only pages that are not stored go to the server through loadNextPage.
                if (baseValues.db_sqlite_operations.checkLoadMoreRecipesExist(category.getDbname(),type,language,pageNumber)) {

                    new RecipeLoadTask(pageNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }else {
                    loadNextPage(from_oncreate, pageNumber);
                }
            }
            // The bar's text is swapped for its spinner until onPostExecute hides the bar.
            loadMoreText.setVisibility(View.GONE);
            loadMoreWheel.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Reads one page of rows from the database off the main thread, appends them to the row lists
     * and, for page 0, builds a new RecipeAdapter. onPostExecute then attaches that adapter or
     * refreshes the existing one, and may start a network sync. Each instance runs once, for the
     * page index it was created with.
     */
    public class RecipeLoadTask extends AsyncTask <Void, Void, Void>{
        /**
         * True when the page produced no rows or any step threw. onPostExecute then falls back to
         * the network for page 0, or restores the shown lists for a later page. It is also passed
         * on as the first-load flag of the syncs.
         */
        boolean failed = false;
        int page=0;
        /**
         * Set from checkMoreRecipesExpired for category and search grids. When it is true and the
         * device is online, onPostExecute refreshes page 0 from the network once.
         */
        boolean oldCache = false;
        /**
         * The lists the adapter holds when a later page starts. They are kept so they can be
         * extended in place on success or put back on failure.
         */
        ArrayList<Recipe> shownRecipes = null;
        ArrayList<String> shownTypes = null;
        ArrayList<Integer> shownPositions = null;

        public RecipeLoadTask(int pageNo) {
            page = pageNo;
        }

        /**
         * Points the fields back at the adapter's lists. For page 0 nothing was saved, so nothing
         * changes.
         */
        private void restoreShownLists() {
            if (shownRecipes != null) {
                recipes = shownRecipes;
                itemTypes = shownTypes;
                itemPositions = shownPositions;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadTaskCount++;

            try{
                baseValues.db_sqlite_operations.openReadable();

                try{
                    baseValues.db_sqlite_operations_logs.openReadable();
                    // Any failure reading the log counts as having no local copy.
                    hasLocalCopy = baseValues.db_sqlite_operations_logs.selectMoreRecipes(category.getDbname(), category.getName());
                } catch (Exception e) {
                    hasLocalCopy=false;
                    e.printStackTrace();
                }

                String recipes_json ="";
                JSONArray recipeList = null;
                // Only page 0 starts fresh lists. A later page works on copies here, and
                // onPostExecute appends its rows to the same recipes, itemTypes and itemPositions
                // objects that the adapter was built with. That is why the later pages only need
                // notifyDataSetChanged.
                if(page == 0){
                    itemTypes = new ArrayList<>();
                    itemPositions = new ArrayList<>();
                    topChips=null;
                    recipes = new ArrayList<>();
                } else {
                    shownRecipes = recipes;
                    shownTypes = itemTypes;
                    shownPositions = itemPositions;
                    recipes = new ArrayList<>(shownRecipes);
                    itemTypes = new ArrayList<>(shownTypes);
                    itemPositions = new ArrayList<>(shownPositions);
                }
                ArrayList<Recipe> pageRecipes = new ArrayList<>();
                // Favourites, forks and collections come from their own tables; every other type
                // reads the stored page JSON. On page 0 a "topCard" row goes first with position
                // 10, a fixed value rather than an index into recipes.
                switch (type){
                    case "favourites":
                        if(page == 0) {
                            itemTypes.add("topCard");
                            itemPositions.add(10);
                        }
                        pageRecipes = baseValues.db_sqlite_operations.selectFavourites(page);
                        break;
                    case "forks":
                        if(page == 0) {
                            itemTypes.add("topCard");
                            itemPositions.add(10);
                        }
                        pageRecipes = baseValues.db_sqlite_operations.selectForks(page);
                        break;
                    case "categorycollection":
                        if(page == 0) {
                            itemTypes.add("topCard");
                            itemPositions.add(10);
                        }
                        // A collection is always read whole, whatever the page, and recipeCount
                        // becomes its size.
                        pageRecipes = baseValues.db_sqlite_operations_collections.getRecipesofCollections(category.getName());
                        try{recipeCount = pageRecipes.size();}catch (Exception e){e.printStackTrace();}
                        break;
                    default:
                        // load from category row
                        recipes_json = baseValues.db_sqlite_operations.selectMoreRecipes(category.getDbname(), type, BaseValues.selected_language, page);
                        oldCache = baseValues.db_sqlite_operations.checkMoreRecipesExpired(category.getDbname(), type, BaseValues.selected_language);


                        // null means this page was never stored. Throwing marks the run failed, so
                        // page 0 falls back to the network.
                        if (recipes_json == null) {

                            throw new Exception();
                        }
                        recipeList = new JSONArray(recipes_json);

                        for (int i = 0; i < recipeList.length(); i++) {

                            JSONObject recipeObj = recipeList.getJSONObject(i);
                            Recipe ithRecipe = new Recipe();
                            try {
                                // code and name are required, and a row missing either is skipped.
                                // image, duration and favourite count fall back to empty strings.
                                ithRecipe.setShortCode(recipeObj.getString("code"));
                                ithRecipe.setRecipeName(recipeObj.getString("name"));
                                try {
                                    ithRecipe.setImgUrl(recipeObj.getString("img"));
                                } catch (Exception e) {
                                    ithRecipe.setImgUrl("");
                                    e.printStackTrace();
                                }
                                try {
                                    ithRecipe.setDuration(recipeObj.getString("duration"));
                                } catch (Exception e) {
                                    ithRecipe.setDuration("");
                                    e.printStackTrace();
                                }
                                try {
                                    ithRecipe.setFavcount(recipeObj.getString("favcount"));
                                } catch (Exception e) {
                                    ithRecipe.setFavcount("");
                                    e.printStackTrace();
                                }
                                pageRecipes.add(ithRecipe);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // The top card is added after the rows are read but before the chips. On
                        // page 0 it is therefore adapter position 0 and the chip list position 1,
                        // as the span lookup expects.
                        if(page==0){
                            itemTypes.add("topCard");
                            itemPositions.add(10);
                        }
                        if(type != null&&!type.equals("categorycollection")&&!type.equals("forks")&&!type.equals("favourites")) {
                            if (page == 0) {
                                try {
                                    // Chips stored for this category, type and language are parsed
                                    // on page 0 only. Missing or invalid JSON leaves topChips null
                                    // and adds no chip row.
                                    String chips = baseValues.db_sqlite_operations.selectTopChips(category.getDbname(), type, BaseValues.selected_language);
                                    topChips = new JSONArray(chips);
                                    // if topchips json array not null and size not 0 add to itemtypes
                                    if (topChips != null && topChips.length() != 0) {
                                        itemTypes.add("topChipList");
                                        itemPositions.add(0);
                                        hasTopChips = true;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                }
                baseValues.db_sqlite_operations.close();
                // A table query that returned null is treated like an empty page and marks the run
                // failed.
                if(pageRecipes == null){
                    throw new Exception();
                }


                // Recipe positions continue from the last row. Page 0 covers indexes 0 to size -
                // 1; for a later page, posDif is the last stored position plus one. Example: page
                // 0 held 20 recipes at positions 0 to 19, so a 20-row page 1 gets posDif 20 and
                // last_index 40, and positions 20 to 39 match the indexes those rows get in
                // recipes.
                int last_index = pageRecipes.size();
                int posDif = 0;
                if(page != 0){
                    posDif = itemPositions.get(itemTypes.size() - 1) + 1; // last position + 1
                    last_index = last_index + itemPositions.get(itemTypes.size() - 1) + 1;
                }

                // On page 0 with native ads, the range grows by one for each placeholder, one per
                // ten rows starting at index 3. Example with 20 recipes: j=0 gives 3 < 20 and
                // last_index 21; j=10 gives 13 < 21 and 22; j=20 stops since 23 >= 22. That
                // reserves two slots.
                if(useNativeAd == true){
                    if(page == 0) {
                        int j = 0;

                        // grow the range by one slot for every ad placeholder
                        while(j + 3 < last_index){
                            last_index++;
                            j = j + 10;
                        }
                    }
                }
                // j grows by 10 per step, so pos % 10 equals i % 10, and page 0 inserts a null at
                // every index ending in 3. In the example above, nulls go to indexes 3 and 13 of
                // the 22-row list, and only the other 20 indexes get "recipe" entries. Later pages
                // add no placeholders.
                if(useNativeAd == true){

                    int j = 0;
                    for (int i = posDif; i < last_index; i++) {

                        int pos = j + i;
                        if(pos%10 == 3&&page==0){
                            pageRecipes.add(i,null);
                        }else {
                            itemTypes.add("recipe");
                            itemPositions.add(i);
                        }
                        j = j + 10;
                    }
                }
                else if(showNativeAd){
                    for(int i = posDif; i<last_index;i++){
                        if(!BaseValues.premium&&!BaseValues.removeads_IAP&&BaseValues.isOnline(getContext(),false)) {
                            String urlPrefix = BaseValues.deeplinkUrlPrefix;
                        }

                        itemTypes.add("recipe");
                        itemPositions.add(i);
                    }
                }
                else {
                    for(int i = posDif; i<last_index;i++){
                        itemTypes.add("recipe");
                        itemPositions.add(i);
                    }
                }

                // The new rows are appended to recipes, so their indexes match the positions just
                // added.
                recipes.addAll(pageRecipes);

                Log.d("GridFragment", "Creating Adapter");

            }catch (Exception e){
                failed = true;
                e.printStackTrace();
                return null;
            }

            // For every type but "category", the count is the size of recipes, placeholders
            // included. A category takes the leading number of its count text, so "120 recipes"
            // gives 120, while "-" or non-numeric text keeps the earlier value.
            try{
                if(type != null&&!type.equals("category")){

                    recipeCount = recipes.size();

                }else if(category.getCount() != null && !category.getCount().equals("-")){
                    try{
                        recipeCount = Integer.parseInt(category.getCount().split(" ")[0]);
                    }catch (NumberFormatException e){
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Only page 0 builds an adapter; later pages have added to the copies and are
                // merged in onPostExecute. An empty recipes list marks the run failed. Since a
                // later page starts from a copy of the rows already shown, it is empty only when
                // those were too.
                if(recipes != null && recipes.size()>0){

                    if(page == 0) {
                        adapter = new RecipeAdapter(recipes, topChips, itemTypes, itemPositions, type, topChipColors, null, null,null, getActivity().getSupportFragmentManager(),
                                imageLoader, GridFragment.this, useNativeAd, (MainActivity) getActivity(),
                                category, recipeCount, followingCount, baseValues, isFollowing, getActivity(),hasLocalCopy, getNavController(GridFragment.this), getInterstitialAd(GridFragment.this),  isPhone);
                        // MainActivity.recipeList points at the same list the new adapter
                        // received.
                        MainActivity.recipeList = recipes;
                    }

                }else {
                    failed = true;
                }
            }catch (Exception e){
                failed = true;
                e.printStackTrace();
            }
            return  null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                // A failed page 0 leaves the screen for collections or a missing type. Other types
                // try the network, but loadNextPage only acts for category and search grids.
                // Favourites and forks are refilled by the sync further down, which receives
                // failed as true.
                if(failed == true){
                    if(page == 0){
                        if(type==null||type.equals("categorycollection")){
                            getActivity().onBackPressed();
                        }else {
                            // fall back to network
                            loadNextPage(failed, 0);
                        }
                    } else {
                        // A failed later page puts the adapter's lists back, clears loading and
                        // hides the bar; hasMore is left as it was.
                        restoreShownLists();
                        loading = false;
                        loadMoreLayout.setVisibility(View.GONE);
                        loadMoreWheel.setVisibility(View.GONE);

                    }

                } else {
                    // For later pages the new rows are appended to the lists the adapter holds,
                    // so a refresh is enough. loading is cleared so that loadMore can run again.
                    if(page != 0){
                        // The rows past the old sizes are copied into the adapter's own lists, so
                        // notifyDataSetChanged sees them. Example: the shown lists held 22 rows
                        // and the copy now holds 42, so rows 22 to 41 are appended.
                        try {
                            shownRecipes.addAll(recipes.subList(shownRecipes.size(), recipes.size()));
                            shownTypes.addAll(itemTypes.subList(shownTypes.size(), itemTypes.size()));
                            shownPositions.addAll(itemPositions.subList(shownPositions.size(), itemPositions.size()));
                            restoreShownLists();
                            adapter.notifyDataSetChanged();
                            loading = false;
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreWheel.setVisibility(View.GONE);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        // Scroll listeners are attached only after the first page loads. A second
                        // page-0 run, from a refresh or onResume, replaces the image loader's
                        // listener and adds another load-more listener, which loading guards.
                        if (imageLoaderScrollListener != null)
                            recyclerView.removeOnScrollListener(imageLoaderScrollListener);
                        imageLoaderScrollListener = new ImageLoaderScrollListener(imageLoader,true,true);
                        recyclerView.addOnScrollListener(imageLoaderScrollListener);

                        // Scrolling down asks MainActivity to update its scroll hint with true,
                        // and scrolling up with false. A scroll with dy 0 changes nothing.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                            {

                                if (dy > 0){

                                    try {
                                        ((MainActivity) getActivity()).updateScrollHint(true, false,true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else if (dy < 0) {
                                    try {
                                        ((MainActivity) getActivity()).updateScrollHint(false, false,true);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }


                            }
                        });


                        // Automatic load-more is attached only when the category has no local
                        // copy.
                        if (type != null && !hasLocalCopy) {
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    try {
                                        super.onScrolled(recyclerView, dx, dy);
                                        visibleItemCount = recyclerView.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                                        // While waiting, the flag clears when the item count has
                                        // grown past lastItemCount, meaning the new page is shown.
                                        // It also clears when more than loadMoreThreshold rows lie
                                        // beyond the visible ones.
                                        if (pendingScroll) {
                                            // ensure new items have been added
                                            if (totalItemCount > lastItemCount) {

                                                pendingScroll = false;
                                                lastItemCount = totalItemCount;

                                                // remove existing loadmore view
                                                loadMoreLayout.setVisibility(View.GONE);
                                            }
                                            if (totalItemCount - visibleItemCount
                                                    > (firstVisibleItem + loadMoreThreshold)) {

                                                pendingScroll = false;

                                                // remove existing loadmore view
                                                loadMoreLayout.setVisibility(View.GONE);
                                            }
                                        }

                                        if (!pendingScroll) {
                                            // Near the end, the listener clicks the load-more bar,
                                            // which calls loadMore. That needs hasMore, more than
                                            // 8 loaded recipes, a known total not within 5 of
                                            // recipes.size(), and more than 21 adapter items.
                                            // Example: 40 items, 4 visible, first visible 31: 40 -
                                            // 4 = 36 is not above 31 + 5 = 36, so it fires.
                                            if (totalItemCount - visibleItemCount
                                                    <= (firstVisibleItem + loadMoreThreshold) && hasMore) {

                                                if (recipes.size() > 8) {

                                                    if (!hasLocalCopy
                                                            && (recipeCount == 0
                                                            || recipes.size() + 5 < recipeCount
                                                    )) {
                                                        if (totalItemCount > 21) {

                                                            loadMoreLayout.setVisibility(View.VISIBLE);
                                                            loadMoreLayout.performClick();
                                                        }

                                                    }
                                                    // pendingScroll is set again even when the inner
                                                    // checks did not fire, so the listener waits for
                                                    // growth or distance before trying again.
                                                    pendingScroll = true;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                        recyclerView.setAdapter(adapter);
                        // English phone layouts also get related articles. The query is the
                        // category name, with a food word added for some package names, and the
                        // parsed items go to the adapter. Missing keys become empty strings, and
                        // failures are ignored.
                        if (BaseValues.selected_language.equals("en")) {
                            try {
                                if (isPhone) {
                                    articles = new ArrayList<>();
                                    AsyncHttpClient client = baseValues.get_asyncObj();
                                    String keyword = category.getName();

                                    try {
                                        if (getActivity().getPackageName().contains("com.example.crockpotrecipes")) {
                                            keyword += " crockpot";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (getActivity().getPackageName().contains("com.example.cakerecipes")) {
                                            keyword += " cake";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (getActivity().getPackageName().contains("com.example.salads")) {
                                            keyword += " salad";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String url = "https://articles.example/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=" + URLEncoder.encode(keyword, "UTF-8") + baseValues.append_UrlParameters();
                                    Log.d("article_url", url);
                                    client.get(url, new com.loopj.android.http.AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                            try {
                                                String responseString = new String(response);
                                                JSONArray obj = new JSONArray(responseString);

                                                for (int i = 0; i < obj.length(); i++) {
                                                    JSONObject article = obj.getJSONObject(i);
                                                    String header = "", url = "", img = "", sentences = "";
                                                    if (article.has("heading"))
                                                        header = article.getString("heading");
                                                    if (article.has("url"))
                                                        url = article.getString("url");
                                                    if (article.has("img"))
                                                        img = article.getString("img");
                                                    if (article.has("sentences"))
                                                        sentences = article.getString("sentences");

                                                    articles.add(new ArticleItem(header, url, img, sentences));
                                                }
                                                adapter.setArticles(articles);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The grid is now on screen, so the full-screen spinner is no longer
                        // needed.
                        listReady = true;
                        progressWheel.setVisibility(View.GONE);
                        try {
                            // The load-more bar calls loadMore with this run's failed value, which
                            // is false on this path.
                            loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {
                                        loadMore(failed);
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                }

                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            // The first successful page-0 load in the process starts
                            // MainActivity's searchKeywordsTask, unless its fetchTask is running,
                            // and clears BaseValues.mFirstFavLoad.
                            if (BaseValues.mFirstFavLoad) {
                                // start fav sync task
                                if(!((MainActivity) getActivity()).fetchTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                                    BaseValues.mFirstFavLoad = false; // reset flag

                                    ((MainActivity) getActivity()).searchKeywordsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }


                        try{
                            // MainActivity's noConnectionTask is started once, and isMainLoaded
                            // records that it ran.
                            if (!((MainActivity) getActivity()).isMainLoaded) {
                                ((MainActivity) getActivity()).noConnectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                ((MainActivity) getActivity()).isMainLoaded = true;
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }

                try {
                    // After every run, unless a refresh was already requested, and only while
                    // online: favourites and forks start their server sync with failed as the
                    // first-load flag, and an expired category or search cache is fetched again
                    // once from page 0. These calls can start more RecipeLoadTask runs, so
                    // retryCount and refreshRequested are what limit the cycle.
                    if(!refreshRequested) {
                        if (BaseValues.isOnline(getActivity(), false)) {
                            if (type.equals("favourites")) {
                                requestFavourites(GridFragment.this, failed);
                            } else if (type.equals("forks")) {
                                requestForks(GridFragment.this, failed);
                            } else if (oldCache) {
                                loadNextPage(failed, 0);
                                refreshRequested = true;
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }



            }catch (Exception e){
                // An unexpected error while showing the page stops the spinner and offers the
                // retry dialog when offline.
                try {
                    progressWheel.setVisibility(View.GONE);
                    if (!(BaseValues.isOnline(getActivity(), false))){
                        createNoConnectionDialog().show();

                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

            try {
                // onCacheUpdated runs after every load, whether or not it succeeded.
                onCacheUpdated();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        /**
         * Runs on the main thread before doInBackground. It clears MainActivity.hasReachedLimit
         * and loads the cached recipe count, follower count and following state for this dbname.
         * For favourites, the total favourite count replaces the recipe count.
         */
        @Override
        protected void onPreExecute() {

            try {
                MainActivity.hasReachedLimit = false;
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                baseValues.db_sqlite_operations_clearables.openReadable();
                recipeCount = baseValues.db_sqlite_operations_clearables.selectRecipeCount(category.getDbname());
                followingCount = baseValues.db_sqlite_operations_clearables.selectFollowingCount(category.getDbname());
                isFollowing = baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname());

                baseValues.db_sqlite_operations_clearables.close();
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                if(type.equals("favourites")){
                    baseValues.db_sqlite_operations.openReadable();
                    recipeCount = baseValues.db_sqlite_operations.getTotalFavCount();
                    baseValues.db_sqlite_operations.close();
                }
            }catch (Exception e){
                e.printStackTrace();

            }
        }
    }



}
