package app.recipe.detail;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.dietrecipes.R;
import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;
import navigation.NavigationController;
import result.ResultLauncher;

// Adapter for the recipe detail screen.
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", 16);
    private static final Pattern DOUBLE_STAR_PATTERN = Pattern.compile("\\*\\*");
    boolean shoppingToggled;
    boolean wearToggled;
    boolean printToggled;
    boolean otherToggled;
    boolean isPageLoading;
    boolean isFavouriteLoaded;
    boolean imagePending;
    private int selectedIndex = 0;
    public boolean expanded = false;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    int tabCount = 0;
    /**
     * These arrays hold at most 100 entries each.
     */
    String[] stepLabels = new String[100];
    String[] ingredientNames = new String[100];
    boolean loading = false;
    boolean isBookmarked = false;
    boolean firstLoad = false;
    int collectionMode = 0;
    Boolean allIngredientsChecked;
    ArrayList<Boolean> ingredientChecked;
    Boolean inShoppingList;
    boolean isExpanded;
    boolean isHidden;
    boolean isRefreshing;
    int itemCount;
    Boolean isFavourite;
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
    private Integer adPosition;
    private UserComments userComment;
    boolean isRefreshing2;
    Context context;
    Boolean forked;
    final ArrayList<Integer> recipeIds;
    final ArrayList<String> viewTypes;
    private final BaseValues baseValues;
    final Recipe recipe;
    private final androidx.fragment.app.G_2 fragmentManager;
    Activity activity;
    public boolean premium;
    RecyclerView recyclerView;
    final View rootView;
    ArrayList<SparkleRecipeData> sparkleRecipes;
    private ResultLauncher<Intent> shareLauncher;
    ArrayList<Recipe> recipes;
    private ImageLoader imageLoader;
    View footerView;
    RecipeFragment recipeFragment;
    NavigationController navController;
    private final CommentsDataSource commentsDataSource;
    DB_Sqlite_Operations database;
    DisplayImageOptions defaultImageOptions;
    DisplayImageOptions nativeImageOptions;

    public RecipeDetailAdapter(Context context, Recipe recipe, ArrayList<Integer> arrayList, ArrayList<String> arrayList2, int i, BaseValues baseValues, Boolean bool, View view, Typeface typeface, Typeface typeface2, Typeface typeface3, Typeface typeface4, Typeface typeface5, androidx.fragment.app.G_2 fragment, ImageLoader imageLoader, View view2, RecipeFragment recipeFragment, boolean premium, RecyclerView recyclerView, Activity activity, Category category, NavigationController navController, ArrayList<SparkleRecipeData> arrayList3, ResultLauncher<Intent> launchLogResults) {
        Boolean bool2 = Boolean.FALSE;
        this.allIngredientsChecked = bool2;
        this.ingredientChecked = new ArrayList<>();
        this.inShoppingList = bool2;
        this.isExpanded = false;
        this.isHidden = false;
        this.isRefreshing = false;
        this.itemCount = 0;
        this.isFavourite = bool2;
        this.extraCount = -1;
        this.fieldCount = -1;
        this.commentsPosition = -1;
        this.imagesPosition = -1;
        this.isVisible = false;
        this.isDirty = false;
        this.selectedCollection = null;
        this.isPremium = bool2;
        this.imageKey = "img";
        this.viewType = 0;
        this.itemCount2 = 0;
        this.variantCount = 0;
        this.sharedNames = new ArrayList<>(2);
        this.layoutMode = "normal";
        this.isReady = bool2;
        this.pageNumber = 0;
        this.isNew = bool2;
        this.isChecked = bool2;
        this.isEnabled = bool2;
        this.isPinned = bool2;
        this.tagArray = null;
        this.counter = 0;
        this.retryCount = 0;
        this.filterText = null;
        this.sectionNames = new ArrayList<>(2);
        this.itemNames = new ArrayList<>(21);
        this.isSaved = bool2;
        this.wasShown = false;
        this.adPosition = -1;
        this.userComment = null;
        this.isRefreshing2 = false;
        this.context = context;
        this.forked = bool;
        this.recipeIds = arrayList;
        this.viewTypes = arrayList2;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragment;
        this.activity = activity;
        this.premium = premium;
        this.recyclerView = recyclerView;
        this.rootView = view;
        this.sparkleRecipes = arrayList3;
        this.shareLauncher = launchLogResults;
        // If the context is not a MainActivity, the cast throws, recipes stays null and
        // selectedIndex keeps 0.
        try {
            MainActivity mainActivity = (MainActivity) context;
            this.recipes = MainActivity.recipeList;
            this.selectedIndex = mainActivity.currentPage;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.footerView = view2;
        this.recipeFragment = recipeFragment;
        this.navController = navController;
        CommentsDataSource commentsDataSource = new CommentsDataSource(context);
        this.commentsDataSource = commentsDataSource;
        commentsDataSource.open();
        this.database = baseValues.db_sqlite_operations;
        this.inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        int size = recipe.getIngredientsArrayList().size();
        // The forked flag decides the short code used for collections, e.g. "abc" becomes
        // "abc-fork" when forked and stays "abc" otherwise. The collection upload and the
        // collection insert read this value, while the favourite upload reads the plain short
        // code.
        try {
            if (bool.booleanValue()) {
                recipe.setShort_code_original(recipe.getShortCode() + "-fork");
            } else {
                recipe.setShort_code_original(recipe.getShortCode());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // On the normal paths ingredientChecked gets exactly one entry per ingredient, in the same
        // order as the ingredient list, so positions line up with the ingredient rows.
        if (this.inShoppingList.booleanValue()) {
            boolean missing = false;
            try {
                for (int i2 = 0; i2 < size; i2++) {
                    // Apostrophes are removed before the lookup, e.g. "baker's yeast" is checked
                    // as "bakers yeast", together with the recipe name.
                    if (commentsDataSource.checkDuplicate(APOSTROPHE_PATTERN.matcher((CharSequence) recipe.getIngredientsArrayList().get(i2)).replaceAll(""), recipe.getRecipeName())) {
                        this.ingredientChecked.add(i2, true);
                    } else {
                        this.ingredientChecked.add(i2, false);
                        missing = true;
                    }
                }
                // Only when no ingredient is missing does allIngredientsChecked become true. A
                // recipe with zero ingredients also ends up true here.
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
            for (int i4 = 0; i4 < size; i4++) {
                this.ingredientChecked.add(false);
            }
        }
        // The data source is opened in this constructor and closed once all lookups are done. Any
        // later use must open it again.
        commentsDataSource.close();
        try {
            // Both option sets cache on disk and in memory and fade images in over 800 ms. Only
            // the default set shows the placeholder while loading, on an empty URI and on failure.
            this.defaultImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.recipe_default2).showImageOnFail(R.drawable.recipe_default2).showImageOnLoading(R.drawable.recipe_default2).build();
            this.nativeImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true).build();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The comments and sync tasks start only when online at construction, and this adapter
        // does not retry them later.
        if (BaseValues.isOnline(context, false)) {
            try {
                new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                new SyncRecipesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * These static accessors give the inner listener and task classes access to private state and
     * methods.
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

    static ResultLauncher getShareLauncher(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.shareLauncher;
    }

    static androidx.fragment.app.G_2 getFragmentManager(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.fragmentManager;
    }

    static UserComments getUserComment(RecipeDetailAdapter recipeDetailAdapter) {
        return recipeDetailAdapter.userComment;
    }

    static void setUserComment2(RecipeDetailAdapter recipeDetailAdapter, UserComments userComments) {
        recipeDetailAdapter.userComment = userComments;
    }

    static void uploadCollectionsOf(RecipeDetailAdapter recipeDetailAdapter, Recipe recipe, ArrayList arrayList, String str, int i, String str2) {
        recipeDetailAdapter.uploadRecipeCollections(recipe, arrayList, str, i, str2);
    }

    static void uploadFavouriteOf(RecipeDetailAdapter recipeDetailAdapter, int i, Recipe recipe) {
        recipeDetailAdapter.uploadFavourite(i, recipe);
    }

    static void showCollectionsDialogOf(RecipeDetailAdapter recipeDetailAdapter, ArrayList arrayList) {
        recipeDetailAdapter.showCollectionsDialog(arrayList);
    }

    static void shareToWatchOf(RecipeDetailAdapter recipeDetailAdapter) {
        recipeDetailAdapter.shareToWatch();
    }

    static Pattern getApostrophePattern() {
        return APOSTROPHE_PATTERN;
    }

    static PdfDocument createPdf(String s, String str, String str2, String str3, Bitmap bitmap, ArrayList arrayList, ArrayList arrayList2, Context context) {
        return createRecipePdf(s, str, str2, str3, bitmap, arrayList, arrayList2, context);
    }

    // Sends the recipe's collections to the server; on success a new collection is marked as synced.
    private void uploadRecipeCollections(Recipe recipe, ArrayList<String> arrayList, String str, int i, String str2) {
        try {
            String str3 = "";
            // Names are joined with commas, not escaped, and the whole string is URL-encoded once,
            // e.g. ["Soups","Quick"] gives "Soups,Quick". A null or empty list sends an empty
            // collections value.
            if (arrayList != null && arrayList.size() > 0) {
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    try {
                        if (i2 != 0) {
                            str3 = str3 + ",";
                        }
                        str3 = str3 + arrayList.get(i2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The shared parameters from append_UrlParameters sit between added_time and
            // collections in the query.
            String str4 = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?code=" + URLEncoder.encode(recipe.getShort_code_original()) + "&added_time=" + URLEncoder.encode(str2) + this.baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(str3);
            this.baseValues.get_asyncObj().get(str4, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headerArr, byte[] errorResponse, Throwable error) {
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headerArr, byte[] bArr) {
                    try {
                        // Only an upload called with 1 records the named collection as synced.
                        // Failures are ignored, so an unsent collection is never marked as synced.
                        if (i == 1) {
                            RecipeDetailAdapter.getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.openWritable();
                            RecipeDetailAdapter.getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.insertSyncedCollections(str, recipe.getShort_code_original());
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
        // The page parameter is the plain short code, not the forked one, so a forked recipe's
        // favourite is sent under its base code.
        String str = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?type=setFavourite&page=" + recipe.getShortCode() + "&favstatus=" + i + this.baseValues.append_UrlParameters();
        this.baseValues.get_asyncObj().get(str, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i2, Header[] headerArr, byte[] errorResponse, Throwable error) {
            }

            @Override
            public void onRetry(int i2) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i2, Header[] headerArr, byte[] bArr) {
                try {
                    RecipeDetailAdapter.this.database.openWritable();
                    // The local favourite row is written only after the server call succeeds. On
                    // failure local state stays as it was.
                    RecipeDetailAdapter.this.database.insertFavourite(recipe, i, 1);
                    RecipeDetailAdapter.this.database.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills and shows the collections bottom sheet on MainActivity. If the context is another
     * type, the cast fails, the outer catch takes it and nothing is shown.
     */
    private void showCollectionsDialog(ArrayList<String> arrayList) {
        try {
            // The existing names are read once when the sheet opens. Names created while it is
            // open are not in this list.
            final ArrayList allCollectionNames = this.baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // Mode 0 makes the card act as cancel and mode 1 as create. The reset keeps a previous
            // sheet's mode from carrying over.
            this.collectionMode = 0;
            LinearLayout linearLayout = (LinearLayout) ((MainActivity) this.context).bottomSheet.findViewById(R.id.linCollections);
            try {
                linearLayout.removeAllViews();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                this.imageLoader.displayImage(this.recipe.getImgUrl(), (ImageView) ((MainActivity) this.context).bottomSheet.findViewById(R.id.newCollectionImageView));
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
            final TextView textView = (TextView) ((MainActivity) this.context).bottomSheet.findViewById(R.id.moreButton);
            TextView headingView = (TextView) ((MainActivity) this.context).bottomSheet.findViewById(R.id.catHeading);
            final CardView cardView = (CardView) ((MainActivity) this.context).bottomSheet.findViewById(R.id.moreCardView);
            try {
                // Colour index 3 of topchip_colors marks the idle card and index 0 marks create
                // mode. The array needs at least four entries.
                cardView.setCardBackgroundColor(this.context.getResources().getIntArray(R.array.topchip_colors)[3]);
            } catch (Exception exception3) {
                exception3.printStackTrace();
            }
            final EditText editText = (EditText) ((MainActivity) this.context).bottomSheet.findViewById(R.id.newCollectionEdittext);
            try {
                editText.setVisibility(View.VISIBLE);
            } catch (Exception exception4) {
                exception4.printStackTrace();
            }
            LayoutInflater.from(this.context);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A collection is created only in mode 1. In mode 0 the card just
                        // refreshes the sheet.
                        if (RecipeDetailAdapter.this.collectionMode == 1) {
                            Collection collection = new Collection();
                            collection.setName(editText.getText().toString());
                            // One millisecond timestamp serves as both the stored creation time
                            // and the added_time sent to the server.
                            String valueOf = String.valueOf(System.currentTimeMillis());
                            RecipeDetailAdapter.getBaseValues(RecipeDetailAdapter.this).db_sqlite_operations_collections.insertCollection(collection, RecipeDetailAdapter.this.recipe.getImgUrl(), RecipeDetailAdapter.this.recipe.getShort_code_original(), RecipeDetailAdapter.this.recipe.getRecipeName(), valueOf);
                            // collectionNames keeps growing across created collections, so each
                            // upload sends the full list built so far in this adapter.
                            RecipeDetailAdapter.this.collectionNames.add(collection.getName());
                            RecipeDetailAdapter recipeDetailAdapter = RecipeDetailAdapter.this;
                            recipeDetailAdapter.uploadRecipeCollections(recipeDetailAdapter.recipe, recipeDetailAdapter.collectionNames, collection.getName(), 1, valueOf);
                        }
                        ((MainActivity) RecipeDetailAdapter.this.context).updateBottomSheet(true);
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
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Create mode needs non-empty text that matches no existing name, either as
                    // typed or lowercased. With an existing "soups", typing "Soups" switches back
                    // to cancel, but with an existing "Soups", typing "soups" still allows
                    // creation.
                    if (!charSequence.toString().isEmpty() && !allCollectionNames.contains(charSequence.toString()) && !allCollectionNames.contains(charSequence.toString().toLowerCase())) {
                        try {
                            textView.setText(R.string.done_label);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        try {
                            RecipeDetailAdapter.this.collectionMode = 1;
                            cardView.setCardBackgroundColor(RecipeDetailAdapter.this.context.getResources().getIntArray(R.array.topchip_colors)[0]);
                            return;
                        } catch (Exception exception2) {
                            exception2.printStackTrace();
                            return;
                        }
                    }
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
            ((MainActivity) this.context).updateBottomSheet(false);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View view, boolean z) {
                    // Showing the keyboard is posted to the view's queue so it runs after the
                    // focus change is done. It runs whenever focus changes, since the focus flag
                    // is not checked.
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((InputMethodManager) RecipeDetailAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 1);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
                }
            });
            try {
                // Requesting focus fires the listener above, which opens the keyboard for the name
                // field.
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
        try {
            String thumb_url = this.recipe.getThumb_url();
            ArrayList directionsArrayList = this.recipe.getDirectionsArrayList();
            // The notification uses the "Others" channel. On Android 8 and later it only appears
            // if that channel exists.
            NotificationCompat.Builder largeIcon = new NotificationCompat.Builder(this.context, "Others").setSmallIcon(R.drawable.ic_watch).setContentTitle(this.recipe.getRecipeName()).setContentText("Swipe to read directions on watch");
            try {
                // A large icon is set only when the thumbnail bitmap is already in the memory
                // cache. An empty result makes get(0) throw, and the notification is posted
                // without one.
                largeIcon.setLargeIcon((Bitmap) MemoryCacheUtils.findCachedBitmapsForImageUri(thumb_url, ImageLoader.getInstance().getMemoryCache()).get(0));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            ArrayList<Notification> arrayList = new ArrayList<>();
            // Each direction becomes one page titled like "Step 2 of 5". With no directions, only
            // the share page is added.
            for (int i = 0; i < directionsArrayList.size(); i++) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle("Step " + (i + 1) + " of " + directionsArrayList.size()).bigText((CharSequence) directionsArrayList.get(i));
                arrayList.add(new NotificationCompat.Builder(this.context, "Others").setStyle(bigTextStyle).build());
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setFlags(268435456);
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", "#recipes https://share.example/recipes #recipeapp");
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, new Intent(), 1140850688);
            arrayList.add(new NotificationCompat.Builder(this.context, "Others").addAction(R.drawable.ic_share_grey600_24dp, "share", pendingIntent).build());
            Notification notification = largeIcon.extend(new NotificationCompat.WearableExtender().addPages(arrayList)).build();
            // The fixed id 1 means each new share replaces the previous watch notification.
            NotificationManagerCompat.from(this.context).notify(1, notification);
            Snackbar.make(this.rootView, this.context.getString(R.string.available_on_watch), 0).show();
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }
}
