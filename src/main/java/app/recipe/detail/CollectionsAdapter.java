/*
 * Shows a recipe collections screen as one RecyclerView list whose rows are a top card, a wrapping
 * chip list, single chips, native ad slots and collection tiles. The parallel lists chipNames and
 * chipPositions drive everything: chipNames gives each row's kind, and chipPositions gives the
 * index of its data in chipsJson (chips) or collections (tiles). Because the view type is the
 * position itself, onCreateViewHolder reads chipNames at that position to choose the layout and
 * holder, and onBindViewHolder reads it again to cast the holder and fill it. Clicks on chips and
 * tiles open a GridFragment, either through the NavController or through a fragment transaction,
 * or hand the link to MainActivity's deep-link handler, then update MainActivity's category ad
 * counters.
 */
package app.recipe.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import org.json.JSONArray;

/**
 * Binds each row by its kind name in chipNames, not by the data lists, so the size and order of
 * chipNames and chipPositions decide the whole list.
 */
public class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tile data, indexed by the chipPositions entry of each tile row.
     */
    private final ArrayList<Collection> collections;
    /**
     * Chip objects, each read for its "name" and "category" strings, indexed by chipPositions for
     * single chips and walked whole for the chip list row.
     */
    private final JSONArray chipsJson;
    /**
     * Row kind names such as "topCard", "topChipList", "topChip", "nativeAD" and
     * "nativeADAdvanced"; any other name is bound as a collection tile.
     */
    private final ArrayList<String> chipNames;
    /**
     * Per-row data index, parallel to chipNames; it must have an entry for every row because it is
     * read before the row kind is checked.
     */
    private final ArrayList<Integer> chipPositions;
    /**
     * Screen source; "categorycollection", "search" and "forks" skip top card binding, and
     * "search", "favourites" and "forks" choose the empty top card layout.
     */
    private final String sourceType;
    private final FragmentManager fragmentManager;
    private final ImageLoader imageLoader;
    CollectionsFragment collectionsFragment;
    MainActivity activity;
    boolean adsLoaded = false;
    private final Category category;
    private final BaseValues baseValues;
    boolean showFooter;
    /**
     * Background colours for single chips, picked by chip index modulo 4.
     */
    private int[] chipColors;
    /**
     * Counts shown on the top card; a collectionsCount of 0 makes the followers field show "-".
     */
    private int collectionsCount, followersCount;
    private boolean hasTopCard;
    /**
     * Positions of advanced native ad rows, filled as their holders are created, each position
     * added once.
     */
    private ArrayList<Integer> nativeAdPositions = new ArrayList<>();
    private static final Pattern doubleStarPattern = Pattern.compile("\\*\\*");
    Context context;
    NavController navigator;

    public CollectionsAdapter(ArrayList<Collection> collections, JSONArray chipsArray, ArrayList<String> chipNames,
                            ArrayList<Integer>chipPositions, String sourceType,
                            int[] chipColor, Typeface fontRoboto, Typeface fontRobotoLight,
                            Typeface fontRobotoBold, FragmentManager fm, ImageLoader imageLoader,
                            CollectionsFragment collectionsFragment, boolean adsLoaded, MainActivity activity,
                              Category data, int collectionsCount, int followersCount,
                              BaseValues baseValues, boolean hasTopCard, Context context,
                              NavController navController) {
        chipColors = chipColor;
        this.collections = collections;
        this.chipsJson = chipsArray;
        this.chipNames = chipNames;
        this.chipPositions = chipPositions;
        this.sourceType = sourceType;
        fragmentManager = fm;
        this.imageLoader = imageLoader;
        this.collectionsFragment = collectionsFragment;
        this.showFooter = adsLoaded;
        this.activity = activity;
        category = data;
        this.collectionsCount = collectionsCount;
        this.followersCount = followersCount;
        this.baseValues = baseValues;
        this.hasTopCard = hasTopCard;
        this.context = context;
        this.navigator = navController;
        // When the category has no image, borrows the image of a random collection as its cover.
        // With 5 collections nextInt(5) yields 0 to 4. An empty list makes nextInt throw, and a
        // null category throws on getImgUrl; both are caught and printed, leaving the image unset.
        try {
            if (data.getImgUrl() == null || data.getImgUrl().isEmpty()) {
                Random r = new Random();
                int randomNumber = r.nextInt(collections.size());
                data.setImgUrl(collections.get(randomNumber).getImgUrl());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts rows from chipNames alone, so collections and chipsJson may hold more or fewer
        // entries than there are rows.
        return chipNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position as the view type, so each row gets its own type and RecyclerView
        // only hands a holder back to the position it was created for, which keeps the casts in
        // onBindViewHolder matching.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read outside any try, so a chipPositions list shorter than chipNames throws here for
        // every row kind, including the top card and ad rows that never use the index.
        final int index = chipPositions.get(position);
        if (chipNames.get(position).equals("topCard")) {
            // The cast matches because onCreateViewHolder made a TopCardViewHolder for the same
            // chipNames entry.
            TopCardViewHolder viewHolder = (TopCardViewHolder) holder;
            // Category collections, search and forks leave the top card as inflated
            if(sourceType != null && (sourceType.equals("categorycollection") || sourceType.equals("search") ||
                    sourceType.equals("forks"))){
                return;
            }
            try {

                // Each field below sits in its own try so that one failing view does not stop the
                // rest from being set; the outer try covers the button visibility calls.
                viewHolder.followButton.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                try {
                    viewHolder.categoryName.setText(context.getString(R.string.new_your_collections));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.followersLabel.setText(context.getString(R.string.collections));
                    viewHolder.followersCountText.setText(String.valueOf(followersCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.recipeCountText.setText(String.valueOf(collectionsCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // With collectionsCount 0 and followersCount 3, followersCountText first shows
                    // "3" and is then replaced by "-", while recipeCountText shows "0"; any other
                    // count rewrites recipeCountText with the same value it already holds.
                    if (collectionsCount == 0) {
                        viewHolder.followersCountText.setText("-");
                    } else {
                        viewHolder.recipeCountText.setText(String.valueOf(collectionsCount));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (chipNames.get(position).equals("topChipList")) {
            TopChipListViewHolder vh = (TopChipListViewHolder) holder;
            try {
                // Clears chips from an earlier bind, since every chip is added again below and a
                // rebind would otherwise show them twice.
                vh.chipsLayout.removeAllViews();
                for (int i = 0; i < chipsJson.length(); i++) {
                    // Inflates each chip with the list as parent but without attaching, so the
                    // chip gets its layout params from the FlexboxLayout and is added once,
                    // explicitly, at the end of the loop.
                    LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(activity);
                    ViewGroup childLayout = (ViewGroup) inflater.inflate(R.layout.topchip_new_chips,
                            vh.chipsLayout, false);
                    TextView childTV = (TextView) childLayout.findViewById(R.id.topchiptext);
                    childTV.setText(chipsJson.getJSONObject(i).getString("name"));
                    CardView cv = (CardView) childLayout.findViewById(R.id.topchipview);
                    cv.setCardBackgroundColor(Color.parseColor("#e4e4e4"));
                    // Copies the loop counter into a final local so each listener reads the chip
                    // it was created for, not the counter's last value.
                    final int chipIndex = i;
                    childLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A category string holding that host is a link, not a database
                                // name, so it goes to MainActivity's deep-link handler with the
                                // chip name as title instead of opening a grid.
                                if (chipsJson.getJSONObject(chipIndex).getString("category")
                                        .contains("recipehub.example")) {
                                    ((MainActivity)context).handleDeepLink(chipsJson.getJSONObject(chipIndex).
                                            getString("category"), chipsJson.getJSONObject(chipIndex).
                                            getString("name"), false, navigator);
                                } else {

                                    // The static switch picks the navigation route: the
                                    // NavController with fade animations, or a manual transaction
                                    // into frame_container with slide animations. Both pass the
                                    // same "category" and "type" arguments.
                                    if(BaseValues.newTransition){
                                        Bundle bundle = new Bundle();
                                        Category categ = new Category();
                                        // The chip's category string becomes the database name
                                        // that the grid loads, and its name becomes the title.
                                        categ.setDbname(chipsJson.getJSONObject(chipIndex).getString("category"));
                                        categ.setName(chipsJson.getJSONObject(chipIndex).getString("name"));
                                        bundle.putSerializable("category", categ);
                                        bundle.putString("type", "category");


                                        navigator.navigate(R.id.gridFragmentDestination, bundle,
                                                new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).
                                                        setExitAnim(android.R.anim.fade_out).build());

                                    }else{
                                        FragmentTransaction ft = fragmentManager.beginTransaction();

                                        Fragment fragment = new GridFragment();

                                        try {
                                            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Bundle args = new Bundle();
                                        Category categ = new Category();
                                        categ.setDbname(chipsJson.getJSONObject(chipIndex).getString("category"));
                                        categ.setName(chipsJson.getJSONObject(chipIndex).getString("name"));
                                        args.putSerializable("category", categ);
                                        args.putString("type", "category");

                                        fragment.setArguments(args);

                                        ft.replace(R.id.frame_container, // container layout id
                                                fragment);
                                        // Names the back stack entry after the chip, so back
                                        // returns to this list.
                                        ft.addToBackStack(chipsJson.getJSONObject(chipIndex).getString("name"));
                                        ft.commit();

                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                    try {
                                        // Until MainActivity marks the first category as shown,
                                        // each category opened logs the first interstitial and
                                        // resets the ad index and click count.
                                        if (!MainActivity.firstCategoryShown) {
                                            ((MainActivity)context).logInterstitialShown("First category");
                                            MainActivity.categoryAdIndex = 0;
                                            MainActivity.categoryClickCount = 0;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // The network counter runs only after the offline counter
                                    // returns normally; if the offline call throws, the network
                                    // call is skipped and the error is only printed.
                                    try {
                                        ((MainActivity)context).checkOfflineAdCounter("category ad");
                                        try {
                                            ((MainActivity)context).checkNetworkAdCounter("category ad");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }catch (Exception e){
                                        try {
                                            e.printStackTrace();
                                        }catch (Exception e2){
                                            try {
                                                e2.printStackTrace();
                                            }catch (Exception e3){
                                                e3.printStackTrace();
                                            }
                                        }
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after both the deep-link and grid paths, and even if they
                            // failed, logging the chip as name plus " #" plus category, so a chip
                            // named "Soups" with category "soup" logs "Soups #soup".
                            try {
                                BaseValues.logAnalytics("topchip category page", "Topchip clicked",
                                        chipsJson.getJSONObject(chipIndex).getString("name") + " #" +
                                                chipsJson.getJSONObject(chipIndex).getString("category"), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    vh.chipsLayout.addView(childLayout);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (chipNames.get(position).equals("topChip")) {
            TopChipViewHolder viewHolder = (TopChipViewHolder) holder;
            // Rows whose index is past the end of chipsJson keep the card as inflated, with no
            // text, colour or click handler.
            if (chipsJson.length() > index) {
                try {
                    String chipName = chipsJson.getJSONObject(index).getString("name");
                    if (chipName != null) {
                        chipName = chipName.toUpperCase();
                    }
                    viewHolder.chipText.setText(chipName);
                    // Stores the category string on the card, so other code reading the view's tag
                    // can find which category it stands for.
                    viewHolder.chipCard.setTag(chipsJson.getJSONObject(index).getString("category"));
                    viewHolder.chipCard.setVisibility(View.VISIBLE);
                    try {
                        // Cycles the colours every four chips, so index 6 uses chipColors[2]; an
                        // array shorter than four throws here, which is caught and leaves the
                        // card's default background.
                        viewHolder.chipCard.setCardBackgroundColor(chipColors[index % 4]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    viewHolder.chipCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // Link categories go to the deep-link handler and return at once,
                                // so they skip the first-category reset and both ad counters, and
                                // this listener logs no analytics on either path.
                                if (chipsJson.getJSONObject(index).getString("category")
                                        .contains("recipehub.example")) {
                                    try {
                                        ((MainActivity)context).handleDeepLink(chipsJson.getJSONObject(index).
                                                getString("category"), chipsJson.getJSONObject(index).
                                                getString("name"), false, navigator);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    return;
                                }

                                try {
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        Category category1 = new Category();
                                        category1.setDbname(chipsJson.getJSONObject(index).getString("category"));
                                        category1.setName(chipsJson.getJSONObject(index).getString("name"));
                                        bundle.putSerializable("category", category1);
                                        bundle.putString("type", "category");


                                        navigator.navigate(R.id.gridFragmentDestination, bundle,
                                                new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).
                                                        setExitAnim(android.R.anim.fade_out).build());

                                    }else{
                                        Fragment grid = new GridFragment();
                                        FragmentTransaction ft = fragmentManager.beginTransaction();

                                        try {
                                            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        Bundle args = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(chipsJson.getJSONObject(index).getString("category"));
                                        category.setName(chipsJson.getJSONObject(index).getString("name"));
                                        args.putSerializable("category", category);
                                        args.putString("type", "category");

                                        grid.setArguments(args);

                                        ft.replace(R.id.frame_container, // container layout id
                                                grid);
                                        // The back stack entry takes the category name, which is
                                        // the chip's own name, as in the chip list branch.
                                        ft.addToBackStack(category.getName());
                                        ft.commit();

                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                    try {
                                        if (!MainActivity.firstCategoryShown) {
                                            ((MainActivity)context).logInterstitialShown("First category");
                                            activity.categoryAdIndex = 0;
                                            MainActivity.categoryClickCount = 0;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    try {
                                        ((MainActivity)context).checkOfflineAdCounter("category ad");
                                        try {
                                            ((MainActivity)context).checkNetworkAdCounter("category ad");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }catch (Exception e){
                                        try {
                                            e.printStackTrace();
                                        }catch (Exception e2){
                                            try {
                                                e2.printStackTrace();
                                            }catch (Exception e3){
                                                e3.printStackTrace();
                                            }
                                        }
                                    }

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
            }
        } else if (chipNames.get(position).equals("nativeAD")) {
            // The row keeps the native_ad_grid_final layout as inflated; this method sets no
            // fields of the holder.
            NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;


        } else if (chipNames.get(position).equals("nativeADAdvanced")) {
        } else {

            try {
                // Any row kind not matched above is treated as a collection tile, and its
                // chipPositions entry indexes collections; an index past the list's end throws and
                // is caught by the outer try, leaving the tile unbound.
                CollectionViewHolder viewHolder = (CollectionViewHolder) holder;

                if (collections.get(index) != null) {
                    try {
                        // The test lowercases the URL, so ".JPG" and ".WEBP" also match, and any
                        // string containing "http" counts as remote. Such strings load through the
                        // image loader; the listener callbacks are all empty.
                        if (collections.get(index).getImgUrl() != null && !collections.get(index).getImgUrl().isEmpty() &&
                                (collections.get(index).getImgUrl().toLowerCase().contains(".jpg") ||
                                        collections.get(index).getImgUrl().toLowerCase().contains(".webp") ||
                                        collections.get(index).getImgUrl().toLowerCase().contains("http"))) {
                            imageLoader.displayImage(collections.get(index).getImgUrl(), viewHolder.thumbImage,
                                    new ImageLoadingListener() {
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
                        } else {
                            try {
                                // A value that is not a remote image is taken as a drawable name
                                // in this app's package, so a tile value "soup_cover" shows
                                // R.drawable.soup_cover. The collection's own resource id is used
                                // only if this lookup or setImageResource throws.
                                int imageResourceId = activity.getResources().getIdentifier(
                                        collections.get(index).getImgUrl(), "drawable",
                                        activity.getPackageName());
                                viewHolder.thumbImage.setImageResource(imageResourceId);
                            } catch (Exception e) {
                                viewHolder.thumbImage.setImageResource(collections.get(index)
                                        .getImgResource());
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        viewHolder.dishName.setText(collections.get(index).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Shows the count, a space and the recipes string, for example 12 followed
                        // by the localized word for recipes.
                        viewHolder.timeText.setText(collections.get(index).getRecipeCount() + " "
                                + activity.getString(R.string.recipes));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    viewHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Collection collection = collections.get(index);

                                // A collection with no recipes shows a Snackbar and opens nothing,
                                // unless its link contains "fork" or "favourites". A null link
                                // throws on contains, and the outer catch then returns before the
                                // ad counters.
                                if (collection.getRecipeCount() <= 0 &&
                                        !collection.getDeeplink().contains("fork") &&
                                        !collection.getDeeplink().contains("favourites")) {
                                    try {
                                        Snackbar.make(((MainActivity)context).rootLayout
                                                , activity.getString(R.string.no_recipes_collection), Snackbar.LENGTH_SHORT).show();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                // Site links that are not collection pages go to the deep-link
                                // handler and return before the ad counters. Collection pages fall
                                // through and open in the grid. The favourites and imports tiles
                                // link to recipes.example.
                                if (collection.getDeeplink() != null && !collection.getDeeplink().isEmpty()
                                        && !collection.getDeeplink().contains("/collections/")
                                        && (collection.getDeeplink().contains("recipehub.example") || collection.getDeeplink().contains("recipes.example"))) {
                                    ((MainActivity)context).handleDeepLink(collection.getDeeplink(),
                                            collection.getName(), false, navigator);
                                    return;
                                }

                                // Opens the collection in a GridFragment with type
                                // "categorycollection"; the database name is the collection name
                                // plus "-collection", so "Soups" becomes "Soups-collection", and
                                // the collection image is passed on as the category image.
                                if(BaseValues.newTransition){
                                    Bundle bundle = new Bundle();
                                    Category category1 = new Category();
                                    category1.setName(collections.get(index).getName());
                                    category1.setImgUrl(collections.get(index).getImgUrl());
                                    category1.setDbname(collections.get(index).getName() + "-" + "collection");
                                    bundle.putSerializable("category", category1);
                                    bundle.putString("type", "categorycollection");

                                    navigator.navigate(R.id.gridFragmentDestination, bundle,
                                            new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).
                                                    setExitAnim(android.R.anim.fade_out).build());

                                }else{
                                    Fragment grid = new GridFragment();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();

                                    try {
                                        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    Bundle args = new Bundle();
                                    Category category = new Category();
                                    category.setName(collections.get(index).getName());
                                    category.setImgUrl(collections.get(index).getImgUrl());
                                    category.setDbname(collections.get(index).getName() + "-" + "collection");
                                    args.putSerializable("category", category);
                                    args.putString("type", "categorycollection");
                                    grid.setArguments(args);

                                    ft.replace(R.id.frame_container, // container layout id
                                            grid);
                                    // Back stack entries are named after the collection, so back
                                    // returns to this list.
                                    ft.addToBackStack(category.getName());
                                    ft.commit();

                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }

                                try {
                                    // Same first-category reset as the chip handlers, run after
                                    // navigation has been started.
                                    if (!MainActivity.firstCategoryShown) {
                                        ((MainActivity)context).logInterstitialShown("First category");
                                        MainActivity.categoryAdIndex = 0;
                                        MainActivity.categoryClickCount = 0;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }



                            } catch (Exception ex) {
                                // Returning here skips the ad counters below, so they only run
                                // after a tile has opened its grid without an exception.
                                ex.printStackTrace();
                                return;
                            }

                            // Kept outside the navigation try so the counters run only when that
                            // block ends normally; as elsewhere, the network counter runs only if
                            // the offline call does not throw.
                            try {
                                ((MainActivity)context).checkOfflineAdCounter("category ad");
                                try {
                                    ((MainActivity)context).checkNetworkAdCounter("category ad");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                try {
                                    e.printStackTrace();
                                }catch (Exception e2){
                                    try {
                                        e2.printStackTrace();
                                    }catch (Exception e3){
                                        e3.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only if no branch runs, which cannot happen, because every chipNames entry
        // reaches at least the final collection branch.
        RecyclerView.ViewHolder viewHolder = null;
        // The view type equals the position, so chipNames at that index gives the row's kind;
        // onBindViewHolder must use the same names for its casts to hold.
        if (chipNames.get(viewType).equals("topCard")) {
            View view;
            // Search, favourites and fork screens get the empty top card layout; every other
            // source gets the full one.
            if (sourceType != null && (sourceType.equals("search") || sourceType.equals("favourites") ||
                    sourceType.equals("forks"))) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_top_card_empty, parent, false);
                viewHolder = new TopCardViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_top_card, parent, false);
                viewHolder = new TopCardViewHolder(view);
            }
        } else if (chipNames.get(viewType).equals("topChip")) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_topchip_new_chips, parent, false);
            viewHolder = new TopChipViewHolder(v1);
        } else if (chipNames.get(viewType).equals("topChipList")) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topchip_wrap_view_grid, parent, false);
            viewHolder = new TopChipListViewHolder(v1);
        } else if (chipNames.get(viewType).equals("nativeAD")) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_grid_final, parent, false);
            viewHolder = new NativeAdViewHolder(view);
        } else if (chipNames.get(viewType).equals("nativeADAdvanced")) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single_nativead_card, parent, false);

            viewHolder = new NativeAdvancedViewHolder(view);
            try {
                // Records this ad row's position once, as the contains check stops a second
                // creation for the same row from adding it again.
                if (!nativeAdPositions.contains(viewType)) {
                    nativeAdPositions.add(viewType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_collections_card, parent, false);

            viewHolder = new CollectionViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Caches the FlexboxLayout that holds one inflated chip per chipsJson entry, so chips wrap
     * onto new lines as width allows.
     */
    public static class TopChipListViewHolder extends RecyclerView.ViewHolder {
        public FlexboxLayout chipsLayout;

        public TopChipListViewHolder(View itemView) {
            super(itemView);
            chipsLayout = (FlexboxLayout) itemView.findViewById(R.id.flexibox);
        }
    }

    /**
     * Caches the tile's title, recipe count text, thumbnail and the card that takes the click,
     * found once when the holder is created.
     */
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {
        final TextView dishName, timeText;
        final ImageView thumbImage;
        final View gridCard;

        public CollectionViewHolder(View v) {
            super(v);
            dishName = (TextView) v.findViewById(R.id.dishname);
            timeText = (TextView) v.findViewById(R.id.time_text_grid);
            thumbImage = (ImageView) v.findViewById(R.id.thumb1);
            gridCard = v.findViewById(R.id.grid_card);
        }
    }

    /**
     * Caches the container for a native ad inside the grid; nothing in this adapter fills it.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adLayout;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            adLayout = (LinearLayout) itemView.findViewById(R.id.linNativeGrid);
        }
    }

    /**
     * Caches the views of an advanced native ad card; as an inner class, it can only be built by
     * this adapter, which onCreateViewHolder does for "nativeADAdvanced" rows.
     */
    private class NativeAdvancedViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText, favsText;
        final ImageView cardImage, dummyImage, appIcon;
        final CardView singleCard;
        final LinearLayout cardsLayout, adViewLayout;
        public TextView timeText;

        public NativeAdvancedViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.cattitletext1);
            favsText = (TextView) itemView.findViewById(R.id.catfavstext1);
            cardImage = (ImageView) itemView.findViewById(R.id.catimageView1);
            dummyImage = (ImageView) itemView.findViewById(R.id.dummy_img);
            appIcon = (ImageView) itemView.findViewById(R.id.appinstall_app_icon);
            singleCard = (CardView) itemView.findViewById(R.id.cardSingleList);
            cardsLayout = (LinearLayout) itemView.findViewById(R.id.mMainLinCards);
            adViewLayout = (LinearLayout) itemView.findViewById(R.id.adviewLinear);
            timeText = (TextView) itemView.findViewById(R.id.time_text_grid);
        }
    }

    /**
     * Caches the top card's labels, count fields and follow and download controls. Binding sets
     * the title, the collections label and both counts, and hides both buttons.
     */
    public static class TopCardViewHolder extends RecyclerView.ViewHolder {
        final TextView followersLabel, categoryName, followersCountText;
        final TextView recipeCountLabel, followLabel, recipeCountText;
        final View followButton, downloadButton;
        final ImageView followImage, downloadImage;
        final TextView downloadCountLabel;

        public TopCardViewHolder(View itemView) {
            super(itemView);
            followersLabel = (TextView) itemView.findViewById(R.id.followers_count_label);
            categoryName = (TextView) itemView.findViewById(R.id.category_name);
            followersCountText = (TextView) itemView.findViewById(R.id.followers_count);
            recipeCountLabel = (TextView) itemView.findViewById(R.id.recipe_count_label);
            followLabel = (TextView) itemView.findViewById(R.id.follow_count_label);
            recipeCountText = (TextView) itemView.findViewById(R.id.recipe_count);
            followButton = (View) itemView.findViewById(R.id.follow_button_layout);
            downloadImage = (ImageView) itemView.findViewById(R.id.download_img);
            downloadCountLabel = (TextView) itemView.findViewById(R.id.download_count_label);
            followImage = (ImageView) itemView.findViewById(R.id.follow_img);
            downloadButton = (View) itemView.findViewById(R.id.download_button_layout);
        }


    }

    /**
     * Caches the card and label of a single chip. Binding sets the card's text, colour, tag and
     * click handler.
     */
    public static class TopChipViewHolder extends RecyclerView.ViewHolder {
        public CardView chipCard;
        public TextView chipText;

        public TopChipViewHolder(View itemView) {
            super(itemView);
            chipCard = (CardView) itemView.findViewById(R.id.topchipview);
            chipText = (TextView) itemView.findViewById(R.id.topchiptext);
        }
    }
}
