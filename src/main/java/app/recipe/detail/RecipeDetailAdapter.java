package app.recipe.detail;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.NewSearchWebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.johnaicalorie.NewLoginActivity;
import com.garrivia.dietrecipes.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import dialogs.PremiumPromoDialog;
import widgets.PremiumTrialDialog;

// Adapter for the recipe detail screen.
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flag 16 is Pattern.LITERAL, so the quote is matched as plain text rather than as regex
     * syntax. The constructor, the add-all and remove-all handlers, saveIngredientComments and
     * ServingsUpdateTask use it to strip apostrophes from ingredient text before they query or
     * write the shopping-list store. For example, "Baker's flour" is stored and looked up as
     * "Bakers flour".
     */
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", 16);
    /**
     * Compiled once as a static constant; it matches the two-character sequence of two literal
     * asterisks.
     */
    private static final Pattern DOUBLE_STAR_PATTERN = Pattern.compile("\\*\\*");
    /**
     * Two-tap flags for the add-all or remove-all shopping button, the watch button and the print
     * button in that order. The first click finds its flag false, sets it and calls
     * fadeOutAndClick. When the fade ends the same listener runs again, finds the flag true,
     * clears it and performs the real action. A flag left true by a fade that never finished makes
     * the next click act at once.
     */
    boolean shoppingToggled;
    boolean wearToggled;
    boolean printToggled;
    boolean otherToggled;
    boolean isPageLoading;
    boolean isFavouriteLoaded;
    /**
     * When true, binding skips loading the main image, and the info and comments tasks skip their
     * row refresh. The favourite branch of the mealPlanLayout handler loads the image itself and
     * clears the flag.
     */
    boolean imagePending;
    /**
     * Initialised from MainActivity.currentPage in the constructor. RelatedRecipesAdapter reads it
     * through getTabIndex as the number of leading recipes to skip in the shared list. When this
     * page was opened from a related card through the fragment branch, currentPage was set to that
     * card's index plus one, so the strip starts just after it.
     */
    private int selectedIndex = 0;
    /**
     * Public flag that ConverterAdapter sets to true when the converter page is opened from the
     * ingredient dialog.
     */
    public boolean expanded = false;
    /**
     * Collections shown as cards in the favourites bottom sheet. They are reloaded from the
     * collections database each time that sheet is built, and card handlers find their entry by
     * the index captured when the card was made.
     */
    ArrayList<Collection> collections = new ArrayList<>();
    /**
     * Names of the collections that currently hold this recipe. They are loaded from the database
     * when the sheet is built, then edited in place by card clicks and by showCollectionsDialog.
     * The whole list is sent, comma-joined, by uploadRecipeCollections after every change.
     */
    ArrayList<String> collectionNames = new ArrayList<>();
    int tabCount = 0;
    String[] stepLabels = new String[100];
    String[] ingredientNames = new String[100];
    boolean loading = false;
    boolean isBookmarked = false;
    boolean firstLoad = false;
    /**
     * Set by the new-collection text watcher: 1 when the typed name is non-empty and not already a
     * collection, 0 otherwise. The card click in showCollectionsDialog creates a collection only
     * in mode 1, and showCollectionsDialog resets it to 0 each time it runs.
     */
    int collectionMode = 0;
    /**
     * True when every ingredient is in the shopping list. It is set by the constructor, the
     * add-all and remove-all dialogs and saveIngredientComments. The optionsMealPlan row reads it
     * at bind time to choose between adding all and removing all.
     */
    Boolean allIngredientsChecked;
    /**
     * One entry per ingredient index, true when that ingredient is in the shopping list. It is
     * indexed by position in recipe.getIngredientsArrayList(), not by adapter row, so ingredient
     * rows reach it through recipeIds. The constructor appends the entries; every handler
     * afterwards only sets existing entries by index and never adds.
     */
    ArrayList<Boolean> ingredientChecked;
    /**
     * Whether the shopping-list store holds any entry for this recipe name. ServingsUpdateTask
     * refreshes it before deciding whether to rebuild the list after rescaling.
     */
    Boolean inShoppingList;
    boolean isExpanded;
    boolean isHidden;
    boolean isRefreshing;
    int itemCount;
    Boolean isFavourite;
    /**
     * extraCount, fieldCount, commentsPosition and imagesPosition start at -1. onCreateViewHolder
     * sets them when the info, related, comments and image-upload rows are created. Because the
     * view type equals the position, each then holds that row's adapter position; InfoLoadTask and
     * CommentsLoadTask pass extraCount and commentsPosition to notifyItemChanged.
     */
    int extraCount;
    int fieldCount;
    int commentsPosition;
    int imagesPosition;
    boolean isVisible;
    boolean isDirty;
    String selectedCollection;
    Boolean isPremium;
    String imageKey;
    int viewType;
    int itemCount2;
    int variantCount;
    ArrayList<String> sharedNames;
    String layoutMode;
    Boolean isReady;
    int pageNumber;
    Boolean isNew;
    Boolean isChecked;
    Boolean isEnabled;
    Boolean isPinned;
    String[] tagArray;
    int counter;
    int retryCount;
    String filterText;
    ArrayList<String> sectionNames;
    ArrayList<String> itemNames;
    Boolean isSaved;
    boolean wasShown;
    /**
     * Adapter position of the nativeAdmobAd row once onCreateViewHolder creates it; -1 until then.
     */
    private Integer adPosition;
    /**
     * Comments for this recipe. CommentsLoadTask replaces it with an empty UserComments at the
     * start of each fetch and fills it from the response. The comments row shows at most the first
     * three and stays hidden while it is null or holds none.
     */
    private UserComments userComment;
    boolean isRefreshing2;
    Context context;
    Boolean forked;
    /**
     * For an ingredients row, maps the adapter position to the ingredient index used for both the
     * text and the check flag. For example, if row 5 is the first ingredient row, recipeIds.get(5)
     * is 0. Entries for other row kinds are not read.
     */
    final ArrayList<Integer> recipeIds;
    /**
     * One kind name per adapter row, in display order. Its size is the item count, and because
     * getItemViewType returns the position, onCreateViewHolder resolves a row's kind with
     * viewTypes.get(viewType). Every name needs a case there, since the default returns null.
     */
    final ArrayList<String> viewTypes;
    private final BaseValues baseValues;
    /**
     * The recipe shown on this page, shared and changed in place. The constructor sets its
     * short_code_original, binding may swap its image URL for the thumbnail when offline,
     * InfoLoadTask stores extra info in it, and ServingsUpdateTask rewrites its ingredients.
     */
    final Recipe recipe;
    private final FragmentManager fragmentManager;
    Activity activity;
    /**
     * When true, taps on the favourite button (mealPlanLayout) and the meal-planner button only
     * open PremiumTrialDialog.
     */
    public boolean premium;
    RecyclerView recyclerView;
    final View rootView;
    /**
     * Pages for the sparklePage row; binding shows them in reverse order through a copy.
     */
    ArrayList<SparkleRecipeData> sparkleRecipes;
    /**
     * Launches the sign-in activity from the meal-planner button when the user is not logged in.
     */
    private ActivityResultLauncher<Intent> shareLauncher;
    /**
     * The shared recipe list from MainActivity, used by the related strip. It stays null when the
     * context is not a MainActivity, which hides the related title and the related card.
     */
    ArrayList<Recipe> recipes;
    private ImageLoader imageLoader;
    View footerView;
    RecipeFragment recipeFragment;
    NavController navController;
    /**
     * Each user opens and closes it around its own work: the constructor, ingredient clicks, the
     * add-all and remove-all dialogs, saveIngredientComments and ServingsUpdateTask all call open
     * before and close after.
     */
    private final CommentsDataSource commentsDataSource;
    /**
     * The favourites database taken from BaseValues; handlers open it readable or writable around
     * each use.
     */
    DB_Sqlite_Operations database;
    /**
     * Options for the main image: disk and memory caching, an 800 ms fade-in, and the default
     * recipe drawable while loading, on failure and for an empty URI. nativeImageOptions keeps the
     * caching and fade but shows no placeholder, and is used for the ad image.
     */
    DisplayImageOptions defaultImageOptions;
    DisplayImageOptions nativeImageOptions;

    /**
     * Stores the collaborators, works out each ingredient's shopping-list state, tags forked
     * recipes and, when online, starts the info and comments fetches on the thread pool.
     */
    public RecipeDetailAdapter(Context context, Recipe recipe, ArrayList<Integer> recipeIds, ArrayList<String> viewTypes, int i, BaseValues baseValues, Boolean forked, View rootView, Typeface typeface, Typeface typeface2, Typeface typeface3, Typeface typeface4, Typeface typeface5, FragmentManager fragmentManager, ImageLoader imageLoader, View footerView, RecipeFragment recipeFragment, boolean premium, RecyclerView recyclerView, Activity activity, Category category, NavController navController, ArrayList<SparkleRecipeData> sparkleRecipes, ActivityResultLauncher<Intent> launchLogResults) {
        this.allIngredientsChecked = false;
        this.ingredientChecked = new ArrayList<>();
        this.inShoppingList = false;
        this.isExpanded = false;
        this.isHidden = false;
        this.isRefreshing = false;
        this.itemCount = 0;
        this.isFavourite = false;
        this.extraCount = -1;
        this.fieldCount = -1;
        this.commentsPosition = -1;
        this.imagesPosition = -1;
        this.isVisible = false;
        this.isDirty = false;
        this.selectedCollection = null;
        this.isPremium = false;
        this.imageKey = "img";
        this.viewType = 0;
        this.itemCount2 = 0;
        this.variantCount = 0;
        this.sharedNames = new ArrayList<>(2);
        this.layoutMode = "normal";
        this.isReady = false;
        this.pageNumber = 0;
        this.isNew = false;
        this.isChecked = false;
        this.isEnabled = false;
        this.isPinned = false;
        this.tagArray = null;
        this.counter = 0;
        this.retryCount = 0;
        this.filterText = null;
        this.sectionNames = new ArrayList<>(2);
        this.itemNames = new ArrayList<>(21);
        this.isSaved = false;
        this.wasShown = false;
        this.adPosition = -1;
        this.userComment = null;
        this.isRefreshing2 = false;
        this.context = context;
        this.forked = forked;
        this.recipeIds = recipeIds;
        this.viewTypes = viewTypes;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.premium = premium;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.sparkleRecipes = sparkleRecipes;
        this.shareLauncher = launchLogResults;
        // The cast throws ClassCastException for any context that is not a MainActivity. The catch
        // then leaves recipes null and selectedIndex 0, so the related strip shows nothing.
        try {
            MainActivity mainActivity = (MainActivity) context;
            this.recipes = MainActivity.recipeList;
            this.selectedIndex = mainActivity.currentPage;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.footerView = footerView;
        this.recipeFragment = recipeFragment;
        this.navController = navController;
        // The data source is opened here and closed further down once the ingredient checks are
        // done; later handlers reopen it for each use.
        CommentsDataSource commentsDataSource = new CommentsDataSource(context);
        this.commentsDataSource = commentsDataSource;
        commentsDataSource.open();
        this.database = baseValues.db_sqlite_operations;
        // Any shopping-list entry for this recipe name makes the per-ingredient checks below run;
        // otherwise every ingredient starts unchecked.
        this.inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        int size = recipe.getIngredientsArrayList().size();
        try {
            // Forked copies get their own key for collections: a short code of "abc" becomes
            // "abc-fork" in short_code_original when forked is true, while getShortCode still
            // returns "abc". If forked is null, unboxing throws inside the try and neither branch
            // runs.
            if (forked.booleanValue()) {
                recipe.setShort_code_original(recipe.getShortCode() + "-fork");
            } else {
                recipe.setShort_code_original(recipe.getShortCode());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Each ingredient is checked by its text with apostrophes removed. For example, with three
        // ingredients where the first and third are listed, ingredientChecked becomes [true,
        // false, true] and allIngredientsChecked stays false.
        if (this.inShoppingList.booleanValue()) {
            boolean missing = false;
            try {
                for (int i2 = 0; i2 < size; i2++) {
                    // The stripped text must match how the add-all path and saveIngredientComments
                    // store entries, since they strip apostrophes the same way.
                    if (commentsDataSource.checkDuplicate(APOSTROPHE_PATTERN.matcher(recipe.getIngredientsArrayList().get(i2)).replaceAll(""), recipe.getRecipeName())) {
                        this.ingredientChecked.add(i2, true);
                    } else {
                        this.ingredientChecked.add(i2, false);
                        missing = true;
                    }
                }
                // Reached only when no ingredient was missing. An empty ingredient list on a
                // recipe already in the shopping list also ends here, so allIngredientsChecked
                // becomes true.
                if (!missing) {
                    this.allIngredientsChecked = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                for (int i3 = 0; i3 < size; i3++) {
                    this.ingredientChecked.add(false);
                }
            }
        } else {
            // Recipe not in the shopping list: one false per ingredient, so later set calls by
            // index stay in range.
            for (int i4 = 0; i4 < size; i4++) {
                this.ingredientChecked.add(false);
            }
        }
        // Closed here; every later user of the data source reopens it first.
        commentsDataSource.close();
        try {
            // Built once and shared by every bind; if building throws, both option fields stay
            // null.
            this.defaultImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.recipe_default2).showImageOnFail(R.drawable.recipe_default2).showImageOnLoading(R.drawable.recipe_default2).build();
            this.nativeImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true).build();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Info and comments are fetched only when online; offline, those rows keep their first
        // binding. executeOnExecutor with THREAD_POOL_EXECUTOR lets the two tasks run side by side
        // instead of queueing on AsyncTask's default serial executor.
        if (BaseValues.isOnline(context, false)) {
            try {
                new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                new InfoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * These static accessors and forwarders give the inner and anonymous classes below a way to
     * reach private fields and methods of an adapter instance; they are always called with
     * RecipeDetailAdapter.this.
     */
    static CommentsDataSource getCommentsDataSource(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.commentsDataSource;
    }

    static BaseValues getBaseValues(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.baseValues;
    }

    static ImageLoader getImageLoader(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.imageLoader;
    }

    static int getTabIndex(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.selectedIndex;
    }

    static ActivityResultLauncher getShareLauncher(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.shareLauncher;
    }

    static FragmentManager getFragmentManager(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.fragmentManager;
    }

    static UserComments getUserComment(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.userComment;
    }

    static void setUserComment2(RecipeDetailAdapter recipeDetailAdapter, UserComments userComments) {
        recipeDetailAdapter.userComment = userComments;
    }

    static void uploadCollectionsOf(RecipeDetailAdapter recipeDetailAdapter, Recipe recipe, ArrayList collectionNames, String collectionName, int added, String addedTime) {
        recipeDetailAdapter.uploadRecipeCollections(recipe, collectionNames, collectionName, added, addedTime);
    }

    static void uploadFavouriteOf(RecipeDetailAdapter recipeDetailAdapter, int favStatus, Recipe recipe) {
        recipeDetailAdapter.uploadFavourite(favStatus, recipe);
    }

    static void showCollectionsDialogOf(RecipeDetailAdapter recipeDetailAdapter, ArrayList collectionNames) {
        recipeDetailAdapter.showCollectionsDialog(collectionNames);
    }

    static void shareToWatchOf(RecipeDetailAdapter recipeDetailAdapter) {
        recipeDetailAdapter.shareToWatch();
    }

    static Pattern getApostrophePattern() {
        return APOSTROPHE_PATTERN;
    }

    /**
     * Static entry point to createRecipePdf, used by PdfExportTask; it forwards the arguments
     * unchanged.
     */
    static PdfDocument createPdf(String recipeName, String duration, String serves, String pdf_footer, Bitmap profileImage, ArrayList ingredientsArrayList, ArrayList directionsArrayList, Context context) {
        return createRecipePdf(recipeName, duration, serves, pdf_footer, profileImage, ingredientsArrayList, directionsArrayList, context);
    }

    // Sends the recipe's collections to the server; on success a new collection is marked as synced.
    private void uploadRecipeCollections(Recipe recipe, ArrayList<String> collectionNames, String collectionName, int added, String str2) {
        try {
            String str3 = "";
            // Joins the names with commas and no spaces: ["Dinner", "Quick"] gives "Dinner,Quick",
            // while a null or empty list gives an empty string, which is what the unfavourite path
            // sends.
            if (collectionNames != null && collectionNames.size() > 0) {
                for (int i2 = 0; i2 < collectionNames.size(); i2++) {
                    try {
                        if (i2 != 0) {
                            str3 = str3 + ",";
                        }
                        str3 = str3 + collectionNames.get(i2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The request address is a Base64-decoded base followed by short_code_original (so
            // forks send their -fork code), the timestamp, BaseValues' shared query parameters and
            // the joined names, each value URL-encoded.
            String str4 = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?code=" + URLEncoder.encode(recipe.getShort_code_original()) + "&added_time=" + URLEncoder.encode(str2) + this.baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(str3);
            // Failure, retry and start callbacks are empty, so nothing is recorded locally when
            // the request fails.
            this.baseValues.get_asyncObj().get(str4, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Only an addition (added == 1) is recorded as synced, by writing the
                        // collection name and short_code_original to the collections store.
                        // Removals and the unfavourite call, which pass 0, write nothing on
                        // success.
                        if (added == 1) {
                            RecipeDetailAdapter.getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.openWritable();
                            RecipeDetailAdapter.getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.insertSyncedCollections(collectionName, recipe.getShort_code_original());
                            // The collections store is opened writable only for this insert and
                            // closed right after it.
                            RecipeDetailAdapter.getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.close();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    // Sends the favourite status to the server and stores it locally on success.
    private void uploadFavourite(final int i, final Recipe recipe) {
        // favstatus is the value passed in, 1 to favourite and 0 to remove. The page parameter is
        // the plain short code, not the -fork variant the collection calls send.
        String str = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?type=setFavourite&page=" + recipe.getShortCode() + "&favstatus=" + i + this.baseValues.append_UrlParameters();
        this.baseValues.get_asyncObj().get(str, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    RecipeDetailAdapter.this.database.openWritable();
                    RecipeDetailAdapter.this.database.insertFavourite(recipe, i, 1);
                    RecipeDetailAdapter.this.database.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Prepares the new-collection controls in MainActivity's bottom sheet: it clears the
     * collection row, shows the recipe image, resets the done card to its idle colour and mode,
     * and focuses the name field so the keyboard opens.
     */
    private void showCollectionsDialog(ArrayList<String> collectionNames) {
        try {
            // Every existing collection name, read once here; the text watcher compares the typed
            // name against it.
            final ArrayList allCollectionNames = this.baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            this.collectionMode = 0;
            // The bottom sheet belongs to MainActivity, so this method needs the context to be
            // one; otherwise the cast throws and the outer catch abandons the whole setup.
            LinearLayout linearLayout = (LinearLayout) ((MainActivity) this.context).bottomSheetLayout.findViewById(R.id.linCollections);
            try {
                linearLayout.removeAllViews();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                // Shows the recipe's picture in the new-collection preview image.
                this.imageLoader.displayImage(this.recipe.getImgUrl(), (ImageView) ((MainActivity) this.context).bottomSheetLayout.findViewById(R.id.newCollectionImageView));
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
            final TextView textView = (TextView) ((MainActivity) this.context).bottomSheetLayout.findViewById(R.id.moreButton);
            TextView headingView = (TextView) ((MainActivity) this.context).bottomSheetLayout.findViewById(R.id.catHeading);
            final CardView cardView = (CardView) ((MainActivity) this.context).bottomSheetLayout.findViewById(R.id.moreCardView);
            try {
                // Index 3 of topchip_colors marks the card idle; the watcher switches it to index
                // 0 while the typed name can be created.
                cardView.setCardBackgroundColor(this.context.getResources().getIntArray(R.array.topchip_colors)[3]);
            } catch (Exception exception3) {
                exception3.printStackTrace();
            }
            final EditText editText = (EditText) ((MainActivity) this.context).bottomSheetLayout.findViewById(R.id.newCollectionEdittext);
            try {
                editText.setVisibility(View.VISIBLE);
            } catch (Exception exception4) {
                exception4.printStackTrace();
            }
            LayoutInflater.from(this.context);
            // In mode 1 the card creates the collection with this recipe as its first entry, adds
            // the name to collectionNames and uploads with added = 1, so a successful response
            // records the new collection as synced. In either mode it then calls
            // setBottomSheetExpanded(true).
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (RecipeDetailAdapter.this.collectionMode == 1) {
                            Collection collection = new Collection();
                            collection.setName(editText.getText().toString());
                            // Milliseconds since the epoch as text; the same string goes to the
                            // local insert and to the upload, so both carry one timestamp.
                            String timestamp = String.valueOf(System.currentTimeMillis());
                            // The collection row is created with the recipe's image URL,
                            // short_code_original and name.
                            RecipeDetailAdapter.getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.insertCollection(collection, RecipeDetailAdapter.this.recipe.getImgUrl(), RecipeDetailAdapter.this.recipe.getShort_code_original(), RecipeDetailAdapter.this.recipe.getRecipeName(), timestamp);
                            RecipeDetailAdapter.this.collectionNames.add(collection.getName());
                            RecipeDetailAdapter recipeDetailAdapter = RecipeDetailAdapter.this;
                            recipeDetailAdapter.uploadRecipeCollections(recipeDetailAdapter.recipe, recipeDetailAdapter.collectionNames, collection.getName(), 1, timestamp);
                        }
                        ((MainActivity) RecipeDetailAdapter.this.context).setBottomSheetExpanded(true);
                    } catch (Exception exception5) {
                        exception5.printStackTrace();
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // A name counts as new when it is non-empty and neither it nor its lower-case
                    // form is in the list. For example, with "dinner" stored, typing "Dinner"
                    // finds "dinner" and stays in mode 0; with "Dinner" stored, typing "dinner"
                    // matches neither and switches to mode 1.
                    if (!charSequence.toString().isEmpty() && !allCollectionNames.contains(charSequence.toString()) && !allCollectionNames.contains(charSequence.toString().toLowerCase())) {
                        try {
                            textView.setText(R.string.done_label);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        try {
                            // Mode 1 arms the card to create the collection and index 0 of the
                            // colour array shows that it is ready.
                            RecipeDetailAdapter.this.collectionMode = 1;
                            cardView.setCardBackgroundColor(RecipeDetailAdapter.this.context.getResources().getIntArray(R.array.topchip_colors)[0]);
                            return;
                        } catch (Exception exception2) {
                            exception2.printStackTrace();
                            return;
                        }
                    }
                    // Empty or existing name: the label goes back to cancel and the card to mode 0
                    // with its idle colour.
                    try {
                        textView.setText(R.string.cancel);
                    } catch (Exception exception3) {
                        exception3.printStackTrace();
                    }
                    try {
                        RecipeDetailAdapter.this.collectionMode = 0;
                        cardView.setCardBackgroundColor(RecipeDetailAdapter.this.context.getResources().getIntArray(R.array.topchip_colors)[3]);
                    } catch (Exception exception4) {
                        exception4.printStackTrace();
                    }
                }
            });
            ((MainActivity) this.context).setBottomSheetExpanded(false);
            // Posting showSoftInput to the field's queue runs it after the focus change has been
            // handled, so the request applies to the focused field. The listener fires on both
            // gaining and losing focus.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View view, boolean hasFocus) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((InputMethodManager) RecipeDetailAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Requesting focus triggers the listener above, which asks for the soft keyboard.
            try {
                editText.requestFocus();
            } catch (Exception exception6) {
                exception6.printStackTrace();
            }
        } catch (Exception exception7) {
            exception7.printStackTrace();
        }
    }

    // Posts the recipe's directions as notification pages for a paired watch.
    private void shareToWatch() {
        // Builds one notification whose wearable extension carries a page per direction plus a
        // final page with a share action, then posts it and confirms with a snackbar.
        try {
            String thumb_url = this.recipe.getThumb_url();
            ArrayList<String> directionsArrayList = this.recipe.getDirectionsArrayList();
            // All three builders here use the "Others" channel id; the main one carries the title
            // and a fixed instruction text.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context, "Others").setSmallIcon(R.drawable.ic_watch).setContentTitle(this.recipe.getRecipeName()).setContentText("Swipe to read directions on watch");
            try {
                // The large icon is the first bitmap the image loader holds in memory for the
                // thumbnail URL. If none is cached, get(0) throws and the notification is posted
                // without one.
                notificationBuilder.setLargeIcon(MemoryCacheUtils.findCachedBitmapsForImageUri(thumb_url, ImageLoader.getInstance().getMemoryCache()).get(0));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            ArrayList<Notification> pages = new ArrayList<>();
            // For example, three directions give pages titled "Step 1 of 3" to "Step 3 of 3", each
            // with the full step text, followed by the share page: four pages in all.
            for (int i = 0; i < directionsArrayList.size(); i++) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle("Step " + (i + 1) + " of " + directionsArrayList.size()).bigText(directionsArrayList.get(i));
                pages.add(new NotificationCompat.Builder(this.context, "Others").setStyle(bigTextStyle).build());
            }
            // The share page fires an ACTION_SEND plain-text intent; FLAG_ACTIVITY_NEW_TASK lets
            // it start an activity from a non-activity context.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "#recipes https://share.example/recipes #recipeapp");
            // FLAG_ONE_SHOT lets the pending intent fire once; FLAG_IMMUTABLE stops the receiver
            // from filling in the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            pages.add(new NotificationCompat.Builder(this.context, "Others").addAction(R.drawable.ic_share_grey600_24dp, "share", pendingIntent).build());
            Notification notification = notificationBuilder.extend(new NotificationCompat.WearableExtender().addPages(pages)).build();
            // Fixed id 1, so posting again replaces the earlier watch notification instead of
            // adding another.
            NotificationManagerCompat.from(this.context).notify(1, notification);
            // The snackbar is anchored to rootView.
            Snackbar.make(this.rootView, this.context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }

    /**
     * TabLayoutMediator positions start at 0 and tabs are labelled from 1, so position 2 shows
     * "3".
     */
    private static void labelTabWithNumber(TabLayout.Tab tab, int position) {
        tab.setText(String.valueOf(position + 1));
    }

    int spareCount;
    boolean converted;
    int selectedIndex2 = 0;

    /**
     * Draws the recipe onto A4 pages with a Canvas and returns the document with every page
     * finished; the caller must write it out and close it, as savePdf does. Pages hold a header
     * block, the ingredients, a directions heading and the directions, with long lines broken into
     * 70-character chunks. Only the last page gets the footer text and the app icon.
     */
    private static PdfDocument createRecipePdf(String recipeName, String duration, String serves, String pdf_footer, Bitmap profileImage, ArrayList<String> ingredientsArrayList, ArrayList<String> directionsArrayList, Context context) {
        // A missing or "-" value is drawn as a single space, so the Duration and Serves labels
        // still appear with nothing after them.
        if (serves == null || serves.equals("-")) {
            serves = " ";
        }
        if (duration == null || duration.equals("-")) {
            duration = " ";
        }

        // Colour A4 at 300 dpi with no margins; the resolution's id and label are strings the
        // print attributes carry alongside the numbers.
        PrintAttributes printAttrs = new PrintAttributes.Builder().
                setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                setResolution(new PrintAttributes.Resolution("Acme", "print", 300, 300)).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                build();

        // PrintedPdfDocument holds these attributes, but the pages below are started with their
        // own explicit PageInfo.
        PdfDocument document = new PrintedPdfDocument(context, printAttrs);

        // Sizes are in mils, and the integer division by 1000 truncates before the scaling to 72
        // points per inch. ISO_A4 is 8270 by 11690 mils, so the width becomes 8 × 72 = 576 and the
        // height 11 × 72 = 792 points. The fixed y values below (690, 635, 770) are measured
        // against that 792-point height.
        int pageHeight = printAttrs.getMediaSize().getHeightMils() / 1000 * 72;
        int pageWidth = printAttrs.getMediaSize().getWidthMils() / 1000 * 72;

        // One PageInfo, numbered 1, is reused for every page started below.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        // Baseline of the title line; it moves down by 200 when a picture is drawn.
        int y = 80;
        // The picture is cropped to a centred square before drawing. For example, a 400 × 300
        // bitmap is wider than tall, so the crop starts at x = 400/2 − 300/2 = 50 and takes 300 ×
        // 300; a 300 × 400 bitmap starts at y = 50 instead.
        if (profileImage != null) {
            // crop the image to a centred square
            if(profileImage.getWidth()>=profileImage.getHeight()) {
                profileImage = Bitmap.createBitmap(profileImage, profileImage.getWidth() / 2 - profileImage.getHeight() / 2, 0, profileImage.getHeight(), profileImage.getHeight()                );
            }
            else{
                profileImage = Bitmap.createBitmap(profileImage, 0, profileImage.getHeight() / 2 - profileImage.getWidth() / 2, profileImage.getWidth(), profileImage.getWidth()                );

            }

            // The rectangle is reset to 50,20 to 500,360 before use; drawBitmap with a null source
            // rectangle scales the whole square into this 450 × 340 area.
            Rect rect = new Rect(50, 0, 800, 400);
            rect.set(50, 20, 500, 360);
            canvas.drawBitmap(profileImage, null, rect, paint);
            // With a picture the title baseline moves from 80 to 280.
            y += 200;
        }

        // Header block at x = 50: the title at y, duration 40 below it, servings 70 below and the
        // ingredients heading 110 below, with each value drawn 70 to the right of its label.
        int x = 50;
        // Text sizes step down from 18 for the title to 16 for headings, 14 for labels and items,
        // and 12 for the servings value.
        paint.setTextSize(18);
        canvas.drawText(recipeName, x, y, paint);
        paint.setTextSize(14);
        canvas.drawText("Duration - ", x, y + 40, paint);
        paint.setTextSize(14);

        canvas.drawText(duration, x + 70, y + 40, paint);

        paint.setTextSize(14);

        canvas.drawText("Serves   - ", x, y + 70, paint);
        paint.setTextSize(12);

        canvas.drawText(serves, x + 70, y + 70, paint);


        paint.setTextSize(16);
        canvas.drawText("Ingredients required", x, y + 110, paint);

        // Ingredients, a fixed marker string and the directions are merged into one list so a
        // single loop paginates both; the marker is drawn as the directions heading. An ingredient
        // or direction whose text equals the marker exactly is also drawn as that heading.
        ArrayList<String> dataToPrint = new ArrayList<>();
        dataToPrint.addAll(ingredientsArrayList);
        dataToPrint.add("Directions for Preparation");
        dataToPrint.addAll(directionsArrayList);
        // Each ordinary line adds 28 before it is drawn, so the first item's baseline is y + 148.
        y = y + 120;
        for (int i = 0; i < dataToPrint.size(); i++) {
            // Before an item is drawn, a new page starts when y is past 690, or past 635 for the
            // last item. For example, with y at 650 a middle item is drawn on the same page at
            // 678, but the last item moves to a new page. The marker never starts a page itself,
            // and after a break y restarts at 30.
            try {
                // start a new page when the current one is full
                if (!dataToPrint.get(i).equals("Directions for Preparation") && (y > 690 || (y > 635 && (dataToPrint.size() == (i + 1))))) {
                    document.finishPage(page);
                    // The next page reuses the same PageInfo, so every page reports number 1.
                    page = document.startPage(pageInfo);

                    canvas = page.getCanvas();
                    y = 30;
                }

                // The heading sits 44 below the previous line, and the next item starts 54 below
                // the previous line, leaving 10 plus the item's own 28 below the heading.
                if (dataToPrint.get(i).equals("Directions for Preparation")) {
                    paint.setTextSize(16);
                    int headingY = y + 44;
                    try {
                        canvas.drawText("Directions for Preparation", x, headingY, paint);
                        y += 54;
                    } catch (Exception e) {
                        // If drawing the heading throws, y still moves to the heading position, so
                        // the following item does not overlap it.
                        y = headingY;
                    }
                } else if (dataToPrint.get(i).length() > 70) {
                    // split long lines into chunks of 70 characters
                    String brokenWord;
                    // Number of chunks is length / 70 + 1. For example, a 150-character line gives
                    // 3 chunks: 0–70 and 70–140 each with a trailing hyphen, then 140–150 without.
                    // A line of exactly 140 also gives 3 chunks, the last one empty. Lines of 70
                    // characters or fewer take the single-line branch below.
                    int parts = dataToPrint.get(i).length() / 70;
                    parts = parts + 1;
                    int pos = 0;
                    int end = 70;
                    for (int k = 0; k < parts; k++) {
                        // The first chunk advances 28 like a normal line, and continuation chunks
                        // are packed 20 apart. Chunks are cut at fixed offsets, so a word can be
                        // split across lines.
                        if (k == 0) y += 28;
                        else y += 20;
                        if (k + 1 == parts) brokenWord = dataToPrint.get(i).substring(pos);
                        else brokenWord = dataToPrint.get(i).substring(pos, end) + "-";

                        paint.setTextSize(14);
                        canvas.drawText(brokenWord, x, y, paint);
                        // pos and end move together, so every chunk but the last is exactly 70
                        // characters.
                        pos += 70;
                        end += 70;
                    }
                } else {
                    y += 28;
                    paint.setTextSize(14);

                    canvas.drawText(dataToPrint.get(i), x, y, paint);
                }
            } catch (Exception e) {
                continue;
            }

        }
        // The footer text and launcher icon go only on the last page, at fixed positions: the text
        // baseline at 770 starting at x 155, and the icon scaled into 260,690 to 320,750.
        paint.setTextSize(14);
        canvas.drawText(pdf_footer, 155, 770, paint);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.garvatia.R.mipmap.ic_launcher);
            Rect myRect = new Rect(260, 690, 320, 750);
            canvas.drawBitmap(bitmap, null, myRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The last page must be finished before the document can be written out.
        document.finishPage(page);
        return document;
    }

    /**
     * Offers to open the saved PDF: Yes calls openPdf, and No just closes the dialog. Any failure
     * while building the dialog is swallowed, so no prompt appears.
     */
    public void askToOpenPdf() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
            alert.setTitle("Recipe Saved to Downloads.");
            alert.setMessage("Do you want to open the file ?");
            alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        openPdf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Opens the PDF that savePdf wrote, found again by the same file-name rule, in an app that
     * handles application/pdf.
     */
    public void openPdf() {
        try {
            // The same path savePdf writes: the app's external Downloads directory plus the recipe
            // name and ".pdf". Both methods must keep building the name the same way.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
            // A content URI from the app's FileProvider with authority package name plus
            // ".provider". getUriForFile throws when no provider with that authority covers the
            // file, and the outer catch swallows it.
            Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
            pdfOpenintent.setDataAndType(path, "application/pdf");
            try {
                pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Read access is granted to every app that can handle the intent (found with
                // MATCH_DEFAULT_ONLY), since any of them may end up opening it.
                List<ResolveInfo> listApps = context.getPackageManager()
                        .queryIntentActivities(pdfOpenintent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : listApps) {
                    String packageName = info.activityInfo.packageName;
                    context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setFlags replaces the whole flag set, so the read-grant flag added above no longer
            // rides on the intent; access then rests on the explicit grants in the loop.
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack once the user leaves
            // it.
            pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(pdfOpenintent);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the already saved fileName.pdf to the system print service. It renders nothing itself,
     * so savePdf must have succeeded first, which PdfExportTask checks before calling it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printRecipe(Context context, String fileName) {
        try {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

            // The job name is the app name, a space and the file name.
            String jobName = context.getString(com.garvatia.R.string.app_name) + " " + fileName;

            // The adapter copies bytes instead of laying out pages: onLayout reports no page
            // count, and onWrite streams the whole file whatever page ranges are requested.
            PrintDocumentAdapter pda = new PrintDocumentAdapter() {

                @Override
                public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    InputStream input = null;
                    OutputStream output = null;

                    try {
                        // Reads from the same external Downloads path savePdf uses, through the
                        // outer adapter's context.
                        File file = new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".pdf");

                        input = new FileInputStream(file);
                        output = new FileOutputStream(destination.getFileDescriptor());

                        byte[] buf = new byte[1024];
                        int bytesRead;

                        // Copies in 1 KB blocks until read stops returning bytes.
                        while ((bytesRead = input.read(buf)) > 0) {
                            output.write(buf, 0, bytesRead);
                        }

                        // Reported after the whole file is copied; ALL_PAGES because the file is
                        // sent as it is.
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                    } catch (FileNotFoundException ee) {
                    } catch (Exception e) {
                    } finally {
                        try {
                            // Both streams are closed in finally whether or not the copy
                            // completed.
                            if (input != null) input.close();
                            if (output != null) output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                    // A cancelled layout is reported through onLayoutCancelled and nothing else.
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }

                    // CONTENT_TYPE_DOCUMENT with no page count set; the name given to the builder
                    // is a fixed label, not the file name.
                    PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                    // true tells the framework the layout changed, so it goes on to request a
                    // write.
                    callback.onLayoutFinished(pdi, true);
                }
            };

            // Null attributes let the print dialog use its own defaults.
            printManager.print(jobName, pda, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the finished document to the app's external Downloads directory as RecipeName.pdf and
     * closes it. It returns false on any failure, and PdfExportTask then does nothing further.
     * After a successful call the document is closed and cannot be reused.
     */
    public boolean savePdf(String RecipeName, PdfDocument pdfDocument) {
        try {
            Log.d("RecipeRecyclerAdapter", "saving to disc");
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), RecipeName + ".pdf");
            // try-with-resources closes the stream even when writeTo throws; an existing file with
            // the same name is overwritten.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                pdfDocument.writeTo(outputStream);
            }
            pdfDocument.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void shareRecipe() {
        String shareBody = "";
        String shareSubject = "";
        // The link in the share text is built from the plain short code.
        String targetURL = "http://recipebook.example/recipe/" + recipe.getShortCode();
        try {
            // Default body: the name, the localized share text, the app name, the recipe link and
            // a hashtag, on separate lines.
            shareBody = recipe.getRecipeName() + " \n" + context.getString(com.garrivia.dietrecipes.R.string.share_recipe_message) + " " + context.getString(com.garvatia.R.string.app_name) + " \n" + targetURL + " \n #recipebook";
            // English uses a shorter single message with the link last. If the lookups above
            // throw, body and subject stay empty and no subject is attached.
            if (BaseValues.selected_language.equals("en"))
                shareBody = "Enjoy '" + recipe.getRecipeName() + "' from " + context.getString(com.garvatia.R.string.app_name) + ".  #recipebook \n" + targetURL;
            // Subject: recipe name, app name and the same hashtag.
            shareSubject = recipe.getRecipeName() + " " + context.getString(com.garvatia.R.string.app_name) + " #recipebook";
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            // The subject extra is added only when it is not blank.
            if (!shareSubject.trim().isEmpty())
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

            // createChooser wraps the send intent so the user always picks the target app.
            sharingIntent = Intent.createChooser(sharingIntent, context.getResources().getString(com.garrivia.dietrecipes.R.string.share_Recipe));
            context.startActivity(sharingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a dialog listing every ingredient through ConverterAdapter; tapping one closes the
     * dialog and opens the unit converter for it.
     */
    public void showIngredients() {
        try {

            final Dialog dialog1 = new Dialog(context);
            try {
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            dialog1.setCancelable(true);
            // Cancelable, so back or an outside tap dismisses it without opening anything.
            dialog1.setContentView(com.garrivia.dietrecipes.R.layout.converter_chooser_list);

            try {
                final TextView catHeading = (TextView) dialog1.findViewById(com.garrivia.dietrecipes.R.id.catHeading);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ListView list = (ListView) dialog1.findViewById(com.garrivia.dietrecipes.R.id.listView_ingredients);
            // The count argument is the full ingredient list size, so the dialog lists every
            // ingredient.
            ConverterAdapter ingredientListAdapter = new ConverterAdapter(context, 1, recipe.getIngredientsArrayList(), recipe.getIngredientsArrayList().size(), dialog1);
            list.setAdapter(ingredientListAdapter);


            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First-use prompt for the watch feature. Continue clears the first-time flag in both
     * preferences and memory, then sends to the watch only when notification permission is granted
     * and the push_toggle preference is on (it defaults to on).
     */
    public void showWatchNotificationPrompt() {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(com.garrivia.dietrecipes.R.string.open_on_watch))
                    .setMessage(context.getString(com.garrivia.dietrecipes.R.string.watch_tutorial))
                    .setPositiveButton(com.garrivia.dietrecipes.R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                // Without POST_NOTIFICATIONS granted nothing is sent, and no
                                // permission request is made from here.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                    SharedPreferences prefs = context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                                    if (prefs.getBoolean("push_toggle", true)) {
                                        shareToWatchOf(RecipeDetailAdapter.this);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(com.garrivia.dietrecipes.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setIcon(R.drawable.recipe_placeholder)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per entry in viewTypes.
     */
    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    /**
     * Every position is its own view type. RecyclerView pools recycled holders by type, so a
     * holder only ever comes back to the same row; listeners, hidden views and the directions
     * already added never carry over into a different row. It also lets onCreateViewHolder record
     * row positions from viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Two-tap flags for the share button in optionsMealPlan and for the meal-planner button;
     * favouriteToggled is shared by the favourite and converter buttons of the main image row.
     */
    boolean middleShareToggled;
    boolean mealPlanToggled;
    boolean favouriteToggled;
    private int currentIndex = 0;
    int lastPosition = 0;
    String[] titles = new String[100];
    String[] subtitles = new String[100];
    boolean loaded = false;
    boolean initialised = false;
    int scrollState = 0;
    Boolean optionState;
    /**
     * Set once the related and explore strips get their adapters, so later binds neither rebuild
     * them nor hide their card.
     */
    boolean relatedLoaded;
    boolean exploreLoaded;
    int itemHeight;
    int itemWidth;
    int itemMargin;
    boolean adLoaded;
    int selectedPosition;
    int viewWidth;
    Boolean displayState;

    /**
     * Holder for the multiplycount row; binding only casts it.
     */
    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public TextView multiplyCount;

        public MultiplyCountHolder(View itemView) {
            super(itemView);
            multiplyCount = itemView.findViewById(R.id.multiply_count);
        }
    }

    /**
     * Holder for the optionsStartCooking row: favouriteButtonLayout opens cooking mode and
     * forkButtonLayout starts the fork import.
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

    /**
     * Holder for the sparklePage row: a horizontal pager with a tab strip labelled 1, 2, 3 and so
     * on.
     */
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

    /**
     * Holder for the ingredientsTitle row; binding only casts it.
     */
    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    /**
     * Holder for one ingredient row: plusImage shows whether the ingredient is in the shopping
     * list, and a tap on the row toggles it.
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
     * Holder for the optionsMealPlan row. By what the handlers do, favouriteButton is the add-all
     * or remove-all shopping button, converterButton shares the recipe, followButton sends to a
     * watch and servingsButton opens print or save.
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

    /**
     * Holder for the directionsTitle row.
     */
    public static class DirectionsSubtitleHolder extends RecyclerView.ViewHolder {
        public TextView directionsSubtitle;

        public DirectionsSubtitleHolder(View itemView) {
            super(itemView);
            directionsSubtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Holder for the directions row; directionsLayout receives one inflated view per step.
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
     * Binds a row by its kind from viewTypes. Most rows are filled from recipe and wired with
     * click listeners; the favourite button builds the collections bottom sheet, and
     * optionsMealPlan hosts the shopping, share, watch and print actions. Each cast assumes
     * onCreateViewHolder made the matching holder for that kind. imageUploads, mainVideo and
     * nativeAdmobAd rows reach the default branch and keep their inflated content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Falls back to the shared ImageLoader singleton when none was passed in.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                    // Reporting logs an event and opens the report page with the short code and
                    // BaseValues' shared parameters. With newTransition it navigates through the
                    // graph; otherwise it replaces frame_container and adds a back-stack entry
                    // named "Report recipe".
                    reportHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    // The report page address is kept Base64-encoded and decoded
                                    // at click time; the query gets the plain short code.
                                    String encodedCart = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==";
                                    String evr = new String(Base64.decode(encodedCart, Base64.DEFAULT));
                                    bundle.putString("url", evr + "?code=" + recipe.getShortCode() + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());

                                    navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                } else {
                                    Fragment fragment = new NewSearchWebViewFragment();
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

                // The info row uses CommentsHeaderHolder. Its data is the JSON object InfoLoadTask
                // stores; until one has been stored nothing is shown.
                CommentsHeaderHolder infoHolder = (CommentsHeaderHolder) holder;
                try {
                    if (recipe.getInfoJsonArray() != null) {

                        // Becomes true when any of the three fields was filled, which decides
                        // whether the row becomes clickable.
                        boolean isvisible = false;

                        try {
                            // JSONObject.getString throws for a missing key rather than returning
                            // null. So each of title, name and desc is shown only when present,
                            // and a missing one lands in its own catch without hiding the others.
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                infoHolder.commentsTitle.setText(recipe.getInfoJsonArray().getString("title"));
                                infoHolder.commentsContainer.setVisibility(View.VISIBLE);
                                infoHolder.commentsTitle.setVisibility(View.VISIBLE);
                                isvisible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                infoHolder.commentsWriteNew.setText(recipe.getInfoJsonArray().getString("name"));
                                infoHolder.commentsContainer.setVisibility(View.VISIBLE);
                                infoHolder.commentsWriteNew.setVisibility(View.VISIBLE);
                                isvisible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                infoHolder.infoTitle.setText(recipe.getInfoJsonArray().getString("desc"));
                                infoHolder.commentsContainer.setVisibility(View.VISIBLE);
                                infoHolder.infoTitle.setVisibility(View.VISIBLE);
                                isvisible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The container becomes clickable and the divider view is shown only when
                        // at least one field was filled.
                        if (isvisible) {
                            try {
                                infoHolder.commentsContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The click hands the object's deeplink to
                                            // MainActivity; if there is no deeplink key, getString
                                            // throws and the click does nothing.
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null) {
                                                ((MainActivity) context).handleDeepLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                infoHolder.customView.setVisibility(View.VISIBLE);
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
                // Nothing is bound into the ingredients title row.
                SubtitleHolder subtitleViewHolder = (SubtitleHolder) holder;
                break;
            case "ingredients":
                IngredientHolder ingredientHolder = (IngredientHolder) holder;

                // Row state comes from the ingredient index, not the row position: the icon shows
                // whether ingredientChecked marks it as added.
                if (ingredientChecked.get(recipeIds.get(position))) {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }
                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(recipeIds.get(position)));
                // Even ingredient indexes get the alternating background; odd ones keep the
                // layout's own.
                if (recipeIds.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                // Toggles this ingredient in the shopping list. The store decides the current
                // state; the icon, the check flag and a snackbar follow, and the change is sent
                // through sendShoppingListData with true for an addition and false for a removal.
                // The data source is reopened here and closed after the try even when it fails.
                ingredientHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            getCommentsDataSource(RecipeDetailAdapter.this).open();
                            // Presence in the store, looked up by ingredient text and recipe name,
                            // decides whether this tap removes or adds.
                            if (getCommentsDataSource(RecipeDetailAdapter.this).checkDuplicate(recipe.getIngredientsArrayList().get(recipeIds.get(position)), recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                getCommentsDataSource(RecipeDetailAdapter.this).deleteComment(recipe.getRecipeName(), recipe.getIngredientsArrayList().get(recipeIds.get(position)));
                                ingredientChecked.set(recipeIds.get(position), false);
                                // Removal uses a short snackbar without an action; addition below
                                // uses a long one with a shortcut.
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
                                // New entries store the ingredient text, the recipe name and the
                                // short code.
                                getCommentsDataSource(RecipeDetailAdapter.this).createComment(recipe.getIngredientsArrayList().get(recipeIds.get(position)), recipe.getRecipeName(), recipe.getShortCode());
                                ingredientChecked.set(recipeIds.get(position), true);
                                // The add snackbar offers a shortcut to the shopping list screen:
                                // navigation when newTransition is set, otherwise a fragment
                                // transaction with a back-stack entry.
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
                // Opens cooking mode: a web page built from a Base64-encoded address, the short
                // code, hidetoolbar=true and the shared parameters, with the recipe name as the
                // title and cookingmode set in the arguments.
                actionButtonsHolder.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                Fragment fragment = new NewSearchWebViewFragment();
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
                // Starts forking this recipe into ImportActivity as a native import; on the first
                // use a dialog offers the fork tutorial instead.
                actionButtonsHolder.forkButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // BaseValues.first_fork is cleared by either button, so the tutorial
                            // prompt appears once.
                            if (BaseValues.first_fork) {
                                AlertDialog dialog = new AlertDialog.Builder(context).create();
                                dialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                dialog.setMessage(context.getString(R.string.fork_tutorial_promt));
                                // The negative button (share_no) goes straight to the import, like
                                // the later Continue path; the positive button opens
                                // Tutorial_Slider instead of importing.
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
                                            // The import gets the short code with "&isnative=1"
                                            // appended as its url extra and "nativeImport" as its
                                            // source.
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
                                dialog.setIcon(R.drawable.image_placeholder_alt);
                                // Not cancelable, so one of the two buttons has to be chosen.
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                // After the first time, a plain confirm dialog appears: Continue
                                // imports and cancel closes.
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
                                dialog.setIcon(R.drawable.image_placeholder_alt);
                                dialog.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case "composition":
                // Shows each macronutrient's share of calories. Grams become calories at 4 per
                // gram for carbs and protein and 9 for fat, then whole percentages by integer
                // division, and fat takes the remainder so the three add up to 100. For example,
                // 30 g carbs, 20 g protein and 10 g fat give 120 + 80 + 90 = 290; carbs 12000 /
                // 290 = 41, protein 8000 / 290 = 27 and fat 100 − 68 = 32.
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
                        // Values must be whole numbers: text such as "12.5" or "12g" makes
                        // parseInt throw, and the catch leaves the row unfilled.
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

                    // If every value present parses to 0, totalCals is 0 and the first division
                    // throws ArithmeticException, which the catch absorbs.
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
                        // Fat is not divided. When carbs or protein are absent they count as 0, so
                        // with only 20 g protein and 10 g fat, protein is 80 × 100 / 170 = 47 and
                        // fat is 53.
                        fatVal = 100 - (carbVal + protVal);
                        compositionHolder.fatPercent.setText(fatVal + "%");
                        compositionHolder.fatProgress.setProgress(fatVal);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "calorie":

                // Each nutrient is shown as its stored text; a missing or empty one hides only its
                // value view.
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
                    // The strength text gets a line break after "% ", so "40% ABV" shows "40%"
                    // above "ABV".
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailHolder.strengthCard.setVisibility(View.VISIBLE);
                        cocktailHolder.strengthValue.setText(recipe.getCocktailStrength().replace("% ", "% \n"));
                    } else {
                        cocktailHolder.strengthValue.setVisibility(View.GONE);
                        cocktailHolder.strengthCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The cocktail fields follow one rule: a non-empty value shows its card with
                    // the text, and anything else hides both the card and the value.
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
                    // Temperature hides its whole layout when empty; servings hide only the value
                    // view.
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
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        // Without a description, the heading above it is hidden too.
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

                        // Equipment is a comma-separated string. split keeps surrounding spaces
                        // and drops trailing empty parts, so "shaker, jigger," becomes "shaker"
                        // and " jigger".
                        String[] equipArray = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> equipList = new ArrayList<>();
                        for (int i = 0; i < equipArray.length; i++) {
                            equipList.add(i, equipArray[i]);
                        }
                        // Nested scrolling is off, so the list moves with the page instead of
                        // scrolling on its own.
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
                // The related title shows only when the shared recipe list has recipes.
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
                    // The strip needs more than two recipes and is built once; relatedLoaded stops
                    // later binds from creating a new adapter. With two or fewer recipes, or no
                    // list, the card is hidden, and any exception hides it too.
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

                    // Explore categories come from MainActivity and need more than two entries;
                    // the adapter is set once, guarded by exploreLoaded.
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
                    // The recipe name goes into the view the holder calls categoryName.
                    mainImageViewHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The sparkle card is offered only when the selected language is English.
                if (BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.sparkleCard.setVisibility(View.VISIBLE);
                } else {
                    mainImageViewHolder.sparkleCard.setVisibility(View.GONE);
                }

                // Set up the click listener for the sparkle button
                mainImageViewHolder.sparkleCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap increments sparkleOpenCount in the package-named preferences
                        // before deciding, so the count includes this tap. Taps 1 to 3 open
                        // MagicSparkleActivity directly; from tap 4 the premium promo shows
                        // instead, unless assistantNewPremium is true.
                        int counter = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("sparkleOpenCount", 0) + 1;
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("sparkleOpenCount", counter).apply();

                        // Check if the user has already opted not to see the premium upgrade dialog
                        boolean isOptedOut = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("assistantNewPremium", false);

                        // If the user has not opted out and the counter is 4 or more
                        if (!isOptedOut && counter >= 4) {
                            try {
                                // The screen width in pixels is passed to the promo dialog.
                                final DisplayMetrics metrics = new DisplayMetrics();
                                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                final int widthdialog = metrics.widthPixels;

                                // Show the premium promo dialog
                                Dialog premuimpromt = new PremiumPromoDialog(context, activity, widthdialog, new PremiumPromoDialog.PremiumPromptDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Continue the flow after the dialog has been dismissed
                                        boolean isnotShow = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("assistantNewPremium", false);
                                        // Inside this branch counter is at least 4, so once the
                                        // promo closes MagicSparkleActivity opens only if
                                        // assistantNewPremium became true while it was showing.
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
                            // The activity receives the recipe itself and editMarkDown set to
                            // false.
                            Intent intent = new Intent(activity, MagicSparkleActivity.class);
                            intent.putExtra("mRecipe", recipe);
                            intent.putExtra("editMarkDown", false);
                            activity.startActivity(intent);
                        }
                    }
                });



                try {
                    isPremium.booleanValue();
                    try {
                        // Starts with the duration alone, and the block below replaces it when
                        // servings are usable. For example, "30 min" with "4" gives "30 min |
                        // Serves 4"; an empty duration with "4" gives "Serves 4"; servings of "-"
                        // or "null" leave just the duration.
                        mainImageViewHolder.timeText.setText(recipe.getDuration());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !recipe.getServings().isEmpty() && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals("")) {
                                mainImageViewHolder.timeText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            } else {
                                mainImageViewHolder.timeText.setText("Serves " + recipe.getServings());
                            }
                        }
                        // When duration and servings are both null or empty the app name is shown
                        // instead; an exception while building the text also falls back to it.
                        if (!((recipe.getDuration() != null && !recipe.getDuration().equals("")) || (recipe.getServings() != null && !recipe.getServings().equals("")))) {
                            mainImageViewHolder.timeText.setText(context.getString(com.garvatia.R.string.app_name));
                        }
                    } catch (Exception ex) {
                        mainImageViewHolder.timeText.setText(context.getString(com.garvatia.R.string.app_name));
                        ex.printStackTrace();
                    }

                    // The heart icon reflects the favourites table at bind time: favred when
                    // favourited, the outline otherwise.
                    database.openReadable();
                    if (database.isFavourited(recipe)) {
                        mainImageViewHolder.recipeImage.setImageResource(R.drawable.favred);
                    } else {
                        mainImageViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                    }
                    database.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // The rating is set separately, so a failure above does not skip it.
                    mainImageViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mainImageViewHolder.recipeImage.setTag("favfav");
                // Despite its name, mealPlanLayout drives the favourite flow. When premium is
                // true it only shows the trial dialog.
                mainImageViewHolder.mealPlanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("fawefa", "itempremium: " + premium);
                        // When premium is false, taps go through favouriteToggled's two-tap
                        // pattern. On the second pass an unfavourited recipe is added, subject to
                        // the free limit, and the collections sheet is prepared; a favourited one
                        // gets the sheet in remove mode.
                        if (premium) {
                            try {
                                Dialog premuimtrialprompt = new PremiumTrialDialog(context, recyclerView, activity);
                                premuimtrialprompt.create();
                                premuimtrialprompt.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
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

                                    try {
                                        // The heart is disabled while the database work runs and
                                        // enabled again at the end of this branch.
                                        mainImageViewHolder.recipeImage.setEnabled(false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        MainActivity.hasReachedLimit = true;
                                        MainActivity.homeBarHidden = true;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // A deferred main image is loaded now and its URL stored as
                                    // the tag, so later binds do not load it again.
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
                                        // The database stays open across both branches and is
                                        // closed after them.
                                        database.openWritable();

                                        Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false));
                                        Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false));
                                        Log.d("fawefa", "monthlySubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false));
                                        Log.d("fawefa", "sixMonthSubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false));
                                        Log.d("fawefa", "favRecipeCount: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0));

                                        // Not yet a favourite: either the trial dialog appears or
                                        // the recipe is added.
                                        if (!database.isFavourited(recipe)) {

                                            try {
                                                // Free users are limited to one favourite: once
                                                // favRecipeCount is 1 or more and none of the five
                                                // purchase flags is true, the trial dialog appears
                                                // and nothing is added. For example, the first
                                                // favourite at count 0 is added and the count
                                                // becomes 1; the next is refused until one is
                                                // removed.
                                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) >= 1 && (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false))) {
                                                    try {
                                                        Dialog premuimtrialprompt = new PremiumTrialDialog(context, recyclerView, activity);
                                                        premuimtrialprompt.create();
                                                        premuimtrialprompt.show();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else {
                                                    mainImageViewHolder.recipeImage.setImageResource(R.drawable.favred);
                                                    //add to favourites
                                                    try {
                                                        // The count rises by one per addition and falls by
                                                        // one per confirmed removal, which keeps it in step
                                                        // with the limit check above.
                                                        int counter = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                        counter++;
                                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", counter).apply();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    // Written locally before the upload, so the local
                                                    // state changes even if the request fails; the
                                                    // upload sends status 1.
                                                    database.insertFavourite(recipe, 1, 0);
                                                    // Chosen before IncrFavCount runs, so the
                                                    // save_fav_offline text is used while favcount is 0
                                                    // or 1 and fav_set_message from then on.
                                                    String favouriteMessage = BaseValues.favcount < 2
                                                            ? context.getString(R.string.save_fav_offline)
                                                            : context.getString(R.string.fav_set_message);
                                                    BaseValues.IncrFavCount();
                                                    uploadFavouriteOf(RecipeDetailAdapter.this, 1, recipe);


                                                    try {
                                                        // Two events are logged, the second with the SIM
                                                        // country in its action name.
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                    try {
                                                        //collection management

                                                        ViewGroup collectionOptionsBar = (LinearLayout) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.linCollections);
                                                        // The row is emptied and scrolled back to the start
                                                        // so cards from an earlier build do not remain.
                                                        try {
                                                            collectionOptionsBar.removeAllViews();
                                                            ((HorizontalScrollView) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        // catHeading2 labels the sheet's closing card, and
                                                        // cat_rel22 is that card.
                                                        TextView headingText = (TextView) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.catHeading2);
                                                        RelativeLayout cardFRL = (RelativeLayout) ((MainActivity) context).bottomSheetLayout.findViewById(R.id.cat_rel22);

                                                        // Starts as cancel; the first collection toggle
                                                        // switches it to done.
                                                        headingText.setText(R.string.cancel);
                                                        LayoutInflater inflater = LayoutInflater.from(context);

                                                        // Closing the sheet calls
                                                        // setBottomSheetExpanded(true) and shows the
                                                        // favourite message with a View all action that
                                                        // opens the collections screen.
                                                        cardFRL.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                try {
                                                                    ((MainActivity) context).setBottomSheetExpanded(true);


                                                                    Snackbar.make(mainImageViewHolder.mainImage, favouriteMessage, Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            try {
                                                                                if (BaseValues.newTransition) {
                                                                                    Bundle bundle = new Bundle();
                                                                                    // The collections screen gets a Category whose name
                                                                                    // and db name are both the collections label, plus
                                                                                    // the type "collections".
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
                                                            // Reloaded from the database every time, so the
                                                            // ticks match what is stored; short_code_original
                                                            // keeps forked copies apart.
                                                            collectionNames = getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        // A failed or null lookup still leaves an empty
                                                        // list, so the contains and add calls below work.
                                                        if (collectionNames == null) {
                                                            collectionNames = new ArrayList<>();
                                                        }

                                                        // readAllCollections(true, code) supplies the cards;
                                                        // each name is compared against collectionNames to
                                                        // mark the recipe's current collections.
                                                        collections = getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());
                                                        try {
                                                            // The first card creates a new collection: logged-in
                                                            // users get showCollectionsDialog, and others are
                                                            // sent to onboarding.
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
                                                                            showCollectionsDialogOf(RecipeDetailAdapter.this, collectionNames);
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
                                                                // A value containing .jpg, .webp or http is loaded
                                                                // as an image URL. Anything else is treated as a
                                                                // drawable name and looked up with getIdentifier,
                                                                // and if that throws, the collection's image
                                                                // resource id is used.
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
                                                            // Cards start without tick and grey layer; the check
                                                            // below adds them for collections that hold the
                                                            // recipe.
                                                            collectionItem.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                            collectionItem.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                            if (collectionNames.contains(collections.get(i).getName())) {
                                                                //set as added
                                                                collectionItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                ((ImageView) collectionItem.findViewById(R.id.plusimg)).setImageResource(R.drawable.collection_tick);
                                                                collectionItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                            }

                                                            // The loop index is copied into a final local so
                                                            // each card's listener keeps its own index.
                                                            final int collectionIndex = i;
                                                            collectionItem.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        // Any toggle switches the closing card's label to
                                                                        // done.
                                                                        headingText.setText(R.string.done_label);
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }

                                                                    try {
                                                                        int added = 0;
                                                                        String timestamp = String.valueOf(System.currentTimeMillis());
                                                                        // Each tap flips membership. A removal deletes the
                                                                        // recipe from that collection and hides the tick; an
                                                                        // addition inserts it with the recipe's image URL,
                                                                        // name and a new timestamp. Either way the full
                                                                        // current list goes to uploadRecipeCollections, with
                                                                        // added set to 1 only for an addition.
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
                                                                        uploadCollectionsOf(RecipeDetailAdapter.this, recipe, collectionNames, collections.get(collectionIndex).getName(), added, timestamp);
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            });


                                                            // Cards are added after the create-new card, in the
                                                            // order readAllCollections returned them.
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
                                                // recipeFavCount stops growing at 10; below that
                                                // each pass increments it, and the in-app review
                                                // flow is requested when it reaches 1 or 5.
                                                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                                    int favCount = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) + 1;
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", favCount).apply();
                                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5
                                                            || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {
                                                        ReviewManager reviewManager = ReviewManagerFactory.create(context);
                                                        // launchReviewFlow runs only when requesting the
                                                        // review info succeeds; its completion is ignored,
                                                        // and the review service may still decide not to
                                                        // show a dialog.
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
                                            // Already a favourite: the same sheet is built in
                                            // remove mode, with the closing card labelled remove.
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

                                                headingText.setText(R.string.remove);

                                                LayoutInflater inflater = LayoutInflater.from(context);

                                                cardFRL.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // keepFavourite is true only when the recipe is
                                                        // still in at least one collection and the heading
                                                        // reads done, which the card listeners set after a
                                                        // toggle leaves the recipe in some collection. In
                                                        // that case the sheet just closes; otherwise removal
                                                        // is confirmed first.
                                                        boolean keepFavourite = false;
                                                        try {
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
                                                                                    // A confirmed removal lowers favRecipeCount, which
                                                                                    // frees a slot under the free limit.
                                                                                    int counter = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0);
                                                                                    counter--;
                                                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", counter).apply();
                                                                                } catch (Exception ex) {
                                                                                    ex.printStackTrace();
                                                                                }
                                                                                try {
                                                                                    mainImageViewHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                                                                                    // The favourite is cleared locally with status 0 and
                                                                                    // then uploaded. refresh_favourites is raised, the
                                                                                    // recipe is deleted from every local collection, and
                                                                                    // an empty collection list is uploaded with added 0.
                                                                                    database.insertFavourite(recipe, 0, 0);


                                                                                    Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                    BaseValues.refresh_favourites = true;
                                                                                    uploadFavouriteOf(RecipeDetailAdapter.this, 0, recipe);
                                                                                    getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                                    String timestamp = String.valueOf(System.currentTimeMillis());
                                                                                    uploadCollectionsOf(RecipeDetailAdapter.this, recipe, null, "", 0, timestamp);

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
                                                                // If the dialog cannot be built, the sheet is left
                                                                // open.
                                                                return;
                                                            }
                                                        }
                                                        // Runs right after show returns, before the user has
                                                        // answered the dialog.
                                                        try {
                                                            ((MainActivity) context).setBottomSheetExpanded(true);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });

                                                try {
                                                    // Same reload as in the add branch, so the ticks
                                                    // match what is stored.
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


                                                    // The create-new card works as in the add branch:
                                                    // logged-in users get showCollectionsDialog, others
                                                    // onboarding.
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
                                                                    showCollectionsDialogOf(RecipeDetailAdapter.this, collectionNames);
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
                                                                // Toggling works as in the add branch, with added
                                                                // set to 1 only for an addition.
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
                                                                uploadCollectionsOf(RecipeDetailAdapter.this, recipe, collectionNames, collections.get(collectionIndex).getName(), added, timestamp);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            // The closing card reads remove while the recipe is
                                                            // in no collection and done otherwise; the closing
                                                            // card's listener checks that label.
                                                            try {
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

                                        // Closes the database opened before the branches.
                                        database.close();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        mainImageViewHolder.recipeImage.setEnabled(true);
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
                    // The tag holds the URL last loaded into the view, so rebinding with the same
                    // URL does no work. Offline, when the full image is not in the disk cache, the
                    // thumbnail is loaded and also written into recipe as its image URL, so later
                    // binds and the favourite handler use the thumbnail.
                    if (mainImageViewHolder.mainImage.getTag() == null || !mainImageViewHolder.mainImage.getTag().equals(recipe.getImgUrl())) {
                        if (!imagePending) {
                            if (!BaseValues.isOnline(context, false)) {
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
                                // Online, the full image is always requested; the loader's caches
                                // serve it when present.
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
                    // Every non-digit is removed before parsing: "Serves 4" gives 4, "4-6
                    // servings" gives 46, and text with no digits throws, leaving servingsValid
                    // false and servings at 1.
                    servings = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                    servingsValid = true;
                } catch (Exception ex) {
                    // servings are not a number
                }

                // The servings button keeps its space but is invisible for non-English languages,
                // unparsable servings or 0.
                if (!BaseValues.selected_language.equals("en") || !servingsValid || servings == 0) {
                    mainImageViewHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                // The converter button shares favouriteToggled with the favourite button; its
                // second pass opens the ingredient dialog.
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
                // When premium is true it only shows the trial dialog and returns.
                mainImageViewHolder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // With premium set the trial dialog shows and nothing else happens.
                            if (premium) {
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
                            // When the package name is one of this fixed list, the meal planner
                            // opens without sign-in; for any other package, a logged-out user is
                            // sent to sign in first.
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

                            // The sign-in activity is told the request came from the meal plan;
                            // the planner does not open on this tap.
                            if (!BaseValues.logged_in && !isrestird) {
                                Intent loginintent = new Intent(context, NewLoginActivity.class);
                                loginintent.putExtra("dataAction", "signIn");
                                loginintent.putExtra("fromWhichPage", "fromMealPlan");
                                getShareLauncher(RecipeDetailAdapter.this).launch(loginintent);
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        try {
                            // The planner receives the recipe as a Serializable argument, through
                            // navigation or, without newTransition, through a fragment transaction
                            // with a back-stack entry.
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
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
                final int finalServings = servings;
                final boolean finalServingsValid = servingsValid;
                // Servings and their validity are captured in finals for ServesClickListener,
                // which also gets the adapter.
                mainImageViewHolder.servingsLayout.setOnClickListener(new ServesClickListener(RecipeDetailAdapter.this, finalServings, finalServingsValid));

                break;

            case "optionsMealPlan":
                MealPlanOptionsViewHolder mealPlanOptionsViewHolder = (MealPlanOptionsViewHolder) holder;
                // allIngredientsChecked is read at bind time, so the button's label, icon and
                // action stay fixed until the next rebind. Both dialogs end with
                // notifyDataSetChanged, which rebinds this row with the flipped choice.
                if (allIngredientsChecked) {
                    mealPlanOptionsViewHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    ((MealPlanOptionsViewHolder) holder).recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    mealPlanOptionsViewHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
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
                                    // The second pass asks for confirmation before removing
                                    // everything.
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))

                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // Removal deletes every ingredient of this recipe by
                                                        // name with apostrophes stripped, clears each flag
                                                        // by position and marks the recipe as not fully
                                                        // listed.
                                                        getCommentsDataSource(RecipeDetailAdapter.this).open();

                                                        int ingid = 0;
                                                        //mark every ingredient as not added
                                                        for (String ing : recipe.getIngredientsArrayList()) {
                                                            getCommentsDataSource(RecipeDetailAdapter.this).deleteComment(recipe.getRecipeName(), getApostrophePattern().matcher(ing).replaceAll(""));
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
                                                        // Rebinds every row, so the ingredient icons and
                                                        // this button show the change.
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
                                                        // Bulk changes send "1" in place of an ingredient,
                                                        // with false for remove-all and true for add-all.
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
                                                                // Only ingredients not already checked are written,
                                                                // so entries already in the list are not written a
                                                                // second time.
                                                                if (!ingredientChecked.get(ingid)) {
                                                                    getCommentsDataSource(RecipeDetailAdapter.this).createComment(getApostrophePattern().matcher(ing).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                                                    ingredientChecked.set(ingid, true);
                                                                }
                                                                ingid++;
                                                            }
                                                            getCommentsDataSource(RecipeDetailAdapter.this).close();
                                                            //added all ingredients
                                                            allIngredientsChecked = true;
                                                            // The snackbar offers the same shopping-list
                                                            // shortcut as a single-ingredient add.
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

                mealPlanOptionsViewHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The second pass shares the recipe, then logs the share through
                        // BaseValues and as a Firebase "share" event with the recipe name as item
                        // id.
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
                                // The first use shows the watch tutorial; later uses send straight
                                // away when notifications are permitted and push_toggle is on.
                                if (BaseValues.firstWearNotification) {
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.open_on_watch))
                                            .setMessage(context.getString(R.string.watch_tutorial))
                                            .setPositiveButton(R.string.continueButton,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                                BaseValues.firstWearNotification = Boolean.FALSE;
                                                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                                                    if (context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                                                        shareToWatchOf(RecipeDetailAdapter.this);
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
                                            shareToWatchOf(RecipeDetailAdapter.this);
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
                                // WRITE_EXTERNAL_STORAGE is requested with code 331 when missing,
                                // but the options dialog below opens right away without waiting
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
                                                // Free users, when a premium option exists, see a
                                                // trial dialog showing trialLeftPrint: trying prints
                                                // and uses one trial, and upgrading opens the
                                                // premium deep link. Everyone else prints directly.
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    String deepLinkURL = BaseValues.deeplinkUrlPrefix;
                                                    Dialog dialog2 = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage((context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))).
                                                            setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        // The print trial runs only while trials remain; the
                                                                        // show listener below also disables the button at 0.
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

                                                    // Disables the try button once no trials remain, so
                                                    // the dialog only offers upgrade.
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
                                                // The same gating applies to saving; print and save
                                                // trials draw on the one trialLeftPrint count.
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    String deepLinkURL = BaseValues.deeplinkUrlPrefix;
                                                    Dialog dialog2 = new AlertDialog.Builder(context).setCancelable(true).setTitle(R.string.premiumFeature).setMessage((context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))).
                                                            setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    try {
                                                                        // This path does not recheck the count; it relies on
                                                                        // the try button being disabled at 0.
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
                // Steps are added only while the container is empty. Since this holder never moves
                // to another row, later binds keep the views already built. Each step is numbered
                // from 1.
                if (directionsHolder.directionsLayout.getChildCount() > 0) {
                    // directions are already added
                } else {
                    directionsHolder.directionsLayout.removeAllViews();
                    for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                        ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.directionsLayout, false);
                        TextView directionsText = container.findViewById(R.id.ingretextPOP1212);
                        TextView ingreCount = container.findViewById(R.id.ingreCount);
                        directionsText.setText(recipe.getDirectionsArrayList().get(i));
                        ingreCount.setText(String.valueOf(i + 1));
                        directionsHolder.directionsLayout.addView(container);
                    }
                }


                break;
            case "share":
                ShareHolder shareHolder = (ShareHolder) holder;
                // The bottom share button shares straight away, without the two-tap fade, and logs
                // as "Bottom share Button".
                shareHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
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
                // A reversed copy of sparkleRecipes is shown, so the field's own order is kept.
                ArrayList<SparkleRecipeData> reversedSparkleRecipes = new ArrayList<>(sparkleRecipes);
                Collections.reverse(reversedSparkleRecipes);
                // Pages come from the reversed copy, so the last element of sparkleRecipes is page
                // 1.
                RecipeMarkdownAdapter2 sparklePagerAdapter = new RecipeMarkdownAdapter2(activity, context, reversedSparkleRecipes, recipe);
                recipeHeaderHolder.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                recipeHeaderHolder.viewPager.setAdapter(sparklePagerAdapter);
                TabLayoutMediator.TabConfigurationStrategy tabStrategy = (tab, tabPosition) -> labelTabWithNumber(tab, tabPosition);
                // attach creates one tab per page, each labelled by labelTabWithNumber.
                new TabLayoutMediator(recipeHeaderHolder.tabLayout, recipeHeaderHolder.viewPager, tabStrategy).attach();
                try {
                    // A single tab hides the strip, and two tabs get margins of 28 and 12. With
                    // three or more, the first and last get 8 and 2 and the inner ones 4 and 2;
                    // with four tabs, indexes 0 and 3 get 8 while 1 and 2 get 4. The first child
                    // of the TabLayout holds the tab views.
                    if (recipeHeaderHolder.tabLayout.getTabCount() == 1) {
                        recipeHeaderHolder.tabLayout.setVisibility(View.GONE);
                    } else if (recipeHeaderHolder.tabLayout.getTabCount() == 2) {
                        for (int tabIndex = 0; tabIndex < recipeHeaderHolder.tabLayout.getTabCount(); tabIndex++) {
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
                    // The ad image, deeplink and type all come from recipeFragment, which must be
                    // set for this row.
                    imageLoader.displayImage(recipeFragment.adImg, nativeAdHolder.adImage, nativeImageOptions);
                    nativeAdHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                RecipeFragment fragment = recipeFragment;
                                String deeplink = fragment.adDeeplink;
                                String dockedType = fragment.adPackage;
                                // For a cookingmode ad the recipe code is added with the right
                                // separator: a deeplink containing "?" gets "&code=", otherwise
                                // "?code=". For example, "cook?a=1" with code abc becomes
                                // "cook?a=1&code=abc".
                                if (dockedType != null && dockedType.equals("cookingmode") && deeplink != null) {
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
                                    BaseValues.logAnalytics("Cooking mode", "deeplink", recipeFragment.adDeeplink, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.adImg, true);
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
            case "comments":
                // Shows the count and the first three comments CommentsLoadTask loaded; the row
                // stays hidden until some have loaded.
                try {
                    CommentsHolder commentsHolder = (CommentsHolder) holder;
                    UserComments comments = getUserComment(RecipeDetailAdapter.this);
                    // For example, 5 loaded comments show slots 1 to 3; 2 show slots 1 and 2 with
                    // the third hidden; none hide the whole block.
                    int shown = comments == null ? 0 : Math.min(3, comments.getCommentCount());
                    commentsHolder.commentsContainer.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
                    if (shown > 0) {
                        // The header uses the server's total count, which can be larger than the
                        // number shown.
                        commentsHolder.commentsHeader.setText(context.getString(R.string.comments_count, comments.getTotal_count()));
                    }
                    TextView[] names = {commentsHolder.user1Name, commentsHolder.user2Name, commentsHolder.user3Name};
                    TextView[] texts = {commentsHolder.comment1Text, commentsHolder.comment2Text, commentsHolder.comment3Text};
                    RelativeLayout[] rows = {commentsHolder.comment1Layout, commentsHolder.comment2Layout, commentsHolder.comment3Layout};
                    for (int i = 0; i < 3; i++) {
                        rows[i].setVisibility(i < shown ? View.VISIBLE : View.GONE);
                        if (i < shown) {
                            names[i].setText(comments.getUserName(i));
                            texts[i].setText(comments.getUserComment(i));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    int pendingCount;
    private int mTabIndex = 0;
    int pendingUpdates;
    // first tap of the servings button's two-tap pattern (ServesClickListener)
    boolean servesDialogPending;

    /**
     * Holder for the mainImg row: the picture, name, time text, rating, sparkle card and four
     * buttons; recipeImage is the favourite heart icon.
     */
    public static class MainImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage, recipeImage;
        TextView categoryName, timeText;
        View favouriteLayout, mealPlanLayout, servingsLayout, converterLayout;
        RatingBar ratingBar;
        CardView sparkleCard;

        MainImageViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            mainImage = itemView.findViewById(R.id.mainimg);
            recipeImage = itemView.findViewById(R.id.recipe_img);
            timeText = itemView.findViewById(R.id.time_text_grid);
            favouriteLayout = itemView.findViewById(R.id.favourite_button_layout);
            mealPlanLayout = itemView.findViewById(R.id.mealplan_button_layout);
            servingsLayout = itemView.findViewById(R.id.servings_button_layout);
            converterLayout = itemView.findViewById(R.id.converter_button_layout);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            sparkleCard = itemView.findViewById(R.id.sparkleCardView);
        }


    }

    /**
     * Holder for the mainVideo row; onBindViewHolder has no case for it, so it keeps its inflated
     * content.
     */
    public static class MainVideoViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTitle, timeText;
        public ImageView image;

        public MainVideoViewHolder(View itemView) {
            super(itemView);

            mainTitle = itemView.findViewById(R.id.maintitle);
            image = itemView.findViewById(R.id.imagefav1sd);
            timeText = itemView.findViewById(R.id.timetext);
        }

    }

    /**
     * Holder for the nativeAdmobAd row; nothing is bound into it here.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView appIcon;
        public TextView headline, price, callToAction;
        public RatingBar stars;
        public CardView moreCard;
        public LinearLayout adLayout;

        public AdViewHolder(View view) {

            super(view);
            appIcon = view.findViewById(R.id.appinstall_app_icon);
            headline = view.findViewById(R.id.appinstall_headline);
            price = view.findViewById(R.id.appinstall_price);
            stars = view.findViewById(R.id.appinstall_stars);
            moreCard = view.findViewById(R.id.moreCardView);
            callToAction = view.findViewById(R.id.appinstall_call_to_action);
            adLayout = view.findViewById(R.id.adviewLinear);

        }
    }

    /**
     * Holder used by the info row; its three text views show the info title, name and description.
     */
    public static class CommentsHeaderHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView commentsWriteNew;
        public TextView infoTitle;
        LinearLayout commentsContainer;
        View customView;


        public CommentsHeaderHolder(View itemView) {
            super(itemView);
            commentsTitle = (TextView) itemView.findViewById(R.id.commentsTitle);
            commentsWriteNew = (TextView) itemView.findViewById(R.id.commentsWriteNew);
            infoTitle = (TextView) itemView.findViewById(R.id.infoTitleDesc);
            commentsContainer = (LinearLayout) itemView.findViewById(R.id.comment_rel);
            customView = (View) itemView.findViewById(R.id.cus_view_dir);
        }
    }

    /**
     * Holder used for the RelatedTitle row.
     */
    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView relatedSubtitle;

        public DirectionsTitleHolder(View itemView) {
            super(itemView);
            relatedSubtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Holder for the composition row: a percentage label and a progress bar per macronutrient.
     */
    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        public TextView carbsPercent, proteinPercent, fatPercent, compositionText;
        public ProgressBar carbsProgress, proteinProgress, fatProgress;
        public CardView fatCard, proteinCard, carbsCard;

        public CompositionViewHolder(View itemView) {
            super(itemView);
            carbsPercent = itemView.findViewById(R.id.carbs_perentage);
            carbsProgress = itemView.findViewById(R.id.carbsProgressBar);

            proteinPercent = itemView.findViewById(R.id.protein_perentage);
            proteinProgress = itemView.findViewById(R.id.proteinProgressBar);

            fatPercent = itemView.findViewById(R.id.fat_perentage);
            fatProgress = itemView.findViewById(R.id.fatProgressBar);

            compositionText = itemView.findViewById(R.id.compositionText);
            carbsCard = itemView.findViewById(R.id.carbs_card);
            proteinCard = itemView.findViewById(R.id.protein_card);
            fatCard = itemView.findViewById(R.id.fat_card);

        }
    }

    /**
     * viewType is the position, so each row's kind is looked up again in viewTypes and a holder is
     * built for that single row. Some cases also record their position for later notifyItemChanged
     * calls.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String view = viewTypes.get(viewType);
        switch (view) {
            case "sparklePage": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkle_recycler_view_item, parent, false);
                RecipeHeaderHolder vh = new RecipeHeaderHolder(v);
                return vh;
            }

            case "mainImg": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_detailed_img_layout, parent, false);
                MainImageViewHolder vh = new MainImageViewHolder(v);
                return vh;
            }
            case "explore": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false);
                CategoryHolder vh = new CategoryHolder(v);
                return vh;
            }

            case "calorie": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calorie_strip, parent, false);
                CalorieViewHolder vh = new CalorieViewHolder(v);
                return vh;
            }

            case "composition": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.composition_strip, parent, false);
                CompositionViewHolder vh = new CompositionViewHolder(v);
                return vh;
            }

            case "optionsStartCooking": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_like_to_cook, parent, false);
                ActionButtonsHolder vh = new ActionButtonsHolder(v);
                return vh;
            }

            case "optionsMealPlan": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recipe_button_set2, parent, false);
                MealPlanOptionsViewHolder vh = new MealPlanOptionsViewHolder(v);
                return vh;
            }

            case "related": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false);
                CategoryHolder vh = new CategoryHolder(v);
                // Records the related row's position.
                fieldCount = viewType;
                return vh;
            }

            case "share": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_recipe, parent, false);
                ShareHolder vh = new ShareHolder(v);
                return vh;
            }

            case "info": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipeinfo_layout, parent, false);
                CommentsHeaderHolder vh = new CommentsHeaderHolder(v);
                // InfoLoadTask refreshes this position once its fetch completes.
                extraCount = viewType;
                return vh;
            }

            case "imageUploads": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageslide, parent, false);
                ImageSlideViewHolder vh = new ImageSlideViewHolder(v);
                // Records the image-upload row's position.
                this.imagesPosition = viewType;
                return vh;
            }

            case "dmca": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_layout, parent, false);
                ReportHolder vh = new ReportHolder(v);
                return vh;
            }

            case "mainVideo": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detailed_img_layout_video, parent, false);
                MainVideoViewHolder vh = new MainVideoViewHolder(v);
                return vh;
            }

            case "nativeAdmobAd": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recipe_page_nativead, parent, false);
                AdViewHolder vh = new AdViewHolder(v);
                try {
                    // Records the native ad row's position.
                    adPosition = viewType;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return vh;
            }


            case "nativead": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_popuplike, parent, false);
                NativeAdHolder vh = new NativeAdHolder(v);
                return vh;
            }

            case "multiplycount": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_info_title, parent, false);
                MultiplyCountHolder vh = new MultiplyCountHolder(v);
                return vh;
            }

            case "cocktailItem": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cocktail_details, parent, false);
                CocktailViewHolder vh = new CocktailViewHolder(v);
                return vh;
            }


            case "comments": {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_layout, parent, false);
                CommentsHolder vh = new CommentsHolder(v);
                // CommentsLoadTask refreshes this position once its fetch completes.
                this.commentsPosition = viewType;
                return vh;
            }

            case "ingredientsTitle": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_ingredients_list, parent, false);
                SubtitleHolder vh = new SubtitleHolder(v);
                return vh;
            }

            case "ingredients": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_ingredient_text_layout, parent, false);
                IngredientHolder vh = new IngredientHolder(v);
                return vh;
            }

            case "directionsTitle": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_directions_list, parent, false);
                DirectionsSubtitleHolder vh = new DirectionsSubtitleHolder(v);
                return vh;
            }

            case "directions": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.directions_text_layout, parent, false);
                DirectionsHolder vh = new DirectionsHolder(v);
                return vh;
            }

            case "RelatedTitle": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_title, parent, false);
                DirectionsTitleHolder vh = new DirectionsTitleHolder(v);
                return vh;
            }


            // An unknown kind gets null.
            default:
                return null;

        }
    }





    // fades the view out, then performs its click
    void fadeOutAndClick(final View v) {
        // Fades the view from full to a quarter of its opacity over 200 ms and, when the fade
        // ends, calls callOnClick, which runs the view's click listener again. The listeners use
        // this as the first half of their two-tap pattern, so their action runs on this replayed
        // click. Without fillAfter the view returns to full opacity after the fade.
        try {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.25f);
            fadeOut.setDuration(200);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        v.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(fadeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches extra attributes for the recipe, stores the attr object in recipe as JSON text, then
     * refreshes the info row.
     */
    public class InfoLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                // Query: the plain short code, type=attr and BaseValues' shared parameters, on a
                // Base64-decoded base address.
                String urlString = baseUrl + "?page=" + recipe.getShortCode() + "&type=attr" + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters();
                // Uses BaseValues' get_syncObj client from the background thread. onPostExecute
                // refreshes the row after this method returns, so the row shows whatever has been
                // stored by then.
                getBaseValues(RecipeDetailAdapter.this).get_syncObj().get(urlString, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String responseString = new String(response);
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Only the attr object is kept; a response without it, or with bad
                            // JSON, is ignored.
                            JSONObject infoJsonObject = jsonObject.getJSONObject("attr");
                            recipe.setInfoJsonArray(infoJsonObject.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Skipped while imagePending is true.
                if (!imagePending) {
                    notifyItemChanged(extraCount);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the recipe's comments into userComment, then refreshes the comments row.
     */
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A fresh UserComments replaces the old one before the request, so a failed fetch
                // leaves an empty set and the comments row hides.
                setUserComment2(RecipeDetailAdapter.this, new UserComments());
                String urllink = "https://recipes.example/app/comments.php?type=json" + "&code=" + recipe.getShortCode() + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters();
                getBaseValues(RecipeDetailAdapter.this).get_syncObj().get(urllink, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // A null body leaves the empty set in place.
                        if (response != null) {
                            try {
                                String commentJson = new String(response);
                                JSONObject myCommentJson = new JSONObject(commentJson);
                                // count is the total the server reports; each comment's name and
                                // value are stored at its index j.
                                getUserComment(RecipeDetailAdapter.this).setTotal_count(myCommentJson.getString("count"));
                                JSONArray resultsJsonArray = myCommentJson.getJSONArray("comments");

                                for (int j = 0; j < resultsJsonArray.length(); j++) {
                                    JSONObject jsonObject = resultsJsonArray.getJSONObject(j);
                                    getUserComment(RecipeDetailAdapter.this).setUserComment(jsonObject.getString("name"), jsonObject.getString("value"), j);

                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Skipped while imagePending is true.
                if (!imagePending) {
                    notifyItemChanged(commentsPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds every ingredient not yet checked to the shopping list with apostrophes stripped, marks
     * all as checked and rebinds. Unlike the add-all dialog it shows no snackbar and sends nothing
     * to the server.
     */
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();
            int position = 0;
            for (String ingredient : recipe.getIngredientsArrayList()) {
                if (!ingredientChecked.get(position)) {
                    Matcher matcher = APOSTROPHE_PATTERN.matcher(ingredient);
                    ingredient = matcher.replaceAll("");
                    commentsDataSource.createComment(ingredient, recipe.getRecipeName(), recipe.getShortCode());
                    ingredientChecked.set(position, true);
                }
                position++;
            }
            commentsDataSource.close();
            allIngredientsChecked = true;
            Log.e("notify", "notify data set changed");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the action, shows a please-wait snackbar and builds the PDF off the main thread; view
     * is "print" or "save" and decides what happens after saving.
     */
    public void generatePdf(String view) {
        try {
            BaseValues.logAnalytics("Improvements", view + " pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
            // execute runs on AsyncTask's default serial executor.
            new PdfExportTask(view).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for the share row; the whole layout is the tap target.
     */
    public static class ShareHolder extends RecyclerView.ViewHolder {
        public RelativeLayout shareLayout;
        public TextView shareText;

        public ShareHolder(View view) {
            super(view);
            shareLayout = view.findViewById(com.garrivia.dietrecipes.R.id.shareView);
            shareText = view.findViewById(com.garrivia.dietrecipes.R.id.sharerecipe_1);
        }
    }

    /**
     * Holder shared by the related and explore rows: a heading, a horizontal card list and the
     * card that is hidden when there is nothing to show.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public RelativeLayout catLayout;
        public RelativeLayout cat2Layout;
        public TextView catHeading;
        public RecyclerView categoryList;
        public LinearLayout cardsContainer;
        public CardView moreCardView;

        public CategoryHolder(View view) {
            super(view);
            catHeading = view.findViewById(com.garrivia.dietrecipes.R.id.catHeading);
            catLayout = view.findViewById(com.garrivia.dietrecipes.R.id.catRelLayout);
            cat2Layout = view.findViewById(com.garrivia.dietrecipes.R.id.cat_rel2);
            cardsContainer = view.findViewById(com.garrivia.dietrecipes.R.id.lin_cards_container);
            moreCardView = view.findViewById(com.garrivia.dietrecipes.R.id.moreCardView);
            categoryList = view.findViewById(com.garrivia.dietrecipes.R.id.catlist_recycleView);
        }
    }

    /**
     * Horizontal strip of recipes from MainActivity's shared list, starting after the current
     * page's index when enough remain.
     */
    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int itemCount =0;
        boolean useOffset = true;

        class RelatedRecipeHolder extends RecyclerView.ViewHolder {
            final CardView gridCard;
            final ImageView thumbImage;
            final TextView dishName;
            final TextView timeText;
            final RatingBar ratingBar;

            public RelatedRecipeHolder(View view) {
                super(view);


                dishName = (TextView) view
                        .findViewById(com.garrivia.dietrecipes.R.id.dishname);
                timeText = (TextView) view
                        .findViewById(com.garrivia.dietrecipes.R.id.time_text_grid);
                ratingBar = (RatingBar) view
                        .findViewById(com.garrivia.dietrecipes.R.id.ratingBar);
                thumbImage = (ImageView) view.findViewById(com.garrivia.dietrecipes.R.id.thumb1);
                gridCard = view.findViewById(com.garrivia.dietrecipes.R.id.grid_card);


            }

        }

        private final ArrayList<Recipe> recipes;

        // Skips the leading recipes unless fewer than four would remain.
        public RelatedRecipesAdapter(ArrayList<Recipe> recipeList) {
            // itemCount is what remains after skipping selectedIndex recipes; fewer than 4 falls
            // back to the whole list without offset. For example, 10 recipes with index 3 show
            // items 3 to 9, while index 8 leaves 2, so all 10 show from index 0.
            super();
            this.recipes = recipeList;
            itemCount = recipeList.size()-getTabIndex(RecipeDetailAdapter.this);
            if(itemCount<4){
                itemCount = recipeList.size();
                useOffset=false;
            }
        }

        @Override
        public int getItemCount() {
            try {
                return this.itemCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            RecyclerView.ViewHolder viewHolder = null;

            try {

                viewHolder = new RelatedRecipeHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                com.garrivia.dietrecipes.R.layout.new_grid_card_related,
                                viewGroup, false));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Each card position is its own view type, like the outer adapter.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {

            // List index for this card: the position plus the skip, unless the fallback turned
            // useOffset off.
            int pos  =getTabIndex(RecipeDetailAdapter.this) + position;
            try {
                if (!useOffset) {
                    pos = position;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int recipeIndex = pos;
            try {

                RelatedRecipeHolder viewHolder = (RelatedRecipeHolder) holder;
                viewHolder.gridCard.setVisibility(View.VISIBLE);
                try {
                    // Each field is set in its own try, so one bad value does not blank the whole
                    // card.
                    getImageLoader(RecipeDetailAdapter.this).displayImage(recipes.get(recipeIndex).getImgUrl(),
                            viewHolder.thumbImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    viewHolder.dishName.setText(recipes.get(recipeIndex).getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.timeText.setText(recipes.get(recipeIndex).getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {

                    viewHolder.ratingBar.setRating(recipes.get(recipeIndex).getRating());
                    viewHolder.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A short code containing the checked host string is a link and opens
                            // through MainActivity's deep-link handler; otherwise the recipe opens
                            // in a new RecipeFragment.
                            if(recipes.get(recipeIndex).getShortCode().contains("recipehost.example")) {
                                ((MainActivity) context).handleDeepLink(recipes.get(recipeIndex).getShortCode(),
                                        recipes.get(recipeIndex).getRecipeName(), false,navController);
                            }else {
                                try {
                                    if (BaseValues.newTransition) {
                                        Bundle args = new Bundle();
                                        Recipe recipe = RecipeDetailAdapter.this.recipes.get(recipeIndex);
                                        try {
                                            // The current page's pop-in ad JSON is copied into the
                                            // next recipe before it is passed on.
                                            recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        args.putSerializable("recipe", recipe);
                                        navController.navigate(com.garrivia.dietrecipes.R.id.recipeFragmentDestination, args,
                                                new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)
                                                        .build());
                                    }else {
                                        FragmentTransaction ft = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                        RecipeFragment myFragment = new RecipeFragment();
                                        try {
                                            ft.setCustomAnimations(android.R.anim.slide_in_left,
                                                    android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Bundle args = new Bundle();
                                        Recipe recipe = RecipeDetailAdapter.this.recipes.get(recipeIndex);
                                        try {
                                            recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        args.putSerializable("recipe", recipe);
                                        myFragment.setArguments(args);
                                        ft.replace(com.garrivia.dietrecipes.R.id.frame_container, myFragment);
                                        ft.addToBackStack(recipe.getRecipeName());
                                        try {
                                            BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded",
                                                    "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Only the fragment-transaction path records the opened
                                        // recipe as currentPage = index + 1, which the next page's
                                        // adapter reads as its skip.
                                        try {
                                            ((MainActivity) context).currentPage = recipeIndex + 1;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ft.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holder for cocktailItem: a card and value per attribute, plus the description, the
     * temperature and the equipment list.
     */
    public static class CocktailViewHolder extends RecyclerView.ViewHolder {
        public TextView headingText;
        public TextView potSizeValue;
        public TextView bakingMethodValue;
        public TextView dietTypeValue;
        public TextView difficultyValue;
        RelativeLayout strengthLayout;
        LinearLayout tempLayout;
        CardView strengthCard;
        CardView originCard;
        CardView potSizeCard;
        CardView bakingMethodCard;
        CardView dietTypeCard;
        CardView difficultyCard;
        public TextView descText;
        public TextView equipHeading;
        RecyclerView equipList;
        public TextView strengthValue;
        public TextView originValue;
        public TextView servesValue;
        public TextView tempValue;
        public TextView tempText;

        public CocktailViewHolder(View v) {
            super(v);
            descText = v.findViewById(com.garrivia.dietrecipes.R.id.descCocktailsText);
            strengthValue = v.findViewById(com.garrivia.dietrecipes.R.id.strength__cock_Val);
            originValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_cock_origin);
            potSizeValue = v.findViewById(com.garrivia.dietrecipes.R.id.pot_size_Val);
            bakingMethodValue = v.findViewById(com.garrivia.dietrecipes.R.id.baking_method_Val);
            dietTypeValue = v.findViewById(com.garrivia.dietrecipes.R.id.diet_type_Val);
            difficultyValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_difficulty);
            servesValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_cock_Serves);
            equipHeading = v.findViewById(com.garrivia.dietrecipes.R.id.equipHeadingText);
            equipList = v.findViewById(com.garrivia.dietrecipes.R.id.cocktailEquips);
            strengthLayout = v.findViewById(com.garrivia.dietrecipes.R.id.strength_layout);
            strengthCard = v.findViewById(com.garrivia.dietrecipes.R.id.strength_card);
            originCard = v.findViewById(com.garrivia.dietrecipes.R.id.origin_card);
            potSizeCard = v.findViewById(com.garrivia.dietrecipes.R.id.pot_size_card);
            bakingMethodCard = v.findViewById(com.garrivia.dietrecipes.R.id.baking_method_card);
            dietTypeCard = v.findViewById(com.garrivia.dietrecipes.R.id.diet_type_card);
            difficultyCard = v.findViewById(com.garrivia.dietrecipes.R.id.difficulty_card);
            headingText = v.findViewById(com.garrivia.dietrecipes.R.id.headingText);
            tempText = v.findViewById(com.garrivia.dietrecipes.R.id.tempText);
            tempValue = v.findViewById(com.garrivia.dietrecipes.R.id.tempValText);
            tempLayout= v.findViewById(com.garrivia.dietrecipes.R.id.tempLayout);

        }
    }

    /**
     * Holder for the calorie row: a value and a label per nutrient.
     */
    public static class CalorieViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue;
        public TextView fatValue;
        public TextView calLabel;
        public TextView proteinValue;
        public TextView proteinLabel;
        public TextView carbsValue;
        public TextView carbsLabel;
        public TextView fatLabel;

        public CalorieViewHolder(View v) {
            super(v);
            calValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_cal);
            calLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_cal);
            fatValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_fat);
            fatLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_fat);
            proteinValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_protien);
            proteinLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_protien);
            carbsValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_carbs);
            carbsLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_carbs);

        }
    }


    /**
     * Holder for the comments row, with three fixed comment slots.
     */
    public static class CommentsHolder extends RecyclerView.ViewHolder {
        public TextView comment1Text;
        public TextView user1Name;
        public TextView comment2Text;
        public TextView user2Name;
        public TextView comment3Text;
        public TextView user3Name;
        public TextView commentsHeader;
        public TextView commentsTitle;
        public TextView writeNewButton;

        LinearLayout commentsContainer;

        public RelativeLayout comment1Layout;
        public RelativeLayout comment2Layout;
        public RelativeLayout comment3Layout;

        public CommentsHolder(View view) {
            super(view);
            comment1Text = view.findViewById(com.garrivia.dietrecipes.R.id.commentscomment1);
            user1Name = view.findViewById(com.garrivia.dietrecipes.R.id.commentsUser1);
            comment2Text = view.findViewById(com.garrivia.dietrecipes.R.id.commentscomment2);
            user2Name = view.findViewById(com.garrivia.dietrecipes.R.id.commentsUser2);
            comment3Text = view.findViewById(com.garrivia.dietrecipes.R.id.commentscomment3);
            user3Name = view.findViewById(com.garrivia.dietrecipes.R.id.commentsUser3);
            commentsHeader = view.findViewById(com.garrivia.dietrecipes.R.id.commentsHeader);
            commentsTitle = view.findViewById(com.garrivia.dietrecipes.R.id.commentsTitle);
            commentsContainer = view.findViewById(com.garrivia.dietrecipes.R.id.comment_rel);
            writeNewButton = view.findViewById(com.garrivia.dietrecipes.R.id.commentsWriteNew);
            comment1Layout = (RelativeLayout) view.findViewById(com.garrivia.dietrecipes.R.id.comments_layout1);
            comment2Layout = (RelativeLayout) view.findViewById(com.garrivia.dietrecipes.R.id.comments_layout2);
            comment3Layout = (RelativeLayout) view.findViewById(com.garrivia.dietrecipes.R.id.comments_layout3);
        }
    }

    /**
     * Holder for the dmca row; reportLayout opens the report page.
     */
    public static class ReportHolder extends RecyclerView.ViewHolder {
        LinearLayout reportLayout;
        TextView ingredientText;

        ReportHolder(View view) {
            super(view);

            reportLayout = view.findViewById(com.garrivia.dietrecipes.R.id.report_rel);
            ingredientText = view.findViewById(com.garrivia.dietrecipes.R.id.ingretextPOP1212);
        }
    }

    /**
     * Holder for the nativead row: the tappable ad area and its image.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;
        public NativeAdHolder(View view) {
            super(view);
            adLayout = view.findViewById(com.garrivia.dietrecipes.R.id.relTapNativeAd);
            adImage = view.findViewById(com.garrivia.dietrecipes.R.id.nativeAdImg);
        }
    }

    public static class ImageSlideViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView textView;
        public TextView imagesTitle;
        public LinearLayout linearLayout;
        public HorizontalScrollView horizontalScroll;

        public ImageSlideViewHolder(View view) {
            super(view);
            cardView = view.findViewById(com.garrivia.dietrecipes.R.id.card_view);
            textView = view.findViewById(com.garrivia.dietrecipes.R.id.textView);
            imagesTitle = view.findViewById(com.garrivia.dietrecipes.R.id.imagesTitle);
            horizontalScroll = view.findViewById(com.garrivia.dietrecipes.R.id.horizontal_scroll);
            // The container id comes from the com.garvatia resource class, unlike every other
            // lookup here, which uses com.garrivia.dietrecipes.R. The inflated layout must contain
            // that id, or linearLayout is null.
            linearLayout = view.findViewById(com.garvatia.R.id.linear);

        }
    }

    /**
     * Horizontal strip of explore categories; each card shows the category's image and name and
     * opens it on tap.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<Category> categories;

        public CategoryAdapter(ArrayList<Category> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            try {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_card_explore, parent, false);
                return new CategoryCardHolder(v);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {

            try {
                CategoryCardHolder card = (CategoryCardHolder) holder;
                card.favouriteButtonLayout.setVisibility(View.VISIBLE);

                try {


                    // A category without an image URL hides the image view.
                    if (this.categories.get(position).getImgUrl() == null || this.categories.get(position).getImgUrl().isEmpty()) {
                        card.recipeImage.setVisibility(View.GONE);
                    } else {
                        getImageLoader(RecipeDetailAdapter.this).displayImage(categories.get(position).getImgUrl(), card.recipeImage);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {


                    card.recipeCountLabel.setText( this.categories.get(position).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                card.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A db name containing the checked site string is a link and goes to
                        // MainActivity's deep-link handler; anything else opens a GridFragment
                        // with the category and type "category".
                        try {

                            // Categories that point at the recipe site are opened as links
                            if (categories.get(position).getDbname().contains("recipes.example")) {
                                ((MainActivity) context).handleDeepLink(categories.get(position).getDbname(),categories.get(position).getName(),false,navController);

                            } else {
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    Category mcategory = categories.get(position);
                                    Log.d("itemcat", "mcategory: " + mcategory.getDbname());

                                    Log.d("itemcat", "mcategory: " + mcategory.getName());

                                    bundle.putSerializable("category", mcategory);
                                    bundle.putString("type", "category");

                                    navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();

                                    Fragment fragment = new GridFragment();

                                    try {
                                        transaction.setCustomAnimations(
                                                android.R.anim.slide_in_left,
                                                android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    Bundle bundle = new Bundle();
                                    Category mcategory = categories.get(position);
                                    bundle.putSerializable("category", mcategory);
                                    bundle.putString("type", "category");
                                    fragment.setArguments(bundle);

                                    transaction.replace(R.id.frame_container, fragment);
                                    transaction.addToBackStack(mcategory.getName());
                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        class CategoryCardHolder extends RecyclerView.ViewHolder {
            final TextView recipeCountLabel;
            final ImageView recipeImage;
            final CardView favouriteButtonLayout;


            public CategoryCardHolder(View v) {
                super(v);
                recipeCountLabel = (TextView) v.findViewById(R.id.recipe_count_label);
                recipeImage = (ImageView) v.findViewById(R.id.recipe_img);
                favouriteButtonLayout = (CardView) v.findViewById(R.id.favourite_button_layout);


            }
        }

        @Override
        public int getItemCount() {
            try {
                return categories.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }


    /**
     * Plain list of equipment names for the cocktail row.
     */
    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> equipments;

        public EquipmentAdapter(ArrayList<String> ingredients) {
            Log.d("equipments", ingredients.size() + " is total  size");
            this.equipments = ingredients;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            try {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cocktail_equip_content, parent, false);
                return new EquipmentHolder(v);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            EquipmentHolder card = (EquipmentHolder) holder;
            // Each row shows one split part as is, spaces included.
            card.equipmentText.setText(equipments.get(position));
        }

        @Override
        public int getItemCount() {
            return equipments.size();
        }

        class EquipmentHolder extends RecyclerView.ViewHolder {
            final TextView equipmentText;

            public EquipmentHolder(View v) {
                super(v);
                equipmentText = (TextView) v.findViewById(R.id.cocktailEquipText);

            }
        }


    }


    /**
     * Rows for the ingredient converter dialog; tapping one opens the converter page for that
     * ingredient.
     */
    public class ConverterAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;
        final int count;
        Dialog dialog;

        public ConverterAdapter(Context context, int resourceId, ArrayList<String> items, int count, Dialog mDialog) {
            super(context, resourceId, items);
            this.count = count;
            this.items = items;
            this.dialog = mDialog;
        }


        @Override
        public int getCount() {
            // The row count is the count passed in, not the backing list's size; showIngredients
            // passes the full ingredient count.
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row and does not reuse convertView.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = new View(context);

            // Get view for row item
            rowView = inflater.inflate(R.layout.converter_text_layout, null);

            try {

                final String ingredient = items.get(position);

                TextView ingredientText = (TextView) rowView.findViewById(R.id.ingretextPOP);
                try {
                    rowView.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ingredientText.setText(ingredient);

                // Even rows get a light grey background.
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));

                }
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The dialog closes first, then the converter opens.
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                // Converter page: a Base64-decoded base with its own query, the
                                // URL-encoded ingredient as ing, the short code and the shared
                                // parameters, titled with the convert label.
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode()
                                        +getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());
                                bundle.putString("title",context.getString(R.string.convert));
                                navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }
                           else{
                                NewSearchWebViewFragment recipeFragment = new NewSearchWebViewFragment();
                                Bundle args = new Bundle();

                                args.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode()+getBaseValues(RecipeDetailAdapter.this).append_UrlParameters());
                                args.putString("title",context.getString(R.string.convert));

                                recipeFragment.setArguments(args);

                                FragmentTransaction transaction = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                transaction.setCustomAnimations(
                                        android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                                transaction.replace(R.id.frame_container, recipeFragment, "Convert");
                                transaction.addToBackStack("Convert");
                                transaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");

                            }
                            // Records through the public expanded flag that the converter was
                            // opened.
                            expanded=true;

                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Convert",  recipe.getRecipeName() + " #" + recipe.getShortCode(), false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

    }





    /**
     * Builds and saves the PDF on a background thread, then prints it or offers to open it on the
     * main thread.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        PdfDocument pdfDocument;
        String action;

        public PdfExportTask(String act) {
            this.action = act;
        }


        boolean success = false;

        protected void onPreExecute() {

        }

        protected Void doInBackground(Void... args) {
            try {

                Bitmap imageBitmap = null;
                // Only the "save1" action embeds the cached recipe image
                if (action.equals("save1")) {
                    // generatePdf is called in this class only with "print" or "save", so those
                    // documents carry no picture. When an image is requested, it is the first
                    // bitmap the loader holds in memory for the image URL.
                    try {
                        List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache());
                        imageBitmap = list.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The footer is the public recipe link built from the short code.
                pdfDocument = createPdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipes.example/recipe/" + recipe.getShortCode(), imageBitmap, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);

                if (pdfDocument != null) {
                    // success stays false when building or saving fails, and onPostExecute then
                    // does nothing.
                    success = savePdf(recipe.getRecipeName(), pdfDocument);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                if (success) {
                    // print hands the saved file to printRecipe, save asks whether to open it, and
                    // any other action only saves.
                    if (action.equals("print")) {
                        printRecipe(context, recipe.getRecipeName());
                    } else if (action.equals("save")) {
                        askToOpenPdf();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to rescale the ingredients to a new serving count, stores the result and, if
     * the recipe is in the shopping list, rewrites its entries.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {

        boolean updated = false;
        int servings;


        public ServingsUpdateTask(int servings) {
            this.servings = servings;
        }

        protected void onPreExecute() {
            // Shows a calculating message before the request starts.
            try {
                ((MainActivity) context).showSnackbar(context.getString(R.string.calculating), false, null,"","");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Void doInBackground(Void... args) {

            try {
                // Query: adjust is the requested servings and code the short code, on a
                // Base64-decoded base address plus the shared parameters.
                getBaseValues(RecipeDetailAdapter.this).get_syncObj().get(new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) + "&adjust=" + servings + "&code=" + recipe.getShortCode()+getBaseValues(RecipeDetailAdapter.this).append_UrlParameters(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        try {
                            String result = new String(response);
                            JSONObject serializableObject = new JSONObject(result);
                            // setNewIngredientsServing applies the scaled ingredients; updated is
                            // what it returns, and stays false when the response does not parse.
                            updated = recipe.setNewIngredientsServing(serializableObject.getString("ingredients"), servings);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {


                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                String message = context.getString(R.string.serves_changed);
                try {
                    // On success the scaled ingredients and servings are saved to the recipes
                    // database under the short code.
                    if (updated) {

                        getCommentsDataSource(RecipeDetailAdapter.this).open();
                        // Re-reads whether the recipe has any shopping-list entries, since those
                        // entries are about to be rewritten.
                        inShoppingList = getCommentsDataSource(RecipeDetailAdapter.this).checkRecipeInShoppingList(recipe.getRecipeName());
                        getCommentsDataSource(RecipeDetailAdapter.this).close();

                        try {
                            getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations.openWritable();
                            getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations.updateIngredientsServings(recipe.getIngredients(), recipe.getServings(), recipe.getShortCode());

                            getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Rebuild the shopping list entries from the rescaled ingredients
                        if (inShoppingList) {
                            try {
                                message += (" , " + context.getString(R.string.shoplist_updated));

                                getCommentsDataSource(RecipeDetailAdapter.this).open();
                                try {
                                    // All of the recipe's entries are deleted and then re-created
                                    // from the scaled text for the ingredient indexes that were
                                    // checked, with apostrophes stripped; the check flags
                                    // themselves stay as they were.
                                    getCommentsDataSource(RecipeDetailAdapter.this).deleteAllComments(recipe.getRecipeName());


                                } catch (Exception pex) {
                                    pex.printStackTrace();
                                }

                                int i = 0;
                                for (String ingredient : recipe.getIngredientsArrayList()) {

                                    if (ingredientChecked.get(i)) {
                                        getCommentsDataSource(RecipeDetailAdapter.this).createComment((getApostrophePattern().matcher(ingredient)).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());

                                    }
                                    i++;
                                }


                                getCommentsDataSource(RecipeDetailAdapter.this).close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ((MainActivity) context).showSnackbar(message, false, null,"","");

                    } else {
                        ((MainActivity) context).showSnackbar("Sorry, Failed to update servings", false, null,"","");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rebinds every row so the rescaled ingredients show.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
