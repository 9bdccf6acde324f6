/*
 * Drives a vertical RecyclerView of home-screen rows. Each row is one kind of content: a category
 * recipe grid, a single banner, a hero pager, a wrap of top chips, or a horizontal strip of
 * categories or banners. The kind comes from a code in viewTypes, and the entry listIndexes holds
 * for the same position says which list item fills it. Because getItemViewType returns the
 * position, onCreateViewHolder looks that position up in viewTypes to pick a layout, and it
 * records some row positions. setTopBannerList and updateCategoryFollowings later use those
 * recorded positions to rebind rows. Most tile clicks share one route: a deep-link string goes to
 * MainActivity.handleDeepLink, while others run the ad counters, open a grid or recipe screen, and
 * log an analytics event.
 */
package app.recipe.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Banner;
import com.garrivia.chickenfree.ModelClasses.BannerList;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import dialogs.PremiumDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

/**
 * Three inputs that must stay in step describe the rows: itemCount gives the count, viewTypes
 * gives each position's row code, and listIndexes gives each position's index into the list that
 * code reads. Nested adapters fill the hero pager and the horizontal strips, and they read this
 * class's fields directly. Those fields are the JSON arrays, the image loader, the navigation
 * objects and randomTypes.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Single banner rows (code 4) read this list, indexed through listIndexes at the same
     * position.
     */
    private final ArrayList<Banner> banners;
    /**
     * Row code per adapter position. The codes are 3 category grid, 4 banner, 444 empty banner, 11
     * hero pager, 12 top chips, 13 category strip, 14 banner strip, 15 new category strip, 16 new
     * banner strip, 17 native ad and 145 top banner strip. Both onCreateViewHolder and
     * onBindViewHolder switch on it, so it needs an entry for every position below itemCount.
     */
    private final ArrayList<Integer> viewTypes;
    /**
     * Row count reported to the RecyclerView. It is fixed at construction, so viewTypes and
     * listIndexes must hold at least this many entries for as long as the adapter is attached.
     */
    private final int itemCount;
    /**
     * Used only when BaseValues.newTransition is off, to swap the home fragment for a grid or
     * recipe fragment by hand.
     */
    private final FragmentManager fragmentManager;
    private final ImageLoader imageLoader;
    /**
     * One JSON object per hero page. Keys read are name, img, category, displayflag and
     * premiumflag.
     */
    private final JSONArray heroItems;
    /**
     * One JSON object per top chip. Keys read are name, category, displayflag (used as a colour
     * when it contains '#') and premiumflag.
     */
    private final JSONArray topChips;
    /**
     * For each position, an index into whichever list the row code selects: categories, banners,
     * categoryLists, bannerLists, newCategoryLists or newBannerLists. The same number means a
     * different item for different codes. For strip rows it is also the key into randomTypes.
     */
    private final ArrayList<Integer> listIndexes;
    /**
     * Used for navigation when BaseValues.newTransition is set, and passed to handleDeepLink for
     * deep links.
     */
    NavController navController;
    /**
     * When true, the category grid row at position 4 skips its second recipe card.
     */
    private boolean compact;
    private ArrayList<Category> categories;
    private LayoutInflater inflater;
    private int rowOffset = 0;


    /**
     * Inset in pixels that is recomputed in the constructor from the screen width. The hero pager
     * uses it to let the next page peek in.
     */
    private int padding = 20;
    private Context context;
    /**
     * Holds true from construction; no method shown here changes or reads it.
     */
    private boolean enabled = true;

    /**
     * Positions whose holder was built as a native ad row (code 17). The contains check keeps each
     * position at most once even if its holder is created again.
     */
    private ArrayList<Integer> nativeAdPositions = new ArrayList<>();
    /**
     * Options for single banner images (code 4). banner_default stands in while loading, after a
     * failure and for an empty URL.
     */
    private DisplayImageOptions heroOptions;
    /**
     * Options for hero page images. recipe_default2 stands in while loading, after a failure and
     * for an empty URL.
     */
    private DisplayImageOptions recipeOptions;
    private float screenWidth;
    /**
     * Positions of category strip rows (code 13) whose list index is 0 or 1, collected as their
     * holders are created.
     */
    private ArrayList<Integer> firstRowPositions = new ArrayList<>();
    /**
     * One ad slot per category strip, each 1, 2 or 3, indexed by the strip's list index.
     * CategoryListAdapter copies its entry into adPosition, which decides at which horizontal
     * position the native ad card appears.
     */
    private ArrayList<Integer> randomTypes = new ArrayList<>();
    private ArrayList<CatList> categoryLists;
    /**
     * Positions of category strip rows (codes 13 and 15) that have had a holder created.
     * updateCategoryFollowings rebinds exactly these positions.
     */
    private ArrayList<Integer> refreshPositions = new ArrayList<>();

    private ArrayList<CatList> newCategoryLists;

    private ArrayList<BannerList> bannerLists;
    private ArrayList<BannerList> newBannerLists;
    /**
     * A single pager adapter shared by every bind of the hero row. It reads heroItems directly.
     */
    private HeroPagerAdapter heroAdapter;
    /**
     * Position of the top banner strip row (code 145), recorded when its holder is created. It is
     * 0 until then, so setTopBannerList called earlier rebinds position 0.
     */
    private int bannerListPosition = 0;
    /**
     * Derived from padding in the constructor; see the worked numbers there.
     */
    private int cardSpacing = 5;
    /**
     * Data for the code 145 row. It may be null, in which case that row hides both of its layouts;
     * replace it through setTopBannerList.
     */
    private BannerList topBannerList;
    /**
     * Gives PremiumDialog its host and the window metrics used for the dialog width.
     */
    private Activity activity;

    /**
     * Stores the row description and data lists, then builds the two image option sets. It also
     * derives padding and cardSpacing from screenWidth, creates the shared hero pager adapter and
     * draws one random ad slot per category strip. BaseValues.isPhone is read here, so it must be
     * set before the adapter is built.
     */
    public HomeAdapter(JSONArray heroItems, JSONArray topChips, ArrayList<Category> categories, ArrayList<Banner> banners, int itemCount, ArrayList<Integer> viewTypes, ArrayList<Integer> listIndexes, int[] chipList, Typeface header, Typeface smallTitle, Typeface cattitle, FragmentManager fragmentManager, ImageLoader imageLoader, LayoutInflater inflater, int rowOffset, Context context, Activity activity, boolean compact, float screenWidth, ArrayList<CatList> categoryLists, ArrayList<BannerList> bannerList, Typeface cardText, BannerList topBannerList, NavController nav, ArrayList<CatList> newCategoryLists, ArrayList<BannerList> newBannerList) {
        this.heroItems = heroItems;
        this.topChips = topChips;
        this.categories = categories;
        this.banners = banners;
        this.itemCount = itemCount;
        this.viewTypes = viewTypes;
        this.listIndexes = listIndexes;
        this.fragmentManager = fragmentManager;
        this.imageLoader = imageLoader;
        this.inflater = inflater;
        this.rowOffset = rowOffset;
        this.context = context;
        this.activity = activity;
        navController = nav;
        this.compact = compact;

        // Images are cached on disk and in memory. They fade in over 800 ms, but only when loaded
        // from the network (the three flags are network, disk and memory). The view is reset
        // before each load, so a rebound image view does not briefly show its previous picture.
        heroOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(800,
                        true, false, false))
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default)
                .showImageOnLoading(R.drawable.banner_default)
                .build();

        // Same caching and fade as heroOptions, differing only in the placeholder drawable.
        recipeOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(800,
                        true, false, false))
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.recipe_default2)
                .showImageOnFail(R.drawable.recipe_default2)
                .showImageOnLoading(R.drawable.recipe_default2)
                .build();

        // Phones get 10% of the width and other devices 20%, truncated to int. With screenWidth
        // 1080 on a phone padding is 108; on a tablet 1600 wide it is 320.
        padding = (int) (screenWidth * 0.1);
        if (!BaseValues.isPhone) {
            padding = (int) (screenWidth * 0.2);
        }
        this.screenWidth = screenWidth;
        // A quarter of padding on phones and half on other devices. Continuing the example, 108
        // gives 27 and 320 gives 160.
        cardSpacing = padding / 4;
        if (!BaseValues.isPhone) {
            cardSpacing = padding / 2;
        }
        this.categoryLists = categoryLists;
        this.newCategoryLists = newCategoryLists;

        this.newBannerLists = newBannerList;
        this.bannerLists = bannerList;

        this.topBannerList = topBannerList;
        heroAdapter = new HeroPagerAdapter(context);

        // random ad slot (1..3) for every horizontal category list
        if (newCategoryLists != null && categoryLists != null) {
            // When both strip lists exist, a slot is drawn for every entry of both combined; 3 old
            // and 2 new strips give 5 values. CategoryListAdapter indexes randomTypes by the
            // strip's own list index, not by an offset. So old strip i and new strip i read the
            // same value, and the entries past the larger list's length are not looked up.
            for (int i = 0; i < categoryLists.size() + newCategoryLists.size(); i++) {
                randomTypes.add(new Random().nextInt(3) + 1);
            }
        } else if (categoryLists != null) {
            // Without newCategoryLists, slots are drawn only for categoryLists. If categoryLists
            // is null too, randomTypes stays empty, and each CategoryListAdapter's lookup fails
            // inside its own constructor try.
            for (int i = 0; i < categoryLists.size(); i++) {
                randomTypes.add(new Random().nextInt(3) + 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Swaps in new data for the top banner strip and asks the RecyclerView to rebind the position
     * recorded in bannerListPosition. Binding code 145 then builds a fresh BannerListAdapter2 from
     * the new list, or hides the row when the list is null.
     */
    public void setTopBannerList(BannerList bannerList) {
        try {
            Log.e("oncreate", "refresharticles");
            topBannerList = bannerList;
            notifyItemChanged(bannerListPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the following flag of every child category in categoryLists from the database held
     * by MainActivity's baseValues. It then rebinds each recorded strip row so a fresh
     * CategoryListAdapter is built from the updated objects. Only categoryLists children are
     * re-read here. context must be a MainActivity; any exception is printed and no row is
     * rebound.
     */
    public void updateCategoryFollowings() {

        Log.e("newGridData", "updateCatListFollowings");

        try {

            ((MainActivity) context).baseValues.db_sqlite_operations_clearables.openReadable();
            for (int i = 0; i < categoryLists.size(); i++)
                for (int j = 0; j < categoryLists.get(i).getChildCatArrayList().size(); j++)
                    categoryLists.get(i).getChildCatArrayList().get(j).setFollowing(((MainActivity) context).baseValues.db_sqlite_operations_clearables.isFollowing(categoryLists.get(i).getChildCatArrayList().get(j).getDbname()));
            ((MainActivity) context).baseValues.db_sqlite_operations_clearables.close();

            // Only positions that have had holders are listed. A strip that has not been created
            // yet reads the updated flags when it is first bound, because binding builds a new
            // CategoryListAdapter over the same objects.
            for (int i : refreshPositions) {
                notifyItemChanged(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // viewTypes is indexed by the bound position, so the code chosen here matches the one
        // onCreateViewHolder used for the same holder. The cast in each case relies on that
        // pairing.
        switch (viewTypes.get(position)) {
            // Category grid row: a heading plus up to four recipe cards taken from the front of
            // the category's recipe list. Each card is filled inside its own try, so a short list
            // hides only the cards it cannot fill.
            case 3://category
                final CategoryViewHolder catholder = (CategoryViewHolder) holder;
                try {
                    // An index past the end of categories throws here, and the catch at the end of
                    // this case hides the whole categoryLayout. A null entry skips all filling and
                    // leaves the row as previously bound.
                    final Category catItem = categories.get(listIndexes.get(position));
                    if (catItem != null) {
                        catholder.headingText.setText(catItem.getName());

                        // The heading area opens the whole category. The listener captures
                        // catItem, so a later rebind replaces the listener rather than the data it
                        // sees.
                        catholder.categoryLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    {

                                        try {
                                            // A dbname containing the deep-link host goes to
                                            // handleDeepLink with the category name as title. In
                                            // that case none of the ad counter checks or
                                            // navigation below run.
                                            if (catItem.getDbname().contains("deeplink.example")) {
                                                ((MainActivity) context).handleDeepLink(catItem.getDbname(), catItem.getName(), false, navController);

                                            } else {


                                                try {
                                                    // Until the first category has been shown,
                                                    // MainActivity logs the interstitial and both static
                                                    // counters restart at 0. The firstCategoryShown flag
                                                    // itself is not changed here.
                                                    if (!MainActivity.firstCategoryShown) {
                                                        ((MainActivity) context).logInterstitialShown("First category");
                                                        MainActivity.categoryAdIndex = 0;
                                                        MainActivity.categoryClickCount = 0;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                // The offline counter is checked first. The network
                                                // counter runs only if that call returned normally.
                                                // Any failure is printed, and navigation goes ahead
                                                // either way.
                                                try {
                                                    ((MainActivity) context).checkOfflineAdCounter("category ad");
                                                    try {
                                                        ((MainActivity) context).checkNetworkAdCounter("category ad");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } catch (Exception e) {
                                                    try {
                                                        e.printStackTrace();
                                                    } catch (Exception f) {
                                                        f.printStackTrace();
                                                    }
                                                }

                                                // BaseValues.newTransition chooses between
                                                // NavController navigation with fades and a
                                                // hand-built fragment transaction with slides. Both
                                                // routes pass the same arguments.
                                                if (BaseValues.newTransition) {
                                                    Bundle args = new Bundle();

                                                    try {
                                                        // The grid screen receives the first recipe's image
                                                        // as the category image, which mutates the shared
                                                        // Category object. An empty or null recipe list
                                                        // throws here; the error is printed and the category
                                                        // keeps its own image URL.
                                                        catItem.setImgUrl(catItem.getRecipeArraylist().get(0).getImgUrl());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The receiving screen gets the Category under the
                                                    // key category and the marker string category under
                                                    // the key type.
                                                    args.putSerializable("category", catItem);
                                                    args.putString("type", "category");

                                                    navController.navigate(R.id.gridFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());


                                                } else {


                                                    // The fragment found at BaseValues.home_item is
                                                    // removed and a new GridFragment is added to
                                                    // frame_container. The transaction goes on the back
                                                    // stack named after the category, so popping it
                                                    // reverses both steps and brings the home fragment
                                                    // back.
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    Fragment fragment;


                                                    fragment = new GridFragment();


                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Bundle args = new Bundle();
                                                    // Data you need to pass to the fragment


                                                    try {
                                                        catItem.setImgUrl(catItem.getRecipeArraylist().get(0).getImgUrl());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    args.putSerializable("category", catItem);
                                                    args.putString("type", "category");
                                                    fragment.setArguments(args);
                                                    transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                                    transaction.add(R.id.frame_container, fragment);
                                                    transaction.addToBackStack(catItem.getName());
                                                    // Commit the transaction
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Kept in its own try outside the navigation block, so the
                                    // click is logged with name and dbname even when navigation
                                    // failed.
                                    BaseValues.logAnalytics("Home Page Interactions", "Category MORE button clicked", catItem.getName() + " #" + catItem.getDbname(), false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The card listeners below all capture this one list, reading entries 0 to
                        // 3 for cards 1 to 4.
                        final ArrayList<Recipe> recipes = catItem.getRecipeArraylist();

                        try {
                            // When recipes has fewer than one entry, the get throws before the
                            // listener is set, and the catch hides card 1. The same pattern
                            // repeats for cards 2 to 4 with indexes 1 to 3.
                            catholder.title1.setText(recipes.get(0).getRecipeName());
                            imageLoader.displayImage(recipes.get(0).getImgUrl(), catholder.image1);
                            catholder.card1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        {
                                            // A recipe card deep-links on the recipe's short code,
                                            // using the app title as the screen title. Otherwise
                                            // it opens the recipe screen directly, without the ad
                                            // counter checks the category clicks run.
                                            if (recipes.get(0).getShortCode().contains("deeplink.example")) {
                                                ((MainActivity) context).handleDeepLink(recipes.get(0).getShortCode(), BaseValues.appnameTitle, false, navController);
                                            } else {
                                                if (BaseValues.newTransition) {
                                                    Bundle args = new Bundle();


                                                    // The Recipe object itself travels under the key
                                                    // recipe; no type string is added for recipe
                                                    // screens.
                                                    args.putSerializable("recipe", recipes.get(0));


                                                    navController.navigate(R.id.recipeFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                } else {


                                                    // Same remove, add and back-stack steps as the
                                                    // category route, but with a RecipeFragment, and the
                                                    // back-stack entry is named after the recipe.
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                                                    Fragment fragment = new RecipeFragment();
                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Bundle args = new Bundle();
                                                    // Data you need to pass to the fragment
                                                    args.putSerializable("recipe", recipes.get(0));
                                                    fragment.setArguments(args);
                                                    transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                                    transaction.add(R.id.frame_container, fragment);
                                                    transaction.addToBackStack(recipes.get(0).getRecipeName());
                                                    // Commit the transaction
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // The event label carries the card's index, 0 here, so the
                                        // four cards are told apart in analytics.
                                        BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 0, recipes.get(0).getRecipeName() + " #" + recipes.get(0).getShortCode(), false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Set back to VISIBLE because a rebind of this holder may follow an
                            // earlier bind that hid the card.
                            catholder.card1.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                catholder.card1.setVisibility(View.GONE);
                            } catch (Exception f) {
                                f.printStackTrace();
                            }
                        }

                        // The row at position 4 skips this whole block when compact is set, so
                        // card 2 keeps whatever visibility it had. Every other grid row tries to
                        // fill card 2 from recipe index 1.
                        if (!compact || position != 4) {
                            try {
                                catholder.title2.setText(recipes.get(1).getRecipeName());
                                imageLoader.displayImage(recipes.get(1).getImgUrl(), catholder.image2);
                                catholder.card2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            {
                                                if (recipes.get(1).getShortCode().contains("deeplink.example")) {
                                                    ((MainActivity) context).handleDeepLink(recipes.get(1).getShortCode(), BaseValues.appnameTitle, false, navController);

                                                } else {

                                                    if (BaseValues.newTransition) {
                                                        Bundle args = new Bundle();


                                                        args.putSerializable("recipe", recipes.get(1));


                                                        navController.navigate(R.id.recipeFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                    } else {
                                                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                                                        Fragment fragment = new RecipeFragment();
                                                        try {
                                                            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                    android.R.anim.slide_out_right);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        Bundle args = new Bundle();
                                                        // Data you need to pass to the fragment
                                                        args.putSerializable("recipe", recipes.get(1));
                                                        fragment.setArguments(args);
                                                        transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                                        transaction.add(R.id.frame_container, fragment);
                                                        transaction.addToBackStack(recipes.get(1).getRecipeName());
                                                        // Commit the transaction
                                                        transaction.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 1, recipes.get(1).getRecipeName() + " #" + recipes.get(1).getShortCode(), false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                catholder.card2.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    catholder.card2.setVisibility(View.GONE);
                                } catch (Exception f) {
                                    f.printStackTrace();
                                }
                            }
                        }

                        // Card 3 follows the same steps with recipe index 2. It is filled on every
                        // device and in every mode.
                        try {
                            catholder.title3.setText(recipes.get(2).getRecipeName());
                            imageLoader.displayImage(recipes.get(2).getImgUrl(), catholder.image3);
                            catholder.card3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        {
                                            if (recipes.get(2).getShortCode().contains("deeplink.example")) {
                                                ((MainActivity) context).handleDeepLink(recipes.get(2).getShortCode(), BaseValues.appnameTitle, false, navController);

                                            } else {
                                                if (BaseValues.newTransition) {
                                                    Bundle args = new Bundle();


                                                    args.putSerializable("recipe", recipes.get(2));


                                                    navController.navigate(R.id.recipeFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                } else {
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                                                    Fragment fragment = new RecipeFragment();
                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Bundle args = new Bundle();
                                                    // Data you need to pass to the fragment
                                                    args.putSerializable("recipe", recipes.get(2));
                                                    fragment.setArguments(args);
                                                    transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                                    transaction.add(R.id.frame_container, fragment);
                                                    transaction.addToBackStack(recipes.get(2).getRecipeName());
                                                    // Commit the transaction
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 2, recipes.get(2).getRecipeName() + " #" + recipes.get(2).getShortCode(), false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            catholder.card3.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                catholder.card3.setVisibility(View.GONE);
                            } catch (Exception f) {
                                f.printStackTrace();
                            }
                        }


                        // Card 4 (recipe index 3) is filled only on non-phone devices. On phones
                        // it keeps its inflated state.
                        if (!BaseValues.isPhone) {
                            try {
                                catholder.title4.setText(recipes.get(3).getRecipeName());
                                imageLoader.displayImage(recipes.get(3).getImgUrl(), catholder.image4);
                                catholder.card4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            {
                                                if (recipes.get(3).getShortCode().contains("deeplink.example")) {
                                                    ((MainActivity) context).handleDeepLink(recipes.get(3).getShortCode(), BaseValues.appnameTitle, false, navController);

                                                } else {

                                                    if (BaseValues.newTransition) {
                                                        Bundle args = new Bundle();


                                                        args.putSerializable("recipe", recipes.get(3));


                                                        navController.navigate(R.id.recipeFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                    } else {
                                                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                                                        Fragment fragment = new RecipeFragment();
                                                        try {
                                                            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                    android.R.anim.slide_out_right);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        Bundle args = new Bundle();
                                                        // Data you need to pass to the fragment
                                                        args.putSerializable("recipe", recipes.get(3));
                                                        fragment.setArguments(args);
                                                        transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                                        transaction.add(R.id.frame_container, fragment);
                                                        transaction.addToBackStack(recipes.get(3).getRecipeName());
                                                        // Commit the transaction
                                                        transaction.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 3, recipes.get(3).getRecipeName() + " #" + recipes.get(3).getShortCode(), false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                catholder.card4.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    catholder.card4.setVisibility(View.GONE);
                                } catch (Exception f) {
                                    f.printStackTrace();
                                }
                            }
                        }


                    }
                } catch (Exception e) {
                    // Any failure not caught per card, such as a bad category index, hides the
                    // whole category layout for this row.
                    try {
                        catholder.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                    e.printStackTrace();
                }

                break;
            // Single banner row: the image, an optional caption and a click that opens the banner
            // as a category.
            case 4:// banner
                BannerViewHolder bannerholder = (BannerViewHolder) holder;

                try {
                    // listIndexes maps the position to a banner. An index past the end throws, and
                    // the catch at the end of this case hides only the image.
                    imageLoader.displayImage(banners.get(listIndexes.get(position)).getImgUrl(), bannerholder.bannerImage, heroOptions);

                    try {
                        bannerholder.bannerText.setText(banners.get(listIndexes.get(position)).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Banners that ask for no text have their caption strip hidden; this
                        // branch does not restore it.
                        if (banners.get(listIndexes.get(position)).isDisplayTextFalse())
                            bannerholder.bannerLayout.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    bannerholder.bannerCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                {
                                    // The banner is looked up again at click time from the
                                    // captured position. So the listener acts on whatever entry
                                    // banners holds then.
                                    if (banners.get(listIndexes.get(position)).getDbName().contains("deeplink.example")) {
                                        ((MainActivity) context).handleDeepLink(banners.get(listIndexes.get(position)).getDbName(), banners.get(listIndexes.get(position)).getName(), false, navController);
                                    } else {
                                        try {
                                            if (!MainActivity.firstCategoryShown) {
                                                ((MainActivity) context).logInterstitialShown("First category");
                                                MainActivity.categoryAdIndex = 0;
                                                MainActivity.categoryClickCount = 0;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            ((MainActivity) context).checkOfflineAdCounter("category ad");
                                            try {
                                                ((MainActivity) context).checkNetworkAdCounter("category ad");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception f) {
                                                f.printStackTrace();
                                            }
                                        }
                                        if (BaseValues.newTransition) {
                                            Bundle args = new Bundle();


                                            // The grid screen expects a Category, so one is
                                            // assembled from the banner's dbname, name and image
                                            // URL. Its other fields keep their defaults.
                                            Category temp = new Category();

                                            temp.setDbname(banners.get(listIndexes.get(position)).getDbName());
                                            temp.setName(banners.get(listIndexes.get(position)).getName());
                                            temp.setImgUrl(banners.get(listIndexes.get(position)).getImgUrl());

                                            args.putSerializable("category", temp);
                                            args.putString("type", "category");


                                            navController.navigate(R.id.gridFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());


                                        } else {


                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            Fragment fragment;


                                            fragment = new GridFragment();


                                            try {
                                                transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                        android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Bundle args = new Bundle();
                                            // Data you need to pass to the fragment


                                            Category temp = new Category();

                                            temp.setDbname(banners.get(listIndexes.get(position)).getDbName());
                                            temp.setName(banners.get(listIndexes.get(position)).getName());
                                            temp.setImgUrl(banners.get(listIndexes.get(position)).getImgUrl());

                                            args.putSerializable("category", temp);
                                            args.putString("type", "category");


                                            fragment.setArguments(args);
                                            transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                            transaction.add(R.id.frame_container, fragment);
                                            // Named after the temporary category, so the
                                            // back-stack entry matches the banner's name.
                                            transaction.addToBackStack(temp.getName());
                                            // Commit the transaction
                                            transaction.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("Home Page Interactions", "Banner tile clicked", banners.get(listIndexes.get(position)).getName() + " #" + banners.get(listIndexes.get(position)).getDbName(), false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        bannerholder.bannerImage.setVisibility(View.GONE);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }
                break;

            // Hero pager row: one horizontal ViewPager that pages through heroItems.
            case 11://hero viewpager
                final HeroViewHolder heropagerholder = (HeroViewHolder) holder;

                try {
                    // The one shared heroAdapter is attached on each bind, and a page change
                    // listener is added on each bind as well.
                    heropagerholder.viewPager.setAdapter(heroAdapter);
                    heropagerholder.viewPager.setClipToPadding(false);
                    // With clipping off and right padding of 2 * padding, the next page shows
                    // beside the current one. With padding 108 that is 216 pixels on the right and
                    // none on the left.
                    heropagerholder.viewPager.setPadding(0, 0, padding * 2, 0);
                    heropagerholder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int pos) {

                        }

                        @Override
                        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            try {
                                // When scrolling stops, the right-only inset of 2 * padding is
                                // restored. During a drag or settle the inset becomes padding on
                                // both sides, 108 and 108 in the example, so neighbours show on
                                // each side.
                                if (state == ViewPager.SCROLL_STATE_IDLE) {
                                    heropagerholder.viewPager.setClipToPadding(false);
                                    heropagerholder.viewPager.setPadding(0, 0, padding * 2, 0);
                                } else {
                                    heropagerholder.viewPager.setClipToPadding(false);
                                    heropagerholder.viewPager.setPadding(padding, 0, padding, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // On failure the pager is hidden rather than left half set up.
                        heropagerholder.viewPager.setVisibility(View.GONE);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }

                break;

            // Top chip row: a flexbox of coloured chips, each opening a category or a deep link.
            case 12://top chip
                final TopChipViewHolder topchipviewholder = (TopChipViewHolder) holder;

                try {
                    // Clearing first keeps a rebind from stacking a second set of chips. An empty
                    // spacer chip is placed at each end of the flexbox.
                    topchipviewholder.chipLayout.removeAllViews();
                    ViewGroup inflatedNewsCard = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_topchip_new_chips_empty, topchipviewholder.chipLayout, false);
                    topchipviewholder.chipLayout.addView(inflatedNewsCard);

                    // topChips.length() bounds the loop. A chip whose name lookup throws sends
                    // control to the case's outer catch, which leaves the rest of the chips and
                    // the trailing spacer unadded.
                    for (int f = 0; f < topChips.length(); f++) {
                        ViewGroup inflatedNewsCard2 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_topchip_new_chips, topchipviewholder.chipLayout, false);


                        ((TextView) inflatedNewsCard2.findViewById(R.id.topchiptext)).setText(topChips.getJSONObject(f).getString("name"));

                        // finalF copies the loop index so each listener reads its own chip object
                        // at click time.
                        final int finalF = f;
                        inflatedNewsCard2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    // The category value is used both for the deep-link test and
                                    // as the grid's dbname. A chip missing that key throws inside
                                    // the try; the error is printed and nothing opens.
                                    if (topChips.getJSONObject(finalF).getString("category").contains("deeplink.example")) {
                                        ((MainActivity) context).handleDeepLink(topChips.getJSONObject(finalF).getString("category"), topChips.getJSONObject(finalF).getString("name"), false, navController);

                                    } else {

                                        try {
                                            if (!MainActivity.firstCategoryShown) {
                                                ((MainActivity) context).logInterstitialShown("First category");
                                                MainActivity.categoryAdIndex = 0;
                                                MainActivity.categoryClickCount = 0;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            ((MainActivity) context).checkOfflineAdCounter("category ad");
                                            try {
                                                ((MainActivity) context).checkNetworkAdCounter("category ad");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception f) {
                                                f.printStackTrace();
                                            }
                                        }
                                        if (BaseValues.newTransition) {
                                            Bundle args = new Bundle();


                                            // The grid receives a Category built from only the
                                            // chip's category and name, with no image.
                                            Category temp = new Category();

                                            temp.setDbname(topChips.getJSONObject(finalF).getString("category"));
                                            temp.setName(topChips.getJSONObject(finalF).getString("name"));

                                            args.putSerializable("category", temp);
                                            args.putString("type", "category");


                                            navController.navigate(R.id.gridFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());


                                        } else {


                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            Fragment fragment;


                                            fragment = new GridFragment();


                                            try {
                                                transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                        android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Bundle args = new Bundle();
                                            // Data you need to pass to the fragment


                                            Category temp = new Category();

                                            temp.setDbname(topChips.getJSONObject(finalF).getString("category"));
                                            temp.setName(topChips.getJSONObject(finalF).getString("name"));

                                            args.putSerializable("category", temp);
                                            args.putString("type", "category");


                                            fragment.setArguments(args);
                                            transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                            transaction.add(R.id.frame_container, fragment);
                                            // The back-stack entry is named after the chip's name.
                                            transaction.addToBackStack(topChips.getJSONObject(finalF).getString("name"));
                                            // Commit the transaction
                                            transaction.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Home Page Interactions", "Topchip clicked", topChips.getJSONObject(finalF).getString("name") + " #" + topChips.getJSONObject(finalF).getString("category"), false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        // displayflag doubles as a colour string. It is used only when it contains
                        // '#'; otherwise, or when the key is missing, the chip is white.
                        String color;
                        try {
                            if (topChips.getJSONObject(f).getString("displayflag").contains("#"))
                                color = topChips.getJSONObject(f).getString("displayflag");
                            else
                                color = "#FFFFFF";
                        } catch (Exception e) {
                            color = "#FFFFFF";
                        }

                        // Color.parseColor throws on a malformed string such as '#12'. That is
                        // caught, and the card keeps its layout background.
                        try {
                            ((CardView) inflatedNewsCard2.findViewById(R.id.topchipview)).setCardBackgroundColor(Color.parseColor(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing premiumflag counts as all, and a null or empty flag also shows
                        // the chip. premium shows only to premium or referral-premium users.
                        // nonpremium shows only to users with neither, and nonadfree only when
                        // none of premium, referral premium or removeads_IAP is set. continue
                        // skips addView, so a filtered chip is built and wired but never attached.
                        try {
                            String premiumFlag;

                            boolean crashed = false;
                            try {
                                premiumFlag = topChips.getJSONObject(f).getString("premiumflag");
                            } catch (Exception e) {
                                crashed = true;
                                premiumFlag = "all";

                            }
                            while (crashed) {
                                crashed = false;
                                premiumFlag = "all";

                            }
                            if (premiumFlag != null && !premiumFlag.isEmpty() && !premiumFlag.equals("all")) {
                                if (premiumFlag.equals("premium")) {
                                    if (!(BaseValues.premium || BaseValues.referalPremium)) {
                                        continue;
                                    }
                                } else if (premiumFlag.equals("nonpremium")) {
                                    if (BaseValues.premium || BaseValues.referalPremium) {
                                        continue;
                                    }
                                } else if (premiumFlag.equals("nonadfree")) {
                                    if (BaseValues.premium || BaseValues.referalPremium||BaseValues.removeads_IAP) {
                                        continue;
                                    }
                                } else {
                                    // chips with any other flag are not shown
                                    continue;
                                }
                            }
                            topchipviewholder.chipLayout.addView(inflatedNewsCard2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }


                    // The trailing spacer mirrors the leading one added before the loop.
                    ViewGroup inflatedNewsCard3 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_topchip_new_chips_empty, topchipviewholder.chipLayout, false);
                    topchipviewholder.chipLayout.addView(inflatedNewsCard3);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Category strip row: a horizontal list of child categories from categoryLists with
            // one native ad slot.
            case 13://category list
                final CategoryListViewHolder cat_listholder = (CategoryListViewHolder) holder;
                try {

                    CatList artItem = categoryLists.get(listIndexes.get(position));

                    Log.d("categoryDataOld", artItem.getName()+" ,pos: " + String.valueOf(listIndexes.get(position))+ " , postion: "+ position);

                    // A new layout manager and a new CategoryListAdapter are set on every bind, so
                    // the strip reflects the current child list and its following flags. The list
                    // index is passed so the strip finds its ad slot in randomTypes.
                    cat_listholder.listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    cat_listholder.listView.setAdapter(new CategoryListAdapter(artItem.getChildCatArrayList(), listIndexes.get(position)));

                    cat_listholder.headingText.setText(artItem.getName());

                } catch (Exception e) {
                    try {
                        // A bad index or a null list hides the strip's outer layout.
                        cat_listholder.layout1.setVisibility(View.GONE);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    e.printStackTrace();
                }

                break;
            // Top banner strip row, driven by topBannerList and refreshed through
            // setTopBannerList.
            case 145://top banner list
                final CategoryListViewHolder cat_listholder1 = (CategoryListViewHolder) holder;
                try {

                    // Both layouts are made visible again because an earlier bind with a null list
                    // may have hidden them.
                    if (topBannerList != null) {
                        cat_listholder1.layout1.setVisibility(View.VISIBLE);
                        cat_listholder1.layout2.setVisibility(View.VISIBLE);
                        cat_listholder1.listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        // setHasFixedSize tells the inner RecyclerView that item changes do not
                        // alter its own size, so it can skip re-measuring itself.
                        cat_listholder1.listView.setHasFixedSize(true);
                        cat_listholder1.listView.setAdapter(new BannerListAdapter2(topBannerList.getChildCatArrayList()));

                        cat_listholder1.headingText.setText(topBannerList.getName());

                    } else {
                        try {
                            // With no list, the heading and the outer layout are both hidden,
                            // collapsing the row.
                            cat_listholder1.layout2.setVisibility(View.GONE);
                            cat_listholder1.layout1.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    try {
                        cat_listholder1.layout1.setVisibility(View.GONE);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            // Banner strip row from bannerLists, using the same holder type as the category
            // strips.
            case 14://banner list
                final CategoryListViewHolder banner_listholder = (CategoryListViewHolder) holder;
                try {

                    BannerList artItem = bannerLists.get(listIndexes.get(position));
                    // A null entry leaves the row as it was last bound. A bad index hides the
                    // outer layout in the catch.
                    if (artItem != null) {
                        banner_listholder.listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        banner_listholder.listView.setHasFixedSize(true);
                        banner_listholder.listView.setAdapter(new BannerListAdapter2(artItem.getChildCatArrayList()));

                        banner_listholder.headingText.setText(artItem.getName());
                    }

                } catch (Exception e) {
                    try {
                        banner_listholder.layout1.setVisibility(View.GONE);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                    e.printStackTrace();
                }

                break;
            // Same as code 13 but reads newCategoryLists. Its ad slot comes from randomTypes at
            // the same list index as an old strip would use.
            case 15://new category list

                final CategoryListViewHolder _listholder = (CategoryListViewHolder) holder;

                CatList artItem = newCategoryLists.get(listIndexes.get(position));

                Log.d("categoryData", artItem.getName()+" ,pos: " + String.valueOf(listIndexes.get(position))+ " , postion: "+ position);

                _listholder.listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                _listholder.listView.setAdapter(new CategoryListAdapter(artItem.getChildCatArrayList(), listIndexes.get(position)));

                _listholder.headingText.setText(artItem.getName());

                break;
            // Same as code 14 but reads newBannerLists.
            case 16://new banner list

                final CategoryListViewHolder new_banner_listholder = (CategoryListViewHolder) holder;
                try {

                    BannerList artItem1 = newBannerLists.get(listIndexes.get(position));
                    if (artItem1 != null) {
                        new_banner_listholder.listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        new_banner_listholder.listView.setHasFixedSize(true);
                        new_banner_listholder.listView.setAdapter(new BannerListAdapter2(artItem1.getChildCatArrayList()));

                        new_banner_listholder.headingText.setText(artItem1.getName());
                    }

                } catch (Exception e) {
                    try {
                        new_banner_listholder.layout1.setVisibility(View.GONE);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * viewType is a position (see getItemViewType), so the lookup in viewTypes yields the row code
     * that picks the layout. Codes not listed here produce a null holder. viewTypes therefore has
     * to contain only these codes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // create a new view

        switch (viewTypes.get(viewType)) {
            case 3: {
                //category
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_category_cards, parent, false);
                vh = new CategoryViewHolder(v);
                break;
            }
            case 4: {
                //banner
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards, parent, false);
                vh = new BannerViewHolder(v);
                break;
            }
            // Empty banner rows reuse BannerViewHolder with a blank layout. onBindViewHolder has
            // no branch for 444, so they stay as inflated.
            case 444: {
                //banner empty
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards_empty, parent, false);
                vh = new BannerViewHolder(v);
                break;
            }

            case 11: {
                //hero viewpager
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_hero_tile_viewpager, parent, false);
                vh = new HeroViewHolder(v);
                break;
            }

            case 12: {
                //top chip view
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topchip_wrap_view, parent, false);
                vh = new TopChipViewHolder(v);
                break;
            }

            case 13: {
                // category list
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_category_lists_cards, parent, false);
                vh = new CategoryListViewHolder(v);
                try {
                    // A strip counts as a first-row strip when its list index is 0 or 1. The
                    // contains check stops a recreated holder from adding its position twice.
                    if (!firstRowPositions.contains(viewType) && listIndexes.get(viewType) < 2) {
                        firstRowPositions.add(viewType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Registered so updateCategoryFollowings can rebind this strip after the
                    // following flags change.
                    if (!refreshPositions.contains(viewType)) {
                        refreshPositions.add(viewType);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 14: {
                // banner list
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_lists_cards, parent, false);
                vh = new CategoryListViewHolder(v);
                break;
            }
            case 15: {
                // new category list
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_category_lists_cards, parent, false);
                vh = new CategoryListViewHolder(v);
                try {
                    // New category strips are registered for refresh just like code 13 strips, but
                    // they are not added to firstRowPositions.
                    if (!refreshPositions.contains(viewType)) {
                        refreshPositions.add(viewType);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 16: {
                // new banner list
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_lists_cards, parent, false);
                vh = new CategoryListViewHolder(v);
                break;
            }

            case 145: {
                // top banner list
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_lists_cards, parent, false);
                vh = new CategoryListViewHolder(v);
                // Remembered so setTopBannerList knows which row to rebind. If several positions
                // carry code 145, the last one created wins.
                bannerListPosition = viewType;
                break;
            }


            // Native ad row. Its position is recorded, and onBindViewHolder has no branch for 17,
            // so the layout stays as inflated.
            case 17: {
                // native ad
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards_nativead, parent, false);
                vh = new NativeAdViewHolder(v);
                try {
                    if (!nativeAdPositions.contains(viewType)) {
                        nativeAdPositions.add(viewType);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            default:
                vh = null;


        }
        return vh;
    }

    /**
     * Pages are built from heroItems. Each page shows an image, an optional caption and a
     * favourite button, and a click opens the page's category or deep link. The page count follows
     * heroItems.length() at the time the pager asks.
     */
    private class HeroPagerAdapter extends PagerAdapter {

        private Context context;

        public HeroPagerAdapter(Context mainActivity) {
            try {
                context = mainActivity;
                mainActivity.getResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // The pager asks for this count on its own, so heroItems must not be null once the
            // adapter is attached.
            return heroItems.length();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the page's name, or an empty string when the object or key is missing.
            String result = "";
            try {
                result = heroItems.getJSONObject(position).getString("name");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ViewGroup layout = null;
            try {
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_hero_cards, container, false);
                // The page view is both added here and returned, because isViewFromObject compares
                // the returned key with the view and destroyItem removes that same object.
                container.addView(layout);

                final CardView heroCard = layout.findViewById(R.id.banner_rel);

                try {
                    imageLoader.displayImage(heroItems.getJSONObject(position).getString("img"), ((ImageView) layout.findViewById(R.id.heroimageView)), recipeOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The caption appears only when displayflag is exactly the string true. Otherwise
                // it keeps the layout's default visibility.
                if (heroItems.getJSONObject(position).has("displayflag") && heroItems.getJSONObject(position).getString("displayflag") != null && heroItems.getJSONObject(position).getString("displayflag").equals("true")) {
                    ((TextView) layout.findViewById(R.id.bannertext)).setText(heroItems.getJSONObject(position).getString("name"));
                    layout.findViewById(R.id.bannertext).setVisibility(View.VISIBLE);

                }

                try {
                    // Flags other than premium, nonpremium or an empty string make the favourite
                    // button invisible while keeping its space; those three show it. A page
                    // without premiumflag throws here, and the button keeps its layout visibility.
                    String premiumFlag = heroItems.getJSONObject(position).getString("premiumflag");
                    if (premiumFlag != null && !premiumFlag.isEmpty() && !premiumFlag.equals("premium") && !premiumFlag.equals("nonpremium")) {
                        layout.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
                    } else {
                        layout.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // The first page keeps the spacer's room as invisible space, which offsets it
                    // from the screen edge. Later pages drop the spacer entirely.
                    View paddedView = layout.findViewById(R.id.hero_padding_view);
                    if (position == 0) {
                        paddedView.setVisibility(View.INVISIBLE);
                    } else {
                        paddedView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // position is captured, so the listener rereads heroItems at click time for that
                // page's category, name and image.
                heroCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            {
                                if (heroItems.getJSONObject(position).getString("category").contains("deeplink.example")) {
                                    ((MainActivity) context).handleDeepLink(heroItems.getJSONObject(position).getString("category"), heroItems.getJSONObject(position).getString("name"), false, navController);

                                } else {


                                    try {
                                        if (!MainActivity.firstCategoryShown) {
                                            ((MainActivity) context).logInterstitialShown("First category");
                                            MainActivity.categoryAdIndex = 0;
                                            MainActivity.categoryClickCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        ((MainActivity) context).checkOfflineAdCounter("category ad");
                                        try {
                                            ((MainActivity) context).checkNetworkAdCounter("category ad");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception f) {
                                            f.printStackTrace();
                                        }
                                    }



                                    if (BaseValues.newTransition) {
                                        Bundle args = new Bundle();


                                        Category temp = new Category();

                                        // The grid receives a Category holding the page's category
                                        // as dbname, its name and, when present, its img URL.
                                        temp.setDbname(heroItems.getJSONObject(position).getString("category"));
                                        temp.setName(heroItems.getJSONObject(position).getString("name"));

                                        try {
                                            temp.setImgUrl(heroItems.getJSONObject(position).getString("img"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        args.putSerializable("category", temp);
                                        args.putString("type", "category");


                                        navController.navigate(R.id.gridFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());


                                    } else {


                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        Fragment fragment;


                                        fragment = new GridFragment();


                                        try {
                                            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                    android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle args = new Bundle();
                                        // Data you need to pass to the fragment


                                        Category temp = new Category();

                                        temp.setDbname(heroItems.getJSONObject(position).getString("category"));
                                        temp.setName(heroItems.getJSONObject(position).getString("name"));

                                        try {
                                            temp.setImgUrl(heroItems.getJSONObject(position).getString("img"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        args.putSerializable("category", temp);
                                        args.putString("type", "category");


                                        fragment.setArguments(args);
                                        transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                        transaction.add(R.id.frame_container, fragment);
                                        // The back-stack entry is named after the hero page's
                                        // name.
                                        transaction.addToBackStack(temp.getName());
                                        // Commit the transaction
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                }
                            }
                            // only logged when the click was handled without errors
                            try {
                                BaseValues.logAnalytics("Home Page Interactions", "Hero tile clicked", heroItems.getJSONObject(position).getString("name") + " #" + heroItems.getJSONObject(position).getString("category"), false);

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
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Holder for single banner rows (code 4) and empty banner rows (code 444). The empty layout
     * may lack some of these views; those rows are never bound.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;
        public TextView bannerText;
        public View bannerLayout;
        public CardView bannerCard;

        public BannerViewHolder(View v) {
            super(v);
            bannerImage = v.findViewById(R.id.bannerimageView);
            bannerText = v.findViewById(R.id.bannertext);
            bannerCard = v.findViewById(R.id.banner_rel);
            bannerLayout = v.findViewById(R.id.banner_lin);
        }
    }

    /**
     * Looks up the native ad views for code 17 rows. onBindViewHolder has no branch for that code.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public TextView headline;
        public TextView body;
        public ImageView appIcon;
        public TextView price;
        public TextView store;
        public TextView callToAction;
        public View adLayout;
        public CardView moreCard;

        public NativeAdViewHolder(View v) {
            super(v);
            appIcon = v.findViewById(R.id.appinstall_app_icon);
            headline = v.findViewById(R.id.appinstall_headline);
            body = v.findViewById(R.id.appinstall_body);
            price = v.findViewById(R.id.appinstall_price);
            store = v.findViewById(R.id.appinstall_store);
            moreCard = v.findViewById(R.id.moreCardView);
            callToAction = v.findViewById(R.id.appinstall_call_to_action);
            adLayout = v.findViewById(R.id.adviewLinear);
        }
    }

    /**
     * Holder for category grid rows. card, title, favs and image fields are numbered 1 to 4 to
     * match recipe indexes 0 to 3. categoryLayout is the whole row, hidden on failure, and
     * categoryLayout2 is the clickable heading.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View card1;
        public TextView title1;
        public TextView favs1;
        public View card2;
        public TextView title2;
        public TextView favs2;
        public View card3;
        public TextView title3;
        public TextView favs3;
        public View card4;
        public TextView title4;
        public TextView favs4;
        public View moreCard;
        public View cardsContainer;
        public TextView headingText;
        public View categoryLayout2;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public View categoryLayout;
        public TextView moreText;

        public CategoryViewHolder(View v) {
            super(v);
            headingText = v.findViewById(R.id.catHeading);
            moreText = v.findViewById(R.id.moreButton);
            categoryLayout = v.findViewById(R.id.catRelLayout);
            categoryLayout2 = v.findViewById(R.id.cat_rel2);
            cardsContainer = v.findViewById(R.id.lin_cards_container);
            moreCard = v.findViewById(R.id.moreCardView);

            card1 = v.findViewById(R.id.mMainLinCards);
            card2 = v.findViewById(R.id.mMainLinCards2);
            card3 = v.findViewById(R.id.mMainLinCards3);
            card4 = v.findViewById(R.id.mMainLinCards4);

            title1 = v.findViewById(R.id.cattitletext1);
            title2 = v.findViewById(R.id.cattitletext2);
            title3 = v.findViewById(R.id.cattitletext3);
            title4 = v.findViewById(R.id.cattitletext4);

            favs1 = v.findViewById(R.id.catfavstext1);
            favs2 = v.findViewById(R.id.catfavstext2);
            favs3 = v.findViewById(R.id.catfavstext3);
            favs4 = v.findViewById(R.id.catfavstext4);

            image1= v.findViewById(R.id.catimageView1);
            image2= v.findViewById(R.id.catimageView2);
            image3= v.findViewById(R.id.catimageView3);
            image4= v.findViewById(R.id.catimageView4);

        }
    }

    /**
     * Shared by codes 13, 14, 15, 16 and 145. listView is the inner horizontal RecyclerView,
     * layout1 the outer block that is hidden on failure, and layout2 the heading block the top
     * banner strip also hides.
     */
    public static class CategoryListViewHolder extends RecyclerView.ViewHolder {
        public View cardsContainer;
        public RecyclerView listView;
        public TextView headingText;
        public TextView moreText;
        public RelativeLayout layout1;
        public RelativeLayout layout2;
        public CardView moreCard;

        public CategoryListViewHolder(View v) {
            super(v);
            headingText = v.findViewById(R.id.catHeading);
            moreText = v.findViewById(R.id.moreButton);
            layout1 = v.findViewById(R.id.catRelLayout);
            layout2 = v.findViewById(R.id.cat_rel2);
            cardsContainer = v.findViewById(R.id.lin_cards_container);
            moreCard = v.findViewById(R.id.moreCardView);
            listView = v.findViewById(R.id.catlist_recycleView);
        }
    }

    /**
     * Holder for the hero row. Binding uses only viewPager.
     */
    public static class HeroViewHolder extends RecyclerView.ViewHolder {
        public TextView heroText;
        public CardView heroCard;
        public View heroLayout;
        public ViewPager viewPager;


        public HeroViewHolder(View v) {
            super(v);

            viewPager = v.findViewById(R.id.viewpager);
            heroText = v.findViewById(R.id.herotext);
            heroCard = v.findViewById(R.id.hero_rel);
            heroLayout = v.findViewById(R.id.hero_lin);


        }
    }

    /**
     * Holder for the top chip row; chipLayout is the FlexboxLayout that the chips and spacers are
     * added to.
     */
    public static class TopChipViewHolder extends RecyclerView.ViewHolder {

        public FlexboxLayout chipLayout;


        public TopChipViewHolder(View v) {
            super(v);
            chipLayout = v.findViewById(R.id.flexibox);
        }
    }


    /**
     * Lays out a category strip as a leading spacer, the child categories and one native ad card,
     * then a trailing spacer. It uses one view type per position like the outer adapter. Take 4
     * children and adPosition 2: itemCount is 6 and 7 items exist. Position 0 and position 6 are
     * spacers, 2 is the ad, and positions 1, 3, 4 and 5 show children 0, 1, 2 and 3.
     */
    public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int itemCount = 0;
        int adPosition;
        int categoryIndex = 0;
        private ArrayList<Category> categories;
        String label= "";

        public CategoryListAdapter(ArrayList<Category> childCatArrayList, Integer position) {
            try {
                categories = childCatArrayList;
                // Two more than the child count, covering the leading spacer and the ad card; the
                // trailing spacer is added in getItemCount. A null child list throws first and
                // leaves itemCount 0, so only one spacer shows.
                itemCount = categories.size()+2;
                // position is the strip's list index, not an item position. The ad slot comes from
                // the outer randomTypes, so it is 1, 2 or 3.
                adPosition = randomTypes.get(position);
                categoryIndex = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            // The extra item is the trailing spacer at position itemCount; with 4 children that is
            // 7 items, positions 0 to 6.
            return itemCount+1;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own type, so onCreateViewHolder can choose spacer, ad or
            // category layout from the position alone.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Position 0 is the leading spacer, and nothing is bound to it.
            if (position != 0) {
                try {
                    // The ad card and the trailing spacer at itemCount are skipped, so only
                    // category cards are bound. The ad card keeps its inflated contents.
                    if (position != adPosition && position < itemCount) {

                        int pos1 = 0;

                        // skip the leading spacer, and the ad slot once past it
                        if (position > adPosition) {
                            // Past the ad slot two items precede the child: the spacer and the ad.
                            // With adPosition 2, position 3 maps to child 1.
                            pos1 = position - 2;
                        } else {
                            // Before the ad slot only the spacer precedes the child: position 1
                            // maps to child 0.
                            pos1 = position - 1;
                        }

                        {
                            try {
                                Log.e("categoryDatanew", "pos1: " + String.valueOf(pos1)+ " ,pos: " + String.valueOf(position)+" ,adpos: "+adPosition+ " , size: "+String.valueOf(itemCount));

                                CategoryItemViewHolder catitemholder = (CategoryItemViewHolder) holder;

                                // Copied into a final local so the click listener keeps the child
                                // index computed for this bind.
                                final int clickIndex = pos1;
                                catitemholder.card.setVisibility(View.VISIBLE);
                                try {
                                    imageLoader.displayImage(categories.get(pos1).getImgUrl(), catitemholder.image);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    catitemholder.title.setText(categories.get(pos1).getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {

                                    // The count string is shown as given, and an empty string
                                    // hides the label. A null count is caught after the text is
                                    // set, leaving the label visible.
                                    catitemholder.recipeCount.setText(categories.get(pos1).getCount());
                                    if(categories.get(pos1).getCount().isEmpty()){
                                        catitemholder.recipeCount.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Categories that ask for no text lose their overlay. This
                                    // branch never makes it visible again.
                                    if (categories.get(pos1).isDisplayTextFalse())
                                        catitemholder.overlayLayout.setVisibility(View.GONE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // The whole card layout is the click target. Its listener picks a
                                // premium dialog, a deep link or the grid screen for the child at
                                // clickIndex.
                                catitemholder.cardLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Log.e("categoryData", "clicked item: " + clickIndex);


                                        try {
                                            {
                                                // Children with display type newCategoryPremium open
                                                // a PremiumDialog sized to the screen width instead
                                                // of navigating.
                                                if ("newCategoryPremium".equals(categories.get(clickIndex).getDisplayType())) {
                                                    try {
                                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                                        // The window's pixel width comes from the default
                                                        // display's metrics and is passed to the dialog.
                                                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                        int width = displayMetrics.widthPixels;

                                                        Dialog dialog;

                                                        try {
                                                            dialog = new PremiumDialog(context, activity, width, "newCategoryPremium");
                                                            dialog.create();
                                                            dialog.show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // Otherwise a dbname containing the deep-link host
                                                    // is handed to handleDeepLink. Anything else runs
                                                    // the ad counter checks and opens the grid.
                                                    if (categories.get(clickIndex).getDbname().contains("deeplink.example")) {
                                                        ((MainActivity) context).handleDeepLink(categories.get(clickIndex).getDbname(), categories.get(clickIndex).getName(), false, navController);

                                                    } else {

                                                        try {
                                                            if (!MainActivity.firstCategoryShown) {
                                                                ((MainActivity) context).logInterstitialShown("First category");
                                                                MainActivity.categoryAdIndex = 0;
                                                                MainActivity.categoryClickCount = 0;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                        try {
                                                            ((MainActivity) context).checkOfflineAdCounter("category ad");
                                                            try {
                                                                ((MainActivity) context).checkNetworkAdCounter("category ad");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        } catch (Exception e) {
                                                            try {
                                                                e.printStackTrace();
                                                            } catch (Exception f) {
                                                                f.printStackTrace();
                                                            }
                                                        }

                                                        if (BaseValues.newTransition) {
                                                            Bundle args = new Bundle();


                                                            // The child Category object itself is passed,
                                                            // including the following flag set by
                                                            // updateCategoryFollowings.
                                                            args.putSerializable("category", categories.get(clickIndex));
                                                            args.putString("type", "category");


                                                            navController.navigate(R.id.gridFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());


                                                        } else {


                                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                            Fragment fragment;


                                                            fragment = new GridFragment();


                                                            try {
                                                                transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                        android.R.anim.slide_out_right);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            Bundle args = new Bundle();
                                                            // Data you need to pass to the fragment


                                                            args.putSerializable("category", categories.get(clickIndex));
                                                            args.putString("type", "category");


                                                            fragment.setArguments(args);
                                                            // Same remove, add and back-stack steps as the outer
                                                            // category route, named after the child category.
                                                            transaction.remove(fragmentManager.findFragmentById(BaseValues.home_item));
                                                            transaction.add(R.id.frame_container, fragment);
                                                            transaction.addToBackStack(categories.get(clickIndex).getName());
                                                            // Commit the transaction
                                                            transaction.commit();
                                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Runs after the click handling whatever its outcome,
                                            // logging the child's name and dbname.
                                            BaseValues.logAnalytics("Home Page Interactions", "Scroll Category Tile clicked", categories.get(clickIndex).getName() + " #" + categories.get(clickIndex).getDbname(), false);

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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            try {
                if (viewType != itemCount && viewType!=0) {
                    if (viewType == adPosition) {
                        // native ad slot
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_catlist_native_ads, parent, false);
                        vh = new NativeAdItemViewHolder(v);
                    } else {
                        //category
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_catlist_single_card, parent, false);
                        vh = new CategoryItemViewHolder(v);
                    }
                } else {
                    //empty
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.catlist_single_card_empty, parent, false);
                    vh = new CategoryItemViewHolder(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vh;
        }


        /**
         * Holder for the native ad card in a category strip. Nothing in this adapter fills it.
         */
        class NativeAdItemViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView favsText;
            final ImageView icon;
            final CardView card;
            final View cardLayout;

            public NativeAdItemViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.cattitletext1);
                favsText = view.findViewById(R.id.catfavstext1);
                icon = view.findViewById(R.id.appinstall_app_icon);
                card = view.findViewById(R.id.cardSingleList);
                cardLayout = view.findViewById(R.id.mMainLinCards);

            }
        }

        /**
         * Holder for both the category card and the spacer layout. Spacer positions are never
         * bound, so views missing from the spacer layout are not touched.
         */
        class CategoryItemViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView recipeCount;
            final ImageView image;
            final CardView card;
            final CardView premiumCard;
            final ProgressWheel progressWheel;
            final RelativeLayout overlayLayout;

            View cardLayout;

            public CategoryItemViewHolder(View view) {
                super(view);

                title = view.findViewById(R.id.cattitletext1);
                recipeCount = view.findViewById(R.id.recipe_count_label);
                image = view.findViewById(R.id.catimageView1);
                card = view.findViewById(R.id.cardSingleList);
                premiumCard = view.findViewById(R.id.premium_button_layout);
                cardLayout = view.findViewById(R.id.mMainLinCards);
                progressWheel = view.findViewById(R.id.progress_wheel);
                overlayLayout = view.findViewById(R.id.overlayRel);
            }
        }
    }


    /**
     * Lays out a banner strip as a leading spacer, one banner per child category and a trailing
     * spacer, with no ad slot. Its click handling matches CategoryListAdapter's but also treats
     * /openurl/ links as deep links, and its manual fallback replaces the container's fragment.
     */
    public class BannerListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int itemCount = 0;

        private ArrayList<Category> categories;


        public BannerListAdapter2(ArrayList<Category> childCatArrayList) {
            try {
                categories = childCatArrayList;
                // Two spacers are added to the child count: 3 children give 5 items, with 0 and 4
                // empty. A null list throws first and leaves itemCount 0, so the strip shows
                // nothing.
                itemCount = categories.size() + 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, so onCreateViewHolder can tell the spacers from the
            // banners by position alone.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // first and last items are empty spacers
            if ((position != 0)&&(position != itemCount-1)) {
                try {


                    // Only the leading spacer precedes each banner, so with 3 children positions
                    // 1, 2 and 3 map to children 0, 1 and 2.
                    int pos1 = position-1;

                    {
                        try {
                            BannerItemViewHolder bannerholder = (BannerItemViewHolder) holder;

                            final int clickIndex = pos1;
                            bannerholder.bannerCard.setVisibility(View.VISIBLE);

                            try {
                                // displayType decides the favourite button. Null, empty, premium
                                // or nonpremium shows it, and any other value makes it invisible
                                // but keeps its space.
                                String premiumFlag = categories.get(pos1).getDisplayType();

                                if (premiumFlag != null && !premiumFlag.isEmpty() && !premiumFlag.equals("premium") && !premiumFlag.equals("nonpremium")) {
                                    Log.d("bannerDataChilds", pos1+" - "+ categories.get(pos1).getDisplayType());
                                    // favouriteLayout already holds the view with this id, and
                                    // View.findViewById returns the view itself when its own id
                                    // matches, so the lookup resolves to favouriteLayout.
                                    bannerholder.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
                                } else {
                                    Log.d("bannerDataChilds", pos1 +". "+ categories.get(pos1).getDisplayType());

                                    bannerholder.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                            try {
                                imageLoader.displayImage(categories.get(pos1).getImgUrl(), bannerholder.bannerImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                bannerholder.bannerText.setText(categories.get(pos1).getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // With text turned off, both the caption strip and the gradient
                                // behind it are hidden; neither is restored here.
                                if (categories.get(pos1).isDisplayTextFalse()) {
                                    bannerholder.bannerLayout.setVisibility(View.GONE);
                                    bannerholder.gradientLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Listener on the banner card, reading the child at clickIndex when
                            // tapped.
                            bannerholder.bannerCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        {
                                            Log.d("bannerDataNew", clickIndex  +". "+ categories.get(clickIndex).getDbname() + " , "+categories.get(clickIndex).getDisplayType());

                                            // Children typed newBannerPremium open a PremiumDialog
                                            // sized to the screen width instead of navigating.
                                            if ("newBannerPremium".equals(categories.get(clickIndex).getDisplayType())) {
                                                try {
                                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                    int width = displayMetrics.widthPixels;

                                                    Dialog dialog;

                                                    try {
                                                        dialog = new PremiumDialog(context, activity, width, "newBannerPremium");
                                                        dialog.create();
                                                        dialog.show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // Article links (".../openurl/<url>", the home article strip) are deep links too.
                                                if (categories.get(clickIndex).getDbname().contains("deeplink.example") || categories.get(clickIndex).getDbname().contains("/openurl/")) {
                                                    ((MainActivity) context).handleDeepLink(categories.get(clickIndex).getDbname(), categories.get(clickIndex).getName(), false, navController);
                                                } else {

                                                    try {
                                                        if (!MainActivity.firstCategoryShown) {
                                                            ((MainActivity) context).logInterstitialShown("First category");
                                                            MainActivity.categoryAdIndex = 0;
                                                            MainActivity.categoryClickCount = 0;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                    try {
                                                        ((MainActivity) context).checkOfflineAdCounter("category ad");
                                                        try {
                                                            ((MainActivity) context).checkNetworkAdCounter("category ad");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } catch (Exception e) {
                                                        try {
                                                            e.printStackTrace();
                                                        } catch (Exception f) {
                                                            f.printStackTrace();
                                                        }
                                                    }

                                                    if (BaseValues.newTransition) {
                                                        Bundle args = new Bundle();


                                                        // The child Category object itself goes to the grid
                                                        // screen.
                                                        args.putSerializable("category", categories.get(clickIndex));
                                                        args.putString("type", "category");


                                                        navController.navigate(R.id.gridFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                    } else {


                                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                        Fragment fragment;


                                                        fragment = new GridFragment();


                                                        try {
                                                            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                    android.R.anim.slide_out_right);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        Bundle args = new Bundle();
                                                        // Data you need to pass to the fragment


                                                        args.putSerializable("category", categories.get(clickIndex));
                                                        args.putString("type", "category");


                                                        fragment.setArguments(args);
                                                        // Unlike the other manual routes, this one replaces
                                                        // whatever fragment is in frame_container instead of
                                                        // removing the one at BaseValues.home_item. Popping
                                                        // the back stack restores the replaced fragment.
                                                        transaction.replace(R.id.frame_container, fragment);
                                                        transaction.addToBackStack(categories.get(clickIndex).getName());
                                                        // Commit the transaction
                                                        transaction.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Logged after the click handling, whether or not
                                        // navigation succeeded.
                                        BaseValues.logAnalytics("Home Page Interactions", "Scroll Banner clicked", categories.get(clickIndex).getName() + " #" + categories.get(clickIndex).getDbname(), false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // Positions 0 and itemCount - 1 get the empty layout; every position between gets a
            // banner card.
            if (viewType != itemCount-1&&viewType != 0) {
                //banner
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards_single, parent, false);
                vh = new BannerItemViewHolder(v);
            }else{
                //empty
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_cards_single_empty, parent, false);
                vh = new BannerItemViewHolder(v);
            }


            return vh;
        }

        /**
         * Holder for both the banner card and the spacer layout. Spacer positions are never bound,
         * so their missing views stay untouched.
         */
        private class BannerItemViewHolder extends RecyclerView.ViewHolder {
            final TextView bannerText;
            View bannerLayout;
            View gradientLayout;
            View favouriteLayout;
            final ImageView bannerImage;
            final CardView bannerCard;

            public BannerItemViewHolder(View view) {
                super(view);


                bannerText = view.findViewById(R.id.bannertext);
                bannerLayout = view.findViewById(R.id.banner_lin);
                gradientLayout = view.findViewById(R.id.banner_lin_gradient);
                favouriteLayout = view.findViewById(R.id.favourite_button_layout);
                bannerImage = view.findViewById(R.id.bannerimageView);
                bannerCard = view.findViewById(R.id.banner_rel);
            }
        }
    }


}
