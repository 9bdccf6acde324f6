/*
 * Shows a grid of recipe collections read from the local SQLite store, with a favourites tile and
 * an import tile placed in front, and then reconciles that store with the server. onViewCreated
 * reads the category and type from the arguments, sets up a 3- or 4-column grid and starts a
 * CollectionsLoadTask for page 0. That task builds the row lists in the background and attaches a
 * CollectionsAdapter on the UI thread. After a load, unless a refresh was requested,
 * syncUnsyncedCollections uploads local membership changes one recipe at a time and then hands
 * over to fetchCollections, which can import server data, download missing recipes through
 * fetchRecipePage and reload or offer a refresh. The load task, the network callbacks and the
 * lifecycle methods all share the fragment's fields, such as currentPage, retryCount,
 * refreshRequested and the row lists, so the order of those calls decides what is shown.
 */
package com.garrivia.chickenfree.MainFragments;

import widgets.ImageLoaderScrollListener;

import app.recipe.detail.CollectionsAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.dietrecipes.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Fields below are written both on the UI thread and inside CollectionsLoadTask.doInBackground,
 * which runs on AsyncTask.THREAD_POOL_EXECUTOR, so loads started close together can overlap and
 * write the same lists and flags.
 */
public class CollectionsFragment extends Fragment {
    private boolean initialLoad;
    ProgressWheel progressWheel, loadMoreProgressWheel;

