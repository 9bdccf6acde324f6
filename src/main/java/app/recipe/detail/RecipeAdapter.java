/*
 * Drives a RecyclerView grid of recipe cards for a category, search or other list. The grid can
 * also hold a category top card, top-category chips (one per item or wrapped in a flexbox) and, at
 * a fixed slot, a horizontal article strip. Two parallel lists decide each item: cardTypes gives
 * the card kind for each adapter position, and cardPositions gives the index into recipes or
 * topChips. Recipe taps go through onRecipeClick, which either opens the recipe via openRecipe or
 * shows an interstitial whose RecipeAdCallback opens it later. Following a category flips a local
 * flag first; followCategory then confirms it with the server or reverts it.
 */
package app.recipe.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import models.ArticleItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import org.json.JSONArray;

import cz.msebera.android.httpclient.Header;

public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These static helpers let the listeners defined below read and write the private following
     * flag, category, chips, fragment manager and base values, and run followCategory.
     */
    static boolean isFollowing(RecipeAdapter adapter) {
        return adapter.following;
    }

    static BaseValues getBaseValues(RecipeAdapter adapter) {
        return adapter.baseValues;
    }

    static Category getCategory(RecipeAdapter adapter) {
        return adapter.category;
    }

    static FragmentManager getFragmentManager(RecipeAdapter adapter) {
        return adapter.fragmentManager;
    }

    static JSONArray getTopChips(RecipeAdapter adapter) {
        return adapter.topChips;
    }

    static void setFollowing(RecipeAdapter adapter, boolean following) {
        adapter.following = following;
    }

    static void syncFollow(RecipeAdapter adapter, boolean follow) {
        adapter.followCategory(follow);
    }

    NavController navController;
    /**
     * Chip entries are JSON objects read through their "name" and "category" keys.
     */
    private final JSONArray topChips;
    private final String listType;
    /**
     * Shown on the top card; 0 is displayed as "-".
     */
    private int recipeCount;
    private final Category category;
    InterstitialAd interstitialAd;
    private final ArrayList<Recipe> recipes;
    private final BaseValues baseValues;
    private final FragmentManager fragmentManager;
    /**
     * Card kind per adapter position, such as "topCard", "topChip" or "topChipList". Any other
     * kind gets a recipe card unless it falls on the article slot.
     */
    private final ArrayList<String> cardTypes;
    /**
     * Data index per adapter position, parallel to cardTypes: it points into recipes for recipe
     * cards and into topChips for single chips.
     */
    private final ArrayList<Integer> cardPositions;
    private final ImageLoader imageLoader;
    GridFragment gridFragment;
    boolean showCards;
    Context context;
    MainActivity mainActivity;
    private int[] dimensions;
    private ArrayList<Integer> pendingPositions = new ArrayList<>();
    /**
     * Follower count already formatted for display by the constructor or updateCounts.
     */
    private String countLabel;
    private boolean following = false;
    /**
     * True when topChips has at least one entry; it moves the article slot from position 7 to 8.
     */
    private boolean hasTopChips = false;
    /**
     * Null until setArticles is called; while it is null, the article slot is hidden.
     */
    ArrayList<ArticleItem> articles = null;
    /**
     * Set after the article strip is first built, so later binds of that slot do not build it
     * again.
     */
    boolean articleLoaded = false;
    boolean articleEnabled;
    boolean showNewDownloaded;
    /**
     * Limits the search-list interstitial call in openRecipe to once per adapter instance.
     */
    boolean searchAdShown = false;

    /**
     * Separator inside forks durations, compiled once and reused on every bind.
     */
    private static final Pattern DOUBLE_ASTERISK_PATTERN = Pattern.compile("\\*\\*");

    /**
     * Only stores state. cardTypes and cardPositions must have the same length and order, because
     * getItemCount counts cardTypes and each bind reads both lists at the same index.
     */
    public RecipeAdapter(
            ArrayList<Recipe> recipeswC,
            JSONArray topChips,
            ArrayList<String> cardTypes,
            ArrayList<Integer> cardPositions,
            String listType,
            int[] widthX,
            Typeface typefacex,
            Typeface typefaceOpenSans,
            Typeface typeface,
            FragmentManager fm,
            ImageLoader imageLoadr,
            GridFragment gridFragment,
            boolean showCards,
            MainActivity mainActivity1,
            Category category,
            int recipeCount,
            int favCountt,
            BaseValues baseValues,
            boolean prefollowing,
            Context context,
            boolean showNewDownloaded,
            NavController navController,
            InterstitialAd interstitialAd, boolean articleEnabled) {
        Log.d("itempremium", "RecyclerAdapter: ");
        dimensions = widthX;
        recipes = recipeswC;
        this.topChips = topChips;
        this.interstitialAd = interstitialAd;
        // A null or empty chip array leaves hasTopChips false, which keeps the article slot at
        // position 7.
        try {
            if (topChips != null) {
                if (topChips.length() > 0)
                    hasTopChips = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.cardTypes = cardTypes;
        this.cardPositions = cardPositions;
        this.listType = listType;
        this.fragmentManager = fm;
        this.imageLoader = imageLoadr;
        this.gridFragment = gridFragment;
        this.showCards = showCards;
        this.context = context;
        this.mainActivity = mainActivity1;
        this.navController = navController;
        this.category = category;
        countLabel = "0";
        this.articleEnabled = articleEnabled;
        // Follower counts above 10000 are shown in thousands with integer division: 15432 becomes
        // "15K", while 10000 itself stays "10000".
        try {
            if (favCountt > 10000) {
                countLabel = favCountt / 1000 + "K";
            } else {
                countLabel = String.valueOf(favCountt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.recipeCount = recipeCount;
        this.baseValues = baseValues;
        this.following = prefollowing;
        this.showNewDownloaded = showNewDownloaded;
    }

    /**
     * Chooses a layout per card kind. Because viewType equals the position,
     * cardTypes.get(viewType) gives this slot's kind. Search lists get their own top card layout;
     * a null listType uses the ordinary one. Anything that is neither a named kind nor the article
     * slot gets the recipe card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (cardTypes.get(viewType).equals("topCard")) {
            View itemView;
            if (listType != null && listType.equals("search")) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_top_card_search, parent, false);
            } else
            {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_top_card, parent, false);
            }
            holder = new TopCardHolder(itemView);
        } else if (cardTypes.get(viewType).equals("topChip")) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_topchip_new_chips_search, parent, false);
            holder = new ChipHolder(itemView);
        } else if (cardTypes.get(viewType).equals("topChipList")){
            View flexBoxView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.topchip_wrap_view_grid, parent, false);
            holder = new ChipListHolder(flexBoxView);
        }
        else if ((viewType == 7 && !hasTopChips && articleEnabled) || (viewType == 8 && hasTopChips && articleEnabled)) {

            Log.d("loadOrder"," inside article card show");
            View articleView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_recycler_view, parent, false);
            holder = new ArticleListHolder(articleView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_card_new, parent, false);

            holder = new RecipeCardHolder(itemView);
        }

        return holder;
    }

    /**
     * Binds by card kind. Every branch wraps its steps in try blocks, so a missing view or bad
     * data skips that step and the rest of the card still binds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Translates the adapter position into a data index. For example, with a top card at pos 0
        // and cardPositions [0, 0, 1], pos 2 shows recipes.get(1).
        final int position = cardPositions.get(pos);
        if (cardTypes.get(pos).equals("topCard")) {
            final TopCardHolder topCardHolder = (TopCardHolder) holder;
            // Top card binding depends on listType. A non-null value other than "search" fills
            // counts and the follow and download buttons; "search" hides the buttons and shows the
            // category name; null binds nothing.
            if (listType != null && !listType.equals("search")) {
                try {

                    try {
                        // The label and icon reflect the following flag at bind time, so they
                        // change after a flip only when this position is rebound.
                        if (following) {
                            topCardHolder.followCountLabel.setText(mainActivity.getString(R.string.following));
                            topCardHolder.followImage.setImageResource(R.drawable.mt_bookmarked);
                        } else {
                            topCardHolder.followCountLabel.setText(mainActivity.getString(R.string.follow));
                            topCardHolder.followImage.setImageResource(R.drawable.mt_addbookmark_plain);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        topCardHolder.categoryName.setText(category.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // When showNewDownloaded is set, the download button switches to the added
                        // icon and a "new downloaded" label.
                        if (showNewDownloaded) {
                            topCardHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.mt_shoppingadded));
                            topCardHolder.downloadCountLabel.setText(context.getString(R.string.new_downloaded));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                    // Starts a category download through the grid fragment. Premium users stop
                    // after the download and its analytics entry; others also log an ad-related
                    // analytics entry and may trigger logInterstitialShown.
                    topCardHolder.downloadButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The stored makeofflineclicked flag is read and then set to true, so
                            // the very first tap sees false and later taps see true. If reading
                            // the preference throws, the default true is kept.
                            boolean makeofflineclicked = true;
                            try {
                                makeofflineclicked = BaseValues.prefs.getBoolean("makeofflineclicked", false);
                                BaseValues.prefs.edit().putBoolean("makeofflineclicked",true).apply();
                            }
                            catch (Exception E)
                            {
                                E.printStackTrace();
                            }

                            try {
                                BaseValues.logAnalytics("download", "downloading fab clicked", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                if (BaseValues.premium) {
                                    gridFragment.downloadCategory();
                                    try {
                                        BaseValues.logAnalytics("download", "Premium user downloading category", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }

                                try {
                                    gridFragment.downloadCategory();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("download", "Watching Inter Ad", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // From the second download tap on, a non-premium user gets
                                // logInterstitialShown with the offline reason.
                                if (makeofflineclicked) {
                                    try {
                                        ((MainActivity)context).logInterstitialShown("making category offline");
                                    }
                                    catch (Exception E) {
                                        E.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });

                    topCardHolder.followButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Following needs a connection as reported by BaseValues.isOnline;
                            // offline taps show a snackbar and change nothing.
                            if (BaseValues.isOnline(mainActivity, true)) {

                                try {
                                    topCardHolder.followCountLabel.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The flag is flipped before the server call, and the new
                                    // value goes to followCategory, which flips it back if the
                                    // request fails or the reply lacks "true".
                                    setFollowing(RecipeAdapter.this, !isFollowing(RecipeAdapter.this));
                                    syncFollow(RecipeAdapter.this, isFollowing(RecipeAdapter.this));
                                    String followMsgg;
                                    // The snackbar text and analytics entry follow the new state:
                                    // unfollow puts the category name first, follow puts it last.
                                    // The followed case logs two analytics entries.
                                    if (!isFollowing(RecipeAdapter.this)) {
                                        followMsgg = getCategory(RecipeAdapter.this).getName() + " " + mainActivity.getString(R.string.unfollowingcategory_msg);
                                        try {

                                            BaseValues.logAnalytics("Following", "Category unfollowed", getCategory(RecipeAdapter.this).getDbname(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        followMsgg = mainActivity.getString(R.string.followingcategory_msg) + " " + getCategory(RecipeAdapter.this).getName();

                                        try {

                                            BaseValues.logAnalytics("Following", "Category followed", getCategory(RecipeAdapter.this).getDbname(), false);
                                            BaseValues.logAnalytics("Following", "Category homepage followed", getCategory(RecipeAdapter.this).getDbname(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    mainActivity.showSnackbar(followMsgg, false, null, "", "");


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                mainActivity.showSnackbar(mainActivity.getString(R.string.offline_to_follow), false, null, "", "");
                            }
                        }
                    });

                    try {

                        // Zero followers show "-" instead of a number.
                        if (countLabel.equals("0"))
                            topCardHolder.followersCount.setText("-");
                        else
                            topCardHolder.followersCount.setText(countLabel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        if (recipeCount == 0)
                            topCardHolder.recipeCount.setText("-");
                        else
                            topCardHolder.recipeCount.setText(String.valueOf(recipeCount));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // These list types hide the download and follow controls with INVISIBLE,
                        // so the controls keep their space in the layout.
                        if (listType != null && (listType.equals("categorycollection") || listType.equals("forks") || listType.equals("favourites") || listType.equals("search"))) {
                            topCardHolder.downloadButtonLayout.setVisibility(View.INVISIBLE);
                            topCardHolder.followButtonLayout.setVisibility(View.INVISIBLE);
                            topCardHolder.followTextButtonLayout.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listType != null && listType.equals("search")) {
                try {
                    topCardHolder.buttonsLayout.setVisibility(View.GONE);
                    topCardHolder.categoryName.setText(category.getName());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        else if (cardTypes.get(pos).equals("topChipList")) {

            final ChipListHolder chipListHolder = (ChipListHolder) holder;
            try {
                // The holder may be rebound, so old chips are cleared before one view per topChips
                // entry is added again.
                chipListHolder.chipFlexbox.removeAllViews();

                for (int i = 0; i < topChips.length(); i++) {
                    // index is captured per chip so each listener reads its own entry when tapped.
                    final int index = i;
                    final ViewGroup chipView = (ViewGroup) LayoutInflater.from(mainActivity).
                            inflate(R.layout.new_topchip_new_chips_search, chipListHolder.chipFlexbox, false);
                    TextView textView = chipView.findViewById(R.id.topchiptext);
                    textView.setText(topChips.getJSONObject(index).getString("name"));
                    chipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                // A chip whose category value contains "recipes.example" is
                                // treated as a link and passed with its name to
                                // MainActivity.handleDeepLink. Any other value is a category db
                                // name and opens a grid screen for that category.
                                if (getTopChips(RecipeAdapter.this).getJSONObject(index)
                                        .getString("category").contains("recipes.example")) {
                                    ((MainActivity) context).handleDeepLink(getTopChips(RecipeAdapter.this).
                                            getJSONObject(index)
                                            .getString("category"), getTopChips(RecipeAdapter.this).
                                            getJSONObject(index)
                                            .getString("name"), false, navController);

                                }
                                else {
                                    try {
                                        // Until MainActivity.firstCategoryShown is set, a category
                                        // tap calls logInterstitialShown for the first category
                                        // and zeroes the shared static counters categoryAdIndex
                                        // and categoryClickCount.
                                        if (!MainActivity.firstCategoryShown) {
                                            ((MainActivity)context).logInterstitialShown("First category");
                                            MainActivity.categoryAdIndex = 0;
                                            MainActivity.categoryClickCount = 0;
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The network counter check runs only when the offline counter
                                    // check returns without throwing. A failure in either is
                                    // printed, and navigation continues.
                                    try {
                                        ((MainActivity)context).checkOfflineAdCounter("category ad");
                                        try {
                                            ((MainActivity)context).checkNetworkAdCounter("category ad");
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // Both paths pass a Category built from the chip's category
                                    // and name under the "category" key, with type "category".
                                    // newTransition selects NavController with fades; otherwise a
                                    // GridFragment replaces frame_container with slide animations
                                    // and a back-stack entry named after the chip.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        Category categorizzy = new Category();
                                        categorizzy.setDbname(getTopChips(RecipeAdapter.this).
                                                getJSONObject(index)
                                                .getString("category"));
                                        categorizzy.setName(getTopChips(RecipeAdapter.this).
                                                getJSONObject(index)
                                                .getString("name"));
                                        bundle.putSerializable("category", categorizzy);
                                        bundle.putString("type", "category");
                                        navController.navigate(R.id.gridFragmentDestination,bundle,
                                                new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    }
                                    else {
                                        FragmentTransaction fragTransactionxyz = getFragmentManager(RecipeAdapter.this).beginTransaction();
                                        Fragment gridfragment = new GridFragment();
                                        try {
                                            fragTransactionxyz.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Bundle bundle = new Bundle();
                                        Category categorizzy = new Category();
                                        categorizzy.setDbname(getTopChips(RecipeAdapter.this).
                                                getJSONObject(index)
                                                .getString("category"));
                                        categorizzy.setName(getTopChips(RecipeAdapter.this).
                                                getJSONObject(index)
                                                .getString("name"));
                                        bundle.putSerializable("category", categorizzy);
                                        bundle.putString("type", "category");
                                        gridfragment.setArguments(bundle);
                                        fragTransactionxyz.replace(R.id.frame_container, gridfragment);
                                        fragTransactionxyz.addToBackStack(getTopChips(RecipeAdapter.this).getJSONObject(index).getString("name"));

                                        fragTransactionxyz.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // This analytics call sits outside the navigation try, so the chip tap
                            // is logged even when navigation threw. The label joins the name and
                            // category with " #".
                            try {

                                BaseValues.logAnalytics("topchip category page", "Topchip clicked", getTopChips(RecipeAdapter.this).getJSONObject(index)
                                        .getString("name") + " #" + getTopChips(RecipeAdapter.this).
                                        getJSONObject(index)
                                        .getString("category"), false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    chipListHolder.chipFlexbox.addView(chipView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (cardTypes.get(pos).equals("topChip")) {

            final ChipHolder chipHolder = (ChipHolder) holder;
            // Here position indexes topChips; a chip slot past the end of the array is left
            // unbound.
            if (topChips.length() > position) {

                try {
                    String name = topChips.getJSONObject(position)
                            .getString("name");
                    // Chip labels are shown upper-cased, and the category value is also kept as
                    // the card's tag.
                    if (name != null)
                        name = name.toUpperCase();
                    chipHolder.chipText.setText(name);
                    chipHolder.chipCard.setTag(topChips.getJSONObject(position).getString("category"));
                    chipHolder.chipCard.setVisibility(View.VISIBLE);
                    chipHolder.chipCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                try {
                                    // Same deep-link, ad-counter and navigation steps as the
                                    // flexbox chips above, but reading entry position and logging
                                    // no chip analytics.
                                    if (getTopChips(RecipeAdapter.this).getJSONObject(position)
                                            .getString("category").contains("recipes.example")) {
                                        try {
                                            ((MainActivity) context).handleDeepLink(getTopChips(RecipeAdapter.this).getJSONObject(position)
                                                    .getString("category"), getTopChips(RecipeAdapter.this).getJSONObject(position)
                                                    .getString("name"), false, navController);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            if (!MainActivity.firstCategoryShown) {
                                                ((MainActivity)context).logInterstitialShown("First category");
                                                MainActivity.categoryAdIndex = 0;
                                                MainActivity.categoryClickCount = 0;
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            ((MainActivity)context).checkOfflineAdCounter("category ad");
                                            try {
                                                ((MainActivity)context).checkNetworkAdCounter("category ad");
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        catch (Exception ex) {
                                            try {
                                                ex.printStackTrace();
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        try {
                                            if (BaseValues.newTransition) {

                                                Bundle bundle = new Bundle();
                                                Category category = new Category();
                                                category.setDbname(getTopChips(RecipeAdapter.this).getJSONObject(position)
                                                        .getString("category"));
                                                category.setName(getTopChips(RecipeAdapter.this).getJSONObject(position)
                                                        .getString("name"));
                                                bundle.putSerializable("category", category);
                                                bundle.putString("type", "category");
                                                navController.navigate(R.id.gridFragmentDestination, bundle,
                                                        new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                Fragment gridfragmentxyz = new GridFragment();
                                                FragmentTransaction fragTransactionxyz = getFragmentManager(RecipeAdapter.this).beginTransaction();

                                                try {
                                                    fragTransactionxyz.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                Bundle bundle = new Bundle();
                                                Category category = new Category();
                                                category.setDbname(getTopChips(RecipeAdapter.this).getJSONObject(position)
                                                        .getString("category"));
                                                category.setName(getTopChips(RecipeAdapter.this).getJSONObject(position)
                                                        .getString("name"));
                                                bundle.putSerializable("category", category);
                                                bundle.putString("type", "category");
                                                gridfragmentxyz.setArguments(bundle);
                                                fragTransactionxyz.replace(R.id.frame_container, gridfragmentxyz);
                                                fragTransactionxyz.addToBackStack(category.getName());

                                                fragTransactionxyz.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } else if (cardTypes.get(pos).equals("nativeAD")) {
            final NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
        } else if (!cardTypes.get(pos).equals("nativeADAdvanced")) {
            // The article slot is matched by position, as in onCreateViewHolder. Slots typed
            // "nativeADAdvanced" bind nothing, and all remaining kinds become recipe cards.
            if ((pos == 7 && !hasTopChips && articleEnabled) || (pos == 8 && hasTopChips && articleEnabled)) {

                try {
                    final ArticleListHolder articleListHolder = (ArticleListHolder) holder;

                    // Until setArticles delivers a list the strip is hidden; setArticles then
                    // notifies positions 7 and 8 so this slot binds again.
                    if (articles == null) {

                        articleListHolder.articleLayout.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        // The nested list is built at most once; later binds of this slot return
                        // with the holder left as it is.
                        if (articleLoaded)
                        {
                            return;
                        }
                    }
                    catch (Exception e) {
                        Log.d("holdererror", e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                    try {
                        Log.d("holdererror", "inside");
                        // A horizontal LinearLayoutManager and a new ArticleAdapter over the
                        // shared articles list fill the strip. The cache size keeps up to 20
                        // off-screen article views before they go to the recycled pool.
                        articleListHolder.articleRecycler.setHasFixedSize(true);
                        articleListHolder.articleRecycler.setItemViewCacheSize(20);

                        LinearLayoutManager recentlayoutManager = new LinearLayoutManager(context,
                                LinearLayoutManager.HORIZONTAL, false);
                        articleListHolder.articleRecycler.setLayoutManager(recentlayoutManager);

                        ArticleAdapter articlesAdapter = new ArticleAdapter(context, articles,navController,baseValues);
                        articleListHolder.articleRecycler.setAdapter(articlesAdapter);

                        try {
                            articleListHolder.articleLayout.setVisibility(View.VISIBLE);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception exx) {
                        try {
                            articleListHolder.articleLayout.setVisibility(View.GONE);
                            exx.printStackTrace();
                        } catch (Exception e7) {
                            Log.d("holdererror", e7.getMessage());
                            e7.printStackTrace();
                            return;
                        }
                    }
                    // articleLoaded is set after the first build attempt whether or not it
                    // succeeded, unless hiding the layout itself threw.
                    try {
                        articleLoaded = true;
                    }
                    catch (Exception e2) {
                        Log.d("holdererror", e2.getMessage());
                        e2.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    final RecipeCardHolder recipeCardHolder = (RecipeCardHolder) holder;
                    
                    try {


                        // A null entry in recipes leaves this card unbound and without a click
                        // listener.
                        if (recipes.get(position) != null) {

                            try {

                                // The thumbnail loads asynchronously through ImageLoader into the
                                // card's image view; the listener's callbacks take no action.
                                imageLoader.displayImage(recipes.get(position).getThumb_url(), recipeCardHolder.thumbImage, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                });


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                recipeCardHolder.dishName.setText(recipes.get(position).getRecipeName());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                // The lock icon is decided only for "category" lists. It is shown
                                // from position 3 on unless a purchase or subscription preference
                                // is set or the package name equals the hard-coded one. openRecipe
                                // applies the same rule to itemPremium.
                                if (listType.equals("category")) {
                                    if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)
                                            && !context.getPackageName().equals("com.example.recipeapp")) {

                                        // The first three recipes (positions 0, 1, 2) never show
                                        // the lock.
                                        if (position < 3)
                                            recipeCardHolder.purchaseIcon.setVisibility(View.GONE);
                                        else
                                            recipeCardHolder.purchaseIcon.setVisibility(View.VISIBLE);

                                    } else {
                                        recipeCardHolder.purchaseIcon.setVisibility(View.GONE);
                                    }

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {

                                try {
                                    if (recipes.get(position).getDuration() != null) {
                                        // Forks store the duration as text split by "**", and the
                                        // second segment is shown trimmed: "a ** 20 min ** b"
                                        // shows "20 min". A value without the marker leaves the
                                        // time text unchanged.
                                        if (listType != null && listType.equals("forks")) {
                                            String[] durationParts = DOUBLE_ASTERISK_PATTERN.split(recipes.get(position).getDuration());
                                            if (durationParts != null && durationParts.length > 1) {
                                                recipeCardHolder.timeText.setText(durationParts[1].trim());
                                                recipeCardHolder.timeText.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            recipeCardHolder.timeText.setText(recipes.get(position).getDuration());
                                            recipeCardHolder.timeText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                if (recipes.get(position).getFavcount() != null && !recipes.get(position).getFavcount().trim().isEmpty()) {
                                    recipes.get(position).getFavcount().equals("0");
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {

                                // Stars appear when the layout has a RatingBar, the list is
                                // neither a category collection nor forks, and
                                // BaseValues.enableStarRating is on. Otherwise the bar keeps its
                                // layout visibility.
                                if (recipeCardHolder.ratingBar != null) {
                                    if (!listType.equals("categorycollection")) {
                                        if (!listType.equals("forks")) {
                                            if (BaseValues.enableStarRating) {
                                                recipeCardHolder.ratingBar.setRating(recipes.get(position).getRating());
                                                recipeCardHolder.ratingBar.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The listener captures the recipes index, not the adapter position,
                            // and goes through onRecipeClick so the interstitial counter applies.
                            recipeCardHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        onRecipeClick(position);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * One item per cardTypes entry, so cardPositions and the data lists must cover every index it
     * produces.
     */
    @Override
    public int getItemCount() {
        return cardTypes.size();
    }

    /**
     * Every position is its own view type, which lets onCreateViewHolder look up cardTypes by
     * viewType and test the raw number against the article slot. As a result, RecyclerView reuses
     * a holder only for the same position.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    /**
     * Opens recipes.get(position) in a recipe screen. It is the common end point for a plain tap
     * from onRecipeClick and for the ad callbacks. The recipe object itself is changed before it
     * goes into the bundle: it receives the grid's pop-in ad string and, in forks lists, type
     * "forks". itemPremium tells the recipe screen whether the item is locked.
     */
    public void openRecipe(int position) {

        try {
            // newTransition selects NavController navigation with fade animations; the else branch
            // builds the same bundle for a fragment transaction.
            if (BaseValues.newTransition) {
                Bundle bundle = new Bundle();
                Recipe recipe = recipes.get(position);
                Log.d("recipeclick", recipe.getRecipeName() + " type: " + listType);
                try {
                    // When the grid fragment holds a pop-in ad, its string form is copied onto the
                    // recipe.
                    if (gridFragment.popinAd != null) {
                        recipe.setmPopInAdString(gridFragment.popinAd.toString());
                    }
                } catch (Exception eaf) {
                    eaf.printStackTrace();
                }
                if (listType != null && listType.equals("forks"))
                    recipe.setType("forks");
                bundle.putSerializable("recipe", recipe);
                try {
                    // Any of the purchase or subscription preferences makes the item unlocked,
                    // checked in this order.
                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)) {
                        bundle.putBoolean("itemPremium", false);
                    } else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)) {
                        bundle.putBoolean("itemPremium", false);
                    } else {
                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                                || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                                || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                            bundle.putBoolean("itemPremium", false);
                        } else {
                            // Locked means no purchase flag, position 3 or later, a "category"
                            // list and a package name different from the hard-coded one. Position
                            // 5 in a category grid without purchases gives true; position 2 gives
                            // false.
                            if (position >= 3) {
                                if (listType.equals("category")
                                        && !context.getPackageName().equals("com.example.recipeapp"))
                                    bundle.putBoolean("itemPremium", true);
                                else bundle.putBoolean("itemPremium", false);
                            } else bundle.putBoolean("itemPremium", false);
                        }
                    }
                } catch (Exception ede3) {
                    ede3.printStackTrace();
                }
                // MainActivity.currentPage receives the one-based rank, so position 0 stores 1.
                try {
                    ((MainActivity)context).currentPage = position+1;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                navController.navigate(R.id.recipeFragmentDestination,bundle,
                        new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
            }
            else {
                // Uses the same bundle rules, but a RecipeFragment replaces frame_container with
                // slide animations, and the back-stack entry is named after the recipe.
                Fragment recipefragment = new RecipeFragment();
                FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                try {
                    fragTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
                Bundle bundle = new Bundle();
                Recipe recipe = recipes.get(position);
                try {
                    if (gridFragment.popinAd != null) {
                        recipe.setmPopInAdString(gridFragment.popinAd.toString());
                    }
                } catch (Exception eaf) {
                    eaf.printStackTrace();
                }
                if (listType != null && listType.equals("forks"))
                    recipe.setType("forks");
                bundle.putSerializable("recipe", recipe);
                try {
                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)) {
                        bundle.putBoolean("itemPremium", false);
                    } else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)) {
                        bundle.putBoolean("itemPremium", false);
                    } else {
                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                                || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                                || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                            bundle.putBoolean("itemPremium", false);
                        } else {
                            if (position >= 3) {
                                if (listType.equals("category")
                                        && !context.getPackageName().equals("com.example.recipeapp"))
                                    bundle.putBoolean("itemPremium", true);
                                else bundle.putBoolean("itemPremium", false);
                            } else bundle.putBoolean("itemPremium", false);
                        }
                    }
                } catch (Exception ede3) {
                    ede3.printStackTrace();
                }
                try {
                    ((MainActivity)context).currentPage = position+1;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                recipefragment.setArguments(bundle);
                fragTransaction.replace(R.id.frame_container, recipefragment);
                fragTransaction.addToBackStack(recipes.get(position).getRecipeName());
                fragTransaction.commit();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception exx1) {
            exx1.printStackTrace();
        }

        // In search lists, a user without premium or the remove-ads purchase triggers
        // logInterstitialShown at most once per adapter, and the shared category ad counters are
        // zeroed. This runs after navigation, even when navigation threw.
        try {
            if (!BaseValues.premium) {
                if (!BaseValues.removeads_IAP) {
                    if (listType != null && listType.equals("search")) {
                        if (!searchAdShown) {
                            searchAdShown = true;

                            mainActivity.logInterstitialShown("search recipe");
                            MainActivity.categoryAdIndex = 0;
                            MainActivity.categoryClickCount = 0;

                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list and rebinds both positions 7 and 8, because the article slot is one or the
     * other depending on hasTopChips. The other position just rebinds its own card.
     */
    public void setArticles(ArrayList<ArticleItem> articles) {
        try {
            this.articles = articles;
            notifyItemChanged(7);
            notifyItemChanged(8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the ad that onRecipeClick checks; while it is null, taps never take the ad branch.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Counts recipe taps in the adShowCounter preference to space out interstitials. From a fresh
     * 0, taps 1 to 3 open the recipe and raise the counter to 1, 2 and 3; reaching 2 preloads an
     * ad through the grid fragment. Tap 4 sees 3. If an ad is loaded, ads are enabled and no
     * purchase flag is set, it resets the counter to 1 and shows the ad instead of opening the
     * recipe.
     */
    public void onRecipeClick(int position) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // the interstitial is shown once the counter has reached 3, otherwise the counter goes up
            if (preferences.getInt("adShowCounter", 0) >= 3
                    && interstitialAd != null && preferences.getBoolean("showAds", false)
                    && !preferences.getBoolean("purchased", false)
                    && !preferences.getBoolean("monthlySubscribed", false)
                    && !preferences.getBoolean("sixMonthSubscribed", false)
                    && !preferences.getBoolean("cookbookPremiumTest", false)
                    && !preferences.getBoolean("removeAdsPurchased", false)
                    && !preferences.getBoolean("ConsumablePremiumFullApp", false)) {

                // The callback carries this adapter and the tapped index, so the recipe opens if
                // the ad fails to show or after the dialog that follows the ad closes.
                interstitialAd.setFullScreenContentCallback(new RecipeAdCallback(this,
                        position, preferences));

                // The counter resets before the ad shows, so the next cycle starts at 1 and
                // reaches 2, which triggers a fresh ad load, after one more tap.
                preferences.edit().putInt("adShowCounter", 1).apply();
                interstitialAd.show(mainActivity);

            }
            else
            {
                // Taken when the counter is below 3 or any ad condition fails, for example when no
                // ad is loaded at 3: the recipe opens directly and the counter rises.
                int adCount = preferences.getInt("adShowCounter", 0);
                adCount++;
                preferences.edit().putInt("adShowCounter", adCount).apply();
                openRecipe(position);
            }
            // Checked after either branch, so the preload fires on the tap that stores 2.
            if (preferences.getInt("adShowCounter", 0) == 2) {
                gridFragment.loadInterstitialAd();
            }
            // Only the branch that could not show an ad at 3 pushes the counter to 4; this wraps
            // it back to 1 so the cycle repeats.
            if (preferences.getInt("adShowCounter", 0) >= 4)
                preferences.edit().putInt("adShowCounter", 1).apply();
        }
        catch (Exception e) {
            // Any exception in the counting or ad code falls back to opening the recipe directly.
            openRecipe(position);
        }

    }

    /**
     * Uses the same follower formatting as the constructor: 25300 becomes "25K" and 9800 stays
     * "9800". Position 0 is then rebound so its counts redraw.
     */
    public void updateCounts(int recipeCount, int favCountt) {
        try {
            this.recipeCount = recipeCount;
            countLabel = "0";
            try {
                if (favCountt > 10000) {
                    countLabel = String.valueOf((favCountt / 1000)) + "K";
                } else {
                    countLabel = String.valueOf(favCountt);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            notifyItemChanged(0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the recipe card's views, found by ID when the holder is created.
     */
    public static class RecipeCardHolder extends RecyclerView.ViewHolder {
        final TextView dishName;
        final TextView timeText;
        final TextView favCount;
        final ImageView thumbImage;
        final ImageView purchaseIcon;
        final ImageView favIcon;
        final RatingBar ratingBar;
        final CardView gridCard;

        public RecipeCardHolder(View v) {
            super(v);
            dishName = v.findViewById(R.id.dishname);
            timeText = v.findViewById(R.id.time_text_grid);
            favCount = v.findViewById(R.id.fav_global_count);
            thumbImage = v.findViewById(R.id.thumb1);
            purchaseIcon = v.findViewById(R.id.gridPurchaseImView);
            favIcon = v.findViewById(R.id.favIcon);
            ratingBar = v.findViewById(R.id.ratingBar);
            gridCard = v.findViewById(R.id.grid_card);
        }
    }

    /**
     * Caches the top card's views by ID; the same holder serves both the search and the ordinary
     * top card layouts.
     */
    public static class TopCardHolder extends RecyclerView.ViewHolder {
        final TextView recipeCountLabel;
        final TextView categoryName;
        final TextView followersCount;
        final TextView recipeCountLabelOld;
        final TextView followCountLabel;
        final TextView recipeCount;
        final View followButtonLayout;
        final View followTextButtonLayout;
        final ImageView downloadImage;
        final TextView downloadCountLabel;
        final ImageView followImage;
        final View downloadButtonLayout;
        final View buttonsLayout;


        public TopCardHolder(View v) {
            super(v);
            recipeCountLabel = v.findViewById(R.id.followers_count_label);
            categoryName = v.findViewById(R.id.category_name);
            followersCount = v.findViewById(R.id.followers_count);
            recipeCountLabelOld = v.findViewById(R.id.recipe_count_label);
            followCountLabel = v.findViewById(R.id.follow_count_label);
            recipeCount = v.findViewById(R.id.recipe_count);
            followButtonLayout = v.findViewById(R.id.follow_button_layout);
            followTextButtonLayout = v.findViewById(R.id.follow_textbutton_layout);
            downloadImage = v.findViewById(R.id.download_img);
            downloadCountLabel = v.findViewById(R.id.download_count_label);
            followImage = v.findViewById(R.id.follow_img);
            downloadButtonLayout = v.findViewById(R.id.download_button_layout);
            buttonsLayout = v.findViewById(R.id.layoutButtons);
        }
    }

    /**
     * One chip card and its label, used by "topChip" slots.
     */
    public static class ChipHolder extends RecyclerView.ViewHolder {

        public TextView chipText;
        public CardView chipCard;

        public ChipHolder(View v) {
            super(v);
            chipCard = v.findViewById(R.id.topchipview);
            chipText = v.findViewById(R.id.topchiptext);
        }
    }

    /**
     * Holds the flexbox that the "topChipList" bind fills with one chip view per entry.
     */
    public static class ChipListHolder extends RecyclerView.ViewHolder {

        public FlexboxLayout chipFlexbox;

        public ChipListHolder(View v) {
            super(v);
            chipFlexbox =v.findViewById(R.id.flexibox);
        }
    }

    /**
     * Holds the nested horizontal article list and its container, which stays hidden until
     * articles arrive.
     */
    public static class ArticleListHolder extends RecyclerView.ViewHolder {

        RecyclerView articleRecycler;
        RelativeLayout articleLayout;

        public ArticleListHolder(View v) {
            super(v);
            articleRecycler = v.findViewById(R.id.articleRv);
            articleLayout = v.findViewById(R.id.articleLayout);
        }
    }

    public static class NativeAdHolder extends RecyclerView.ViewHolder {

        protected NativeAdHolder() {
            super(null);
        }
    }

    /**
     * Reports a follow or unfollow of this adapter's category to the server. On a confirmed reply
     * it records the change locally and reloads the counts; otherwise it restores the following
     * flag that the click handler already flipped.
     */
    private void followCategory(final boolean follow) {

        String urlStr = null;
        String followStr = "";
        // The follow state goes into the URL twice, as followCat and as follow, and both carry the
        // same boolean.
        if (!follow) {
            followStr = "&follow=false";
        } else {
            followStr = "&follow=true";
        }
        if (follow) {
            // The endpoint base is stored Base64-encoded and decoded here. The category db name is
            // URL-encoded, and BaseValues.append_UrlParameters appends the shared query
            // parameters.
            urlStr = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",Base64.DEFAULT)) + "?followCat=true&category=" + URLEncoder.encode(category.getDbname()) + followStr + baseValues.append_UrlParameters();
        }
        else {
            urlStr = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",Base64.DEFAULT)) +  "?followCat=false&category=" + URLEncoder.encode(category.getDbname()) + followStr + baseValues.append_UrlParameters();
        }

        // The asynchronous HTTP client from BaseValues runs the GET, and the handler methods below
        // run when it completes.
        baseValues.get_asyncObj().get(urlStr, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {

                    String responseText = new String(response);

                    // Any reply containing "true", in any letter case, counts as confirmation.
                    if (responseText.toLowerCase().contains("true")) {

                        // The writable database is opened, the following row for this category is
                        // written with the new state, and the database is closed again, in that
                        // order.
                        getBaseValues(RecipeAdapter.this).db_sqlite_operations_clearables.openWritable();
                        getBaseValues(RecipeAdapter.this).db_sqlite_operations_clearables.insertFollowing(getCategory(RecipeAdapter.this).getDbname(),
                                getCategory(RecipeAdapter.this).getName(), follow);
                        getBaseValues(RecipeAdapter.this).db_sqlite_operations_clearables.close();
                        // A grid URL for the category with moreDetails=1 goes to the grid fragment
                        // to refresh its counts, and position 0 is rebound to redraw the follow
                        // state.
                        String urlToPass = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",Base64.DEFAULT))
                                +  "?type=category&page=" + URLEncoder.encode(getCategory(RecipeAdapter.this).getDbname()) + "&moreDetails=1" + getBaseValues(RecipeAdapter.this).append_UrlParameters();
                        gridFragment.loadRecipeCounts(urlToPass);
                        notifyItemChanged(0);

                    } else {
                        // An unconfirmed reply undoes the earlier flip, and nothing is written
                        // locally.
                        setFollowing(RecipeAdapter.this, !follow);
                    }
                    mainActivity.isDisplayed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            // A failed request restores the flag, with nothing written locally.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable error) {
                setFollowing(RecipeAdapter.this, !follow);
            }
        });


    }

}