    ImageLoader imageLoader;
    RelativeLayout loadMoreLayout;
    TextView loadMoreTextView;
    RecyclerView recyclerView;
    /**
     * Row kinds, one per grid row, kept in step with viewPositions so that entry i of both lists
     * describes the same row. Page 0 starts them empty and, for the collections type, with a
     * single topCard row.
     */
    ArrayList<String> viewTypes;
    /**
     * Index into collections for each row in viewTypes; later pages continue numbering from the
     * last value stored here.
     */
    ArrayList<Integer> viewPositions;
    JSONArray collectionsJson;
    ArrayList<Collection> collections;
    CollectionsAdapter adapter;
    /**
     * Set only when the server response for this category marks its popinAd2 object as visible;
     * onViewCreated resets it to null before each request.
     */
    public JSONObject popinAd = null;
    BaseValues baseValues;
    Category category;
    boolean following;
    boolean loadingMore = false;
    String loadedEventName = "Collections Loaded";
    String addEventName = "Add Collections";
    int currentPage = 0;
    /**
     * Together with catDownloading, decides whether onResume or fetchRecipePage shows the
     * category-downloaded Snackbar; onResume clears it after showing that message.
     */
    boolean catDownloadPending = false;
    /**
     * Read from the logs database on each background load; when true, fetchRecipePage records the
     * category there with the first recipe image and the current date.
     */
    boolean hasMoreRecipes = false;
    int favCount = 0;
    int recipeCount = 0;
    boolean showNativeAdCategory = true;
    boolean refreshing = false;
    boolean firstLoad = true;
    boolean adapterReady = false;
    /**
     * Counts automatic reloads after server sync; once it reaches 2 the sync paths stop reloading
     * and only hide the progress wheel. The no-connection dialog's retry button sets it back to 0.
     */
    int retryCount = 0;
    String language = "en";
    int runCount = 0;
    boolean analyticsLogged = false;
    int[] topChipColors;
    /**
     * Decided once in onViewCreated; when true, page 0 puts null placeholders into the collection
     * list at every index that is 3 modulo 10.
     */
    boolean showInlineAd = false;
    /**
     * Taken from the arguments in onViewCreated; the load task reads stored collections only for
     * the value collections, while favourites and forks change behaviour in onResume and
     * fetchRecipePage.
     */
    String type = "category";
    private int pageOffset, visibleThreshold;
    int loadCount = 0;
    /**
     * Once true, onPostExecute skips the server sync and fetchRecipePage no longer triggers
     * reloads or Snackbars, which keeps a refresh from starting another round of syncing. Nothing
     * in this class sets it back to false.
     */
    boolean refreshRequested = false;
    NavController navController;
    RelativeLayout emptyHintLayout = null;
    ViewGroup container;
    boolean pendingUpdate = false;
    /**
     * True while a category download is reported as running; onResume then shows the downloading
     * message, and fetchRecipePage sets it to false when it logs the download.
     */
    boolean catDownloading = false;
    boolean updateHandled = false;
    /**
     * When true, grid position 1 also spans a full row, like position 0.
     */
    boolean hasHeaderCard = false;
    GridLayoutManager gridLayoutManager;
    /**
     * Kept so a page-0 reload can remove the previous listener before adding a new one; without
     * that, each reload would stack another listener on the RecyclerView.
     */
    ImageLoaderScrollListener imageLoaderScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Back presses are forwarded to the hosting MainActivity; the callback is created
            // enabled, so it takes over the back button while registered.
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
                // With this fragment as lifecycle owner, the dispatcher uses the callback only
                // while the fragment is started and removes it when the fragment is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_grid, container, false);
        // Looked up once per view so the Snackbar actions can navigate later; it is also handed to
        // CollectionsAdapter on page 0.
        navController = NavHostFragment.findNavController(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            Log.e("onResume", "collectionsfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (type.equals("search")) {
                ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            }
            // Restores the category title each time the fragment returns to the foreground; if
            // category is null the exception skips the rest of this block, including the
            // favourites refresh and the app bar expansion.
            getActivity().setTitle(category.getName());
            switch (type) {
                case "category":
                    break;
                // For favourites, the static refresh flag triggers one reload of the current page;
                // clearing it first means a later resume does not reload again unless the flag is
                // set once more.
                case "favourites":
                    if (baseValues != null)
                        if (BaseValues.refresh_favourites) {
                            BaseValues.refresh_favourites = false;
                            new CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    break;
            }
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes false as the first argument, the same value the scroll listener uses when the
        // list scrolls up or holds still.
        try {
            ((MainActivity) getActivity()).updateScrollHint(false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reminds the user that a category download is still running each time the fragment
        // resumes.
        if (catDownloading) {
            try {
                Snackbar tmp = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.downloadingCat), Snackbar.LENGTH_LONG);
                tmp.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The downloaded message needs all three: the category recorded in the logs database,
            // a pending download and no download still running. Clearing catDownloadPending
            // afterwards keeps a later resume from showing it again.
            if (hasMoreRecipes && catDownloadPending)
                if (!catDownloading) {
                    catDownloading = false;

                    Snackbar catdDownloaded = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG);
                    catdDownloaded.setAction(getString(R.string.View), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Two navigation styles: with the static newTransition flag the
                                // Navigation component fades to the offline destination, otherwise
                                // a manual transaction replaces frame_container with
                                // OfflineCategoriesFragment.
                                if (BaseValues.newTransition) {
                                    navController.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder()
                                            .setEnterAnim(android.R.anim.fade_in)
                                            .setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new OfflineCategoriesFragment();
                                    try {
                                        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    fragmentTransaction.replace(R.id.frame_container, fragment);
                                    // Adding to the back stack under the offline title lets back
                                    // return to this fragment.
                                    fragmentTransaction.addToBackStack(getString(R.string.offline_title));
                                    fragmentTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                                // Only touched when the activity has a support action bar;
                                // otherwise the up arrow and the offline title are not set here.
                                if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                    ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                    getActivity().setTitle(getString(R.string.offline_title));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    catdDownloaded.show();

                    catDownloadPending = false;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // homeBarHidden is a static MainActivity flag; a set flag causes one reload here, and
            // both onViewCreated and each task's onPreExecute put it back to false.
            if (MainActivity.homeBarHidden) {
                new CollectionsFragment.CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Sets the makeofflineclicked preference to true the first time this fragment pauses;
            // the check avoids rewriting it on later pauses.
            if (!BaseValues.prefs.getBoolean("makeofflineclicked", false)) {
                BaseValues.prefs.edit().putBoolean("makeofflineclicked", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            container = container;
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            try {
                loadMoreProgressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheelLoadmore);
                loadMoreTextView = (TextView) view.findViewById(R.id.loadMoreTextView);
                // The empty-state hint starts hidden, and no load path in this class makes it
                // visible.
                emptyHintLayout = (RelativeLayout) view.findViewById(R.id.emptyHint);
                emptyHintLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reuses the activity's BaseValues; the cast throws if the host is not
                // MainActivity, and the catch then builds a separate instance.
                baseValues = ((MainActivity) getActivity()).baseValues;
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            try {
                // Covers a MainActivity whose baseValues field is still null.
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                    Log.e("CollectionsFragment", "new basevalues");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Universal Image Loader singleton, shared with the adapter and the scroll
                // listener; the null check keeps an instance obtained on an earlier view creation.
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Inline ad slots need all five conditions: not premium, ads not removed by purchase,
            // online, a phone layout and the native ad switch enabled. The value fixes how page 0
            // lays out its rows.
            showInlineAd = !BaseValues.premium && !BaseValues.removeads_IAP && BaseValues.isOnline(getContext(), false) && getResources().getBoolean(R.bool.is_phone) && BaseValues.enableNativeAd;
            // Same ad conditions without the phone check, and with isOnline given true rather than
            // false.
            showNativeAdCategory = !BaseValues.premium && !BaseValues.removeads_IAP && BaseValues.isOnline(getContext(), true) && BaseValues.enableNativeAdCategory;

            try {
                // Clears the firstrun preference once it is found set.
                if (BaseValues.isFirstRun())
                    BaseValues.prefs.edit().putBoolean("firstrun", false).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Without a readable category argument the method returns here: no grid, no
                // adapter and no load task are set up.
                category = (Category) getArguments().getSerializable("category");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Strips a display-name suffix from the database name: 'abc&catdisplayname=Foo'
                // becomes 'abc'. When nothing precedes the marker, as in '&catdisplayname=Foo',
                // the first split part is empty and the name is left unchanged.
                if (category.getDbname().contains("&catdisplayname="))
                    if (category.getDbname().split("&catdisplayname=")[0] != null && !category.getDbname().split("&catdisplayname=")[0].isEmpty()) {
                        category.setDbname(category.getDbname().split("&catdisplayname=")[0]);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getActivity().setTitle(category.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Drops any pop-in configuration from an earlier view before requesting the one
                // for this category.
                popinAd = null;
                loadPopinAd();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Overwrites the default value; if the argument is absent type becomes null, the
                // switch throws and the catch below skips the analytics.
                type = getArguments().getString("type");
                switch (type) {
                    case "collections":
                        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                        // analyticsLogged limits these events to one pass per fragment instance,
                        // even when the view is created again.
                        if (!analyticsLogged) {
                            // the analytics events are skipped when logging the load fails
                            try {
                                loadedEventName = "Collections Loaded";
                                // The label joins category name and database name as 'Name
                                // #dbname'.
                                BaseValues.logAnalytics("Collections Loaded", category.getName() + " #" + category.getDbname(), "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_type", "collections");
                                    bundle.putString("item_id", category.getName());
                                    ((MainActivity) getActivity()).firebaseAnalytics.logEvent("select_content", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Bundle item = new Bundle();
                                    item.putString("item_id", category.getDbname());
                                    item.putString("item_name", category.getName());
                                    item.putString("item_category", "collections");
                                    ((MainActivity) getActivity()).firebaseAnalytics.logEvent("view_item", item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set for every type, so a later view creation logs nothing even if this pass never
            // reached the collections case.
            analyticsLogged = true;

            runCount = BaseValues.getruncount();
            language = BaseValues.selected_language;
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_grid);


            try {
                loadMoreLayout = (RelativeLayout) view.findViewById(R.id.loadMoreRel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Column count comes from the screen_type string: 3 for phone, otherwise 4.
            if (getString(R.string.screen_type).equals("phone")) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            } else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            }
            try {
                // the first item, and the second when a header card is shown, span the full row
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            if (BaseValues.isPhone) {
                                if (position == 0) {
                                    return 3;
                                } else if (position == 1 && hasHeaderCard) {
                                    return 3;
                                } else
                                    return 1;
                            } else if (position == 0) {
                                return 4;
                            } else if (position == 1 && hasHeaderCard) {
                                return 4;
                            } else
                                return 1;

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Falls back to a single cell if the lookup throws, so an error here
                            // cannot abort the layout pass.
                            return 1;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView.setLayoutManager(gridLayoutManager);
            // The wheel stays visible until a page-0 load attaches the adapter or a failure path
            // hides it.
            progressWheel.setVisibility(View.VISIBLE);
            try {
                // Empty array as a default, so the adapter still gets a non-null color array when
                // the resource cannot be read.
                topChipColors = new int[0];
                try {
                    topChipColors = getResources().getIntArray(R.array.topchip_colors);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Resets paging state so the first task starts from page 0; clearing homeBarHidden
            // keeps the onResume that follows from starting a second load.
            pageOffset = 0;
            initialLoad = true;
            currentPage = 0;
            visibleThreshold = 5;
            MainActivity.homeBarHidden = false;
            new CollectionsFragment.CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            showNativeAdCategory = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of collections: onPreExecute reads follow and favourite state on the UI
     * thread, doInBackground builds the row lists and, on page 0, the adapter, and onPostExecute
     * attaches or refreshes the adapter and starts the server sync. failed is shared between these
     * steps and decides whether onPostExecute touches the grid.
     */
    public class CollectionsLoadTask extends AsyncTask<Void, Void, Void> {

        int page;
        boolean failed = false, loadingDone = false;

        /**
         * Page 0 rebuilds all lists and the adapter; any other value appends to the existing
         * lists.
         */
        public CollectionsLoadTask(int page) {
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Clears the static flag so onResume does not start another load for the same
                // request.
                MainActivity.homeBarHidden = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Each database is opened and closed around its own reads; following comes from
                // the clearables database and is later passed to the adapter.
                baseValues.db_sqlite_operations_clearables.openReadable();
                favCount = 0;
                recipeCount = 0;
                following = baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname());
                baseValues.db_sqlite_operations_clearables.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // favCount is filled only for the favourites type; other types keep the 0 set
                // above.
                if (type.equals("favourites")) {
                    baseValues.db_sqlite_operations.openReadable();
                    favCount = baseValues.db_sqlite_operations.getTotalFavCount();
                    baseValues.db_sqlite_operations.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Counts every load started by this fragment, reloads included.
            loadCount++;
            ArrayList<Collection> _list = null;
            try {
                baseValues.db_sqlite_operations.openReadable();
                try {
                    baseValues.db_sqlite_operations_logs.openReadable();
                    // A failure reading the logs database leaves hasMoreRecipes false instead of
                    // failing the load.
                    hasMoreRecipes = baseValues.db_sqlite_operations_logs.selectMoreRecipes(category.getDbname(), category.getName());
                } catch (Exception e) {
                    hasMoreRecipes = false;
                    e.printStackTrace();
                }
                // Page 0 replaces the shared lists with new empty ones; the adapter built at the
                // end of this method receives these instances.
                if (page == 0) {
                    viewTypes = new ArrayList<>();
                    viewPositions = new ArrayList<>();
                    collectionsJson = null;
                    collections = new ArrayList<>();
                }
                _list = new ArrayList<>();
                switch (type) {
                    case "collections":
                        // On page 0 the top card takes the first row and is recorded at position
                        // 10 in viewPositions.
                        if (page == 0) {
                            try {
                                viewTypes.add("topCard");
                                viewPositions.add(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the collections type reads stored rows; for any other type _list
                        // stays empty and the page holds just the two tiles added below.
                        _list = baseValues.db_sqlite_operations_collections.readAllCollections(true, "");
                        break;
                }
                baseValues.db_sqlite_operations.close();
                try {
                    for (Collection collection : _list) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // A database failure here marks the load failed and skips tile insertion, row
                // building and adapter creation.
                failed = true;
                e.printStackTrace();
                return null;
            }
            // totalCount sums the favourites and import counts and is handed to the adapter.
            int totalCount = 0;
            try {
                try {
                    // The favourites tile goes to index 0, ahead of the stored collections, with
                    // fixed marker values for image and deeplink.
                    Collection fav = new Collection();
                    fav.setName(getString(R.string.fav_tiles));
                    fav.setImgUrl("fav");
                    fav.setDeeplink("recipes.example/favourites");
                    try {
                        fav.setRecipeCount(baseValues.db_sqlite_operations.getTotalFavCount());
                        totalCount = fav.getRecipeCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed count read leaves the tile without a count and resets
                        // totalCount to 0.
                        totalCount = 0;
                    }
                    _list.add(0, fav);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The import tile follows favourites; a failed count read here leaves
                    // totalCount at the favourites count.
                    Collection fork = new Collection();
                    fork.setName(getString(R.string.title_import));
                    fork.setImgUrl("fork");
                    fork.setDeeplink("recipes.example/viewforks");
                    try {
                        fork.setRecipeCount(baseValues.db_sqlite_operations.getTotalForkCount());
                        totalCount += fork.getRecipeCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Index 1 relies on the favourites insert having succeeded; on an empty list
                    // add(1, …) throws and the import tile is skipped.
                    _list.add(1, fork);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (_list == null)
                    throw new Exception();
                // noOfItems is the end index of the row loop; later pages shift it by the next
                // free position so rows continue after those already stored. Example: last stored
                // position 7 and 5 items in _list give rows for positions 8 to 12.
                int startRecipeIndex = 0, noOfItems = 0, startIndex = 0;
                noOfItems = _list.size();
                if (page != 0) {
                    startIndex = viewPositions.get(viewTypes.size() - 1) + 1;
                    noOfItems += (viewPositions.get(viewTypes.size() - 1) + 1);
                }

                // On page 0 with inline ads, one extra slot is reserved per ad position so the
                // loop below still reaches every collection. Example with 7 items: 3 <= 6 adds a
                // slot (8 in total), then 13 <= 8 fails, so one slot is reserved.
                if (showInlineAd && page == 0) {
                    int skippedRecipes = 0;
                    while ((skippedRecipes + 3) <= (noOfItems - 1)) {
                        noOfItems += 1;
                        skippedRecipes += 10;
                    }
                }

                if (showInlineAd) {
                    while (startIndex < noOfItems) {
                        // on the first page the slots at index 3 modulo 10 get a null placeholder
                        // and no row, so the collection there moves one slot on
                        if ((startRecipeIndex + startIndex) % 10 != 3 || page != 0) {
                            viewTypes.add("recipe");
                            viewPositions.add(startIndex);
                        } else _list.add(startIndex, null);
                        // startRecipeIndex grows by 10 per step, so the sum tested above is 11
                        // times startIndex and its value modulo 10 equals startIndex modulo 10.
                        // With 8 slots, index 3 gets the null and indices 0 to 2 and 4 to 7 get
                        // rows.
                        startRecipeIndex += 10;
                        startIndex += 1;
                    }
                } else if (showNativeAdCategory) {
                    while (startIndex < noOfItems) {
                        viewTypes.add("recipe");
                        viewPositions.add(startIndex);
                        startIndex += 1;
                    }
                } else {
                    while (startIndex < noOfItems) {
                        viewTypes.add("recipe");
                        viewPositions.add(startIndex);
                        startIndex += 1;
                    }
                }

                // Appends this page's items, any null placeholders included, to the list that the
                // page-0 adapter was given.
                collections.addAll(_list);
                Log.e("CollectionsFragment", "Creating Adapter " + _list.size());
                // An empty accumulated list counts as failed, so onPostExecute leaves the grid as
                // it was.
                if (collections == null || collections.size() <= 0) {
                    failed = true;
                    return null;
                }
                // The adapter is built only for page 0 and here, off the UI thread; later pages
                // update the same lists and call notifyDataSetChanged from onPostExecute. If the
                // fragment is detached, getActivity() yields null, the call throws and the load is
                // marked failed.
                if (page == 0)
                    adapter = new CollectionsAdapter(collections, collectionsJson, viewTypes, viewPositions, type, topChipColors, null, null, null, getActivity().getSupportFragmentManager(), imageLoader, CollectionsFragment.this, showInlineAd, (MainActivity) getActivity(), category, totalCount, collections.size(), baseValues, following, getActivity(), navController);
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            Log.e("CollectionsFragment", "onPostExecute " + failed);
            try {
                if (!failed) {
                    if (page == 0) {
                        // Page 0 wires the grid: a fresh image-loader scroll listener, the
                        // scroll-direction hint, the adapter built in the background, then the
                        // initial wheel is hidden.
                        if (imageLoaderScrollListener != null)
                            recyclerView.removeOnScrollListener(imageLoaderScrollListener);
                        imageLoaderScrollListener = new ImageLoaderScrollListener(CollectionsFragment.this.imageLoader, true, true);
                        recyclerView.addOnScrollListener(imageLoaderScrollListener);
                        try {
                            // Scrolling down (scrollY growing) passes true as the first
                            // updateScrollHint argument; any other change passes false.
                            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                                @Override
                                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                    if (scrollY > oldScrollY) {
                                        try {
                                            ((MainActivity) getActivity()).updateScrollHint(true, false, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            ((MainActivity) getActivity()).updateScrollHint(false, false, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        recyclerView.setAdapter(adapter);

                        adapterReady = true;
                        progressWheel.setVisibility(View.GONE);
                    } else {
                        try {
                            // Later pages only refresh the adapter and reset the load-more footer:
                            // its wheel is hidden and its text shown again.
                            adapter.notifyDataSetChanged();
                            loadingMore = false;
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreTextView.setVisibility(View.VISIBLE);
                            loadMoreProgressWheel.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs for failed and successful loads alike; failed is passed on as showRetry, so
                // a failed local load makes fetchCollections reload after importing server data.
                // The sync is skipped offline and after a user refresh.
                try {
                    if (!refreshRequested)
                        if (BaseValues.isOnline(getActivity(), false))
                            syncUnsyncedCollections(failed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // If updating the grid throws, the wheel is hidden and, when offline, the
                // no-connection dialog offers a retry.
                try {
                    progressWheel.setVisibility(View.GONE);
                    if (!BaseValues.isOnline(getActivity(), false)) {
                        buildNoConnectionDialog().show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads local collection memberships one recipe at a time: each call reads one unsynced
     * recipe id, sends its collection names and added time, and on success marks it synced and
     * calls itself again. When no unsynced id is left, or the database read throws, it moves on to
     * fetchCollections.
     */
    private void syncUnsyncedCollections(Boolean showRetry) {
        try {
            String recipeid = baseValues.db_sqlite_operations_collections.getUnsyncedRecipes();
            // A null or empty id means nothing is left to upload.
            if (recipeid != null && !recipeid.equals("")) {
                ArrayList<String> collections = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipeid);
                // Default added time, sent when the database read throws.
                String addedTime = "0";
                try {
                    addedTime = baseValues.db_sqlite_operations_collections.getAddedTimeCollectionsofRecipe(recipeid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String cols = "";
                if (collections != null && collections.size() > 0) {
                    // Collection names joined with commas and URL-encoded; with none the parameter
                    // is sent empty.
                    cols = URLEncoder.encode(TextUtils.join(",", collections));
                }
                // Final copy so the response handler can mark this id as synced.
                final String finalrecipeid = recipeid;
                // The request carries the recipe code, its added time, the shared BaseValues
                // parameters and the collection list.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?code=" + recipeid + "&added_time=" + URLEncoder.encode(addedTime) + baseValues.append_UrlParameters() + "&collections=" + cols;
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            baseValues.db_sqlite_operations_collections.openWritable();
                            // The id is recorded as synced before the recursive call, which then
                            // reads the next unsynced id.
                            baseValues.db_sqlite_operations_collections.insertSyncedCollections("", finalrecipeid);
                            baseValues.db_sqlite_operations_collections.close();

                            // continue with the next unsynced recipe
                            syncUnsyncedCollections(showRetry);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The failure handler does nothing, so a failed upload ends this chain without
                    // a retry and without calling fetchCollections.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onRetry(int retryNo) {

                    }
                });
            } else
                fetchCollections(showRetry);

        } catch (Exception e) {
            e.printStackTrace();
            fetchCollections(showRetry);
        }
    }

    /**
     * Pulls the server's full recipe-to-collection mapping and imports it when its total
     * membership count differs from the local count. showRetry comes from the load that started
     * the sync and decides whether a reload follows.
     */
    private void fetchCollections(Boolean showRetry) {
        try {
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?getCollections=1" + baseValues.append_UrlParameters();
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String text = new String(responseBody);
                        JSONObject json = new JSONObject(text);
                        JSONArray jarr = json.getJSONArray("collections");

                        // Each entry becomes a Recipe with its code, name, image, added time and
                        // comma-separated collections, and its code is queued for the favourites
                        // insert; a malformed entry is skipped on its own.
                        ArrayList<Recipe> recipeList = new ArrayList<>();
                        ArrayList<String> recipesForFav = new ArrayList<>();
                        int collections = 0;
                        for (int i = 0; i < jarr.length(); i++) {
                            try {
                                JSONObject j = jarr.getJSONObject(i);
                                Recipe r = new Recipe();
                                r.setShortCode(j.getString("code"));
                                recipesForFav.add(j.getString("code"));
                                r.setRecipeName(j.getString("name"));
                                r.setImgUrl(j.getString("img"));
                                r.setAdded_on_collections(j.getString("added_time"));
                                r.setCollectionsList(j.getString("collections"));

                                recipeList.add(r);
                                // Counts memberships, not recipes: entries with collections 'a,b'
                                // and 'c' add 3. An empty string still adds 1, since split returns
                                // one element.
                                collections += j.getString("collections").split(",").length;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Import happens only when the server count differs from the local one;
                        // equal counts end the handler with no reload, Snackbar or recipe
                        // download.
                        if (collections != baseValues.db_sqlite_operations_collections.getAllRecipeCount()) {

                            baseValues.db_sqlite_operations_collections.openWritable();
                            // The two string arrays supply the default collection names and their
                            // resources to the batch insert; inserted, its return value, decides
                            // below whether the Refresh Snackbar appears.
                            int inserted = baseValues.db_sqlite_operations_collections.insertBatchCollections(recipeList, getResources().getStringArray(R.array.default_collections), getResources().getStringArray(R.array.default_collections_resources));
                            try {
                                // Every recipe in a server collection is also written through
                                // insertFavouriteBatch; a failure there does not stop the import.
                                baseValues.db_sqlite_operations.insertFavouriteBatch(recipesForFav, 1, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ArrayList<String> codes = new ArrayList<>();

                            for (int i = 0; i < recipeList.size(); i++) {
                                codes.add(recipeList.get(i).getShortCode());
                            }
                            // All server codes are checked; the string selectMissingRecipes
                            // returns goes unchanged into the page parameter of a recipe download.
                            String mr = baseValues.db_sqlite_operations.selectMissingRecipes(codes);
                            baseValues.db_sqlite_operations_collections.close();
                            if (mr != null && !mr.isEmpty()) {
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + mr + baseValues.append_UrlParameters();
                                // liveCheckDownloaded is true, so fetchRecipePage may reload or
                                // prompt once the recipes are stored.
                                fetchRecipePage(url, true, showRetry);
                            }

                            // Three outcomes: after a failed load the current page is reloaded, at
                            // most twice as counted by retryCount; at the cap the wheel is hidden;
                            // otherwise newly inserted rows offer a Refresh Snackbar that stays
                            // until dismissed. Example: showRetry true and retryCount 0 reload
                            // once and leave retryCount at 1.
                            if (showRetry && retryCount < 2) {
                                retryCount++;
                                new CollectionsFragment.CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else if (retryCount >= 2) {
                                try {
                                    progressWheel.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (inserted > 0) {
                                Snackbar tmp = Snackbar.make(((MainActivity) getActivity()).rootLayout, R.string.collections_from_server, Snackbar.LENGTH_INDEFINITE);
                                tmp.setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Setting refreshRequested before reloading page 0
                                            // keeps that reload from starting another sync round;
                                            // favourites are then pulled without retry.
                                            refreshRequested = true;
                                            new CollectionsFragment.CollectionsLoadTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            fetchFavourites(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                tmp.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or database error hides the wheel and, when the load had failed
                        // and the device is offline, shows the no-connection dialog.
                        try {
                            progressWheel.setVisibility(View.GONE);
                            if (showRetry) {
                                if (!BaseValues.isOnline(getActivity(), true))
                                    buildNoConnectionDialog().show();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onRetry(int retryNo) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the server's list of favourite recipe codes, stores them as favourites and downloads
     * any recipes missing locally. Its one caller here passes false, so fetchRecipePage will not
     * take its direct-reload branch.
     */
    private void fetchFavourites(Boolean showRetry) {
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=getFavourite" + baseValues.append_UrlParameters();
        Log.e("fav url", url);
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String text = new String(responseBody);
                    JSONObject json = new JSONObject(text);
                    JSONArray jarr = json.getJSONArray("recipeCodes");
                    ArrayList<String> recipesForFav = new ArrayList<>();
                    // The same codes feed both the favourites insert and the missing-recipe check.
                    for (int i = 0; i < jarr.length(); i++)
                        recipesForFav.add(jarr.getString(i));
                    baseValues.db_sqlite_operations.openWritable();
                    baseValues.db_sqlite_operations.insertFavouriteBatch(recipesForFav, 1, 1);
                    ArrayList<String> codes = new ArrayList<>();
                    for (int i = 0; i < jarr.length(); i++)
                        codes.add(jarr.getString(i));
                    String mr = baseValues.db_sqlite_operations.selectMissingRecipes(codes);
                    baseValues.db_sqlite_operations.close();
                    if (mr != null && !mr.isEmpty()) {
                        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + mr + baseValues.append_UrlParameters();
                        fetchRecipePage(url, true, showRetry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onRetry(int retryNo) {

            }
        });

    }

    /**
     * Requests the pop-in configuration for this category. Only when popinAd2.isVisible is exactly
     * the string true is the object kept in popinAd and its image requested through the image
     * loader; the listener ignores every outcome, so nothing else happens when loading ends.
     */
    private void loadPopinAd() {
        try {
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=popinadCategory&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters();
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String text = new String(responseBody);
                        JSONObject json = new JSONObject(text);
                        // Stays false when popinAd2 or isVisible is absent, so a missing key means
                        // no pop-in.
                        String isVisible = "false";
                        try {
                            isVisible = json.getJSONObject("popinAd2").getString("isVisible");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isVisible != null && !isVisible.isEmpty() && isVisible.equals("true")) {
                            popinAd = json.getJSONObject("popinAd2");
                            ImageLoader.getInstance().loadImage(popinAd.getString("image"), new ImageLoadingListener() {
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
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads full recipes from the given URL with &diet=app appended, stores them, then decides
     * whether to reload or prompt. liveCheckDownloaded and showRetry come from the caller, while
     * retryCount and refreshRequested limit how often this leads to another load.
     */
    private void fetchRecipePage(String url, boolean liveCheckDownloaded, Boolean showRetry) {
        try {
            url += "&diet=app";
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // Image of the first recipe in the response; it is logged with the category
                    // when hasMoreRecipes is set and stays empty if the response cannot be read.
                    String recipeImgUrl = "";
                    try {
                        String text = new String(responseBody);
                        ArrayList<Recipe> recipeList = new ArrayList<>();
                        baseValues.db_sqlite_operations.openWritable();

                        JSONObject json = new JSONObject(text);
                        JSONArray jarr = json.getJSONArray("recipes");

                        // Only the id is required per recipe: a missing id skips that recipe,
                        // while any other missing field is left unset or set to an empty string.
                        for (int i = 0; i < jarr.length(); i++) {
                            Recipe r = new Recipe();
                            try {

                                JSONObject j = jarr.getJSONObject(i);
                                r.setShortCode(j.getString("id"));

                                try {
                                    r.setRecipeName(j.getString("name"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    r.setIngredients(j.getString("ingredients"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    r.setDirectionsJobj(j.getString("directions"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    r.setImgUrl(j.getString("img"));
                                    // Only index 0's image is kept, even if a later field of that
                                    // same recipe fails.
                                    if (i == 0)
                                        try {
                                            recipeImgUrl = j.getString("img");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                } catch (Exception e) {
                                    r.setImgUrl("");
                                    e.printStackTrace();
                                }
                                try {
                                    r.setDuration(j.getString("duration"));
                                } catch (Exception e) {
                                    r.setDuration("");
                                    e.printStackTrace();
                                }
                                try {
                                    r.setServings(j.getString("serves"));
                                } catch (Exception e) {
                                    r.setServings("");
                                    e.printStackTrace();
                                }
                                try {
                                    r.setCalorieValue(j.getString("calorie"));
                                } catch (Exception e) {
                                    r.setCalorieValue("");
                                    e.printStackTrace();
                                }
                                // The source url is read only for the forks type.
                                if (type != null && type.equals("forks")) {
                                    try {
                                        r.setImportSource(j.getString("url"));
                                    } catch (Exception e) {
                                        r.setImportSource("");
                                        e.printStackTrace();
                                    }
                                }

                                recipeList.add(r);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // All parsed recipes go into a single insertRecipe call.
                        baseValues.db_sqlite_operations.insertRecipe(recipeList);

                        baseValues.db_sqlite_operations.close();
                        // Branch order matters: after a failed load the page reloads directly and
                        // refreshRequested is set so this path cannot fire again; otherwise
                        // favourites and forks get a refresh prompt and retryCount rises; at the
                        // retry cap only the wheel is hidden. With refreshRequested already true
                        // and retryCount below 2, no branch runs.
                        if (showRetry && liveCheckDownloaded && retryCount < 2 && !refreshRequested) {
                            refreshRequested = true;
                            new CollectionsFragment.CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (liveCheckDownloaded && retryCount < 2 && !refreshRequested) {

                            retryCount++;
                            // Other types, such as collections, only raise retryCount and show
                            // nothing.
                            if (type != null && type.equals("favourites"))
                                try {
                                    Snackbar tmp = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_favs_found), Snackbar.LENGTH_LONG);
                                    tmp.setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            try {
                                                refreshRequested = true;
                                                new CollectionsFragment.CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    tmp.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            else if (type != null && type.equals("forks"))
                                try {
                                    Snackbar tmp = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_forks_found), Snackbar.LENGTH_LONG);
                                    tmp.setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            try {
                                                refreshRequested = true;
                                                new CollectionsFragment.CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    tmp.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                        } else if (retryCount >= 2) {
                            try {
                                progressWheel.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // A parse or database failure only hides the wheel; the download log below
                        // still runs.
                        e.printStackTrace();
                        try {
                            progressWheel.setVisibility(View.GONE);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    try {

                        // Runs whether or not parsing succeeded: a category recorded in the logs
                        // database gets a new entry with the first recipe image and today's date
                        // in dd-MMM-yyyy form.
                        if (hasMoreRecipes) {
                            String date = "";
                            try {
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                date = dateFormat.format(calendar.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                baseValues.db_sqlite_operations_logs.openWritable();
                                baseValues.db_sqlite_operations_logs.insertMoreRecipes(category.getDbname(), category.getName(), recipeImgUrl, date);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // The download now counts as finished; with catDownloadPending set,
                            // the Snackbar below offers to open the offline list.
                            catDownloading = false;
                            if (catDownloadPending) {

                                Snackbar catdDownloaded = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG);
                                catdDownloaded.setAction(getString(R.string.View), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Same navigation as the onResume Snackbar action: the
                                            // Navigation component when newTransition is set, a
                                            // manual fragment transaction otherwise.
                                            if (BaseValues.newTransition) {
                                                navController.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                Fragment fragment = new OfflineCategoriesFragment();
                                                try {
                                                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                                fragmentTransaction.addToBackStack(getString(R.string.offline_title));
                                                fragmentTransaction.commit();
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
                                catdDownloaded.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onRetry(int retryNo) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh no-connection dialog on each call. Retry checks connectivity again: still
     * offline shows a new dialog, online resets retryCount to 0 and reloads the current page. The
     * cancel button and cancelling the dialog both call the activity's back press.
     */
    public AlertDialog buildNoConnectionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {

                                    if (!BaseValues.isOnline(getActivity(), true))
                                        buildNoConnectionDialog().show();
                                    else {
                                        retryCount = 0;
                                        new CollectionsFragment.CollectionsLoadTask(currentPage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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

}
