/*
 * Shows the saved shopping list as one flat list of recipe-title rows, each followed by its
 * ingredient rows. Each stored record holds a recipe title, a url, comma-separated ingredients and
 * matching comma-separated check flags. onViewCreated and reloadList read every record from a
 * CommentsDataSource and flatten them into the parallel lists rowTypes, rowTexts, rowShaded and
 * rowValues. ShoppingListAdapter and the listener classes read those lists by row index. Changes
 * to stored entries are followed by reloadList, which rebuilds the lists and sets a new adapter.
 * An empty list offers a sample recipe, which is removed once a personal recipe exists.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Comment;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.OtherFragments.NewSearchWebViewFragment;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingList extends Fragment {
    /**
     * Per-record values copied from the data source and indexed by record number; each array has
     * 1000 slots.
     */
    String[] comments,checks,urls ,categories;
    /**
     * The records as returned by the data source; the arrays above are filled from it.
     */
    List<Comment> commentList;
    /**
     * Opened in onViewCreated and in reloadList, each of which closes the previous instance first;
     * onDestroy closes it.
     */
    private CommentsDataSource dataSource;
    /**
     * Parallel row lists: rowTypes is "title" for a recipe header or "timeText" for an ingredient,
     * and rowTexts holds the text shown for that row. All row lists must keep the same length and
     * order, since every handler indexes them with one shared position.
     */
    ArrayList<String> rowTypes,rowTexts;
    /**
     * Holds the record's url for a title row, and the check flag "1" (checked) or "0" (unchecked)
     * for an ingredient row.
     */
    ArrayList<String> rowValues;
    /**
     * Number of rows in the flattened list; getCount returns it.
     */
    int itemCount=0;
    /**
     * Whether a row gets the shaded background. The value flips once per recipe, so neighbouring
     * recipes alternate.
     */
    ArrayList<Boolean> rowShaded = new ArrayList<>();
    ListView listView;
    private NavController navController;
    /**
     * Set after the first onViewCreated, so the entry analytics and the ad counter run once per
     * fragment instance.
     */
    boolean tutorialShown=false;
    /**
     * Found in onViewCreated and null until then; showEmptyHint throws on null and catches the
     * exception.
     */
    RelativeLayout emptyHint=null;
    private int titleCount=0;
    /**
     * Count of ingredient rows whose flag is "0", shown in the header row. The click handlers
     * adjust it without reloading.
     */
    private int zeroCheckCount=0;
    /**
     * Allows the sample-recipe offer in reloadList. onViewCreated clears it when it finds the list
     * empty, because it shows its own offer.
     */
    boolean sampleEnabled=true;
    /**
     * Taken from MainActivity in onViewCreated; the confirm-delete handlers call
     * sendShoppingListData on it.
     */
    BaseValues baseValues;
    /**
     * Rebuilds every row list from the data source and sets a fresh adapter. It repeats the
     * loading steps of onViewCreated but skips the scroll listener, the tutorial and the
     * first-show analytics. Every change to stored entries is followed by a call here, because
     * rows are only patched in place for check flags.
     */
    void reloadList()
    {
        try {
            // Fresh storage for this rebuild, so slots left over from a longer earlier list do not
            // carry over.
            comments = new String[1000];
            checks=new String[1000];
            urls=new String[1000];
            categories=new String[1000];
            rowTypes=new ArrayList<>();
            rowTexts = new ArrayList<>();
            rowShaded = new ArrayList<>();
            rowValues = new ArrayList<>();


            // Closing the previous connection before opening a new one leaves one open data source
            // at a time.
            if (dataSource != null) dataSource.close();
            dataSource = new CommentsDataSource(getActivity());
            dataSource.open();

            commentList = dataSource.getAllComments();
            // Copies each record into the per-record arrays. With more than 1000 records the copy
            // throws, and the outer catch ends the rebuild.
            for (int i = 0; i < commentList.size(); i++) {
                comments[i] = commentList.get(i).getComment();
                categories[i] = commentList.get(i).getCat();
                urls[i] = commentList.get(i).geturl();
                checks[i]=commentList.get(i).getCheck();
            }
            try
            {
                // The title is set in its own try so a missing activity does not stop the rebuild.
                getActivity().setTitle(getString(R.string.shop_list_title));
            } catch (Exception e) {
                e.printStackTrace();
            }
            zeroCheckCount=0;
            boolean isEven = false;
            // sampleFlag notes any recipe whose title has the sample marker; personalFlag notes
            // any other recipe.
            boolean sampleFlag=false,personalFlag=false;
            for(int i=0;i<commentList.size();i++)
            {
                try {
                    // Each record first adds one title row whose value is the record's url.
                    rowTypes.add("title");
                    rowTexts.add(categories[i]);
                    rowShaded.add(isEven);
                    rowValues.add(urls[i]);
                    if(categories[i].contains("("+getString(R.string.sample)+")"))
                    {
                        sampleFlag=true;
                    }else
                    {
                        personalFlag=true;
                    }
                    // Splitting both strings by comma pairs ingredient j with flag j. Example:
                    // ingredients "salt,water" with flags "0,1" give the rows salt with "0" and
                    // water with "1", and zeroCheckCount rises by 1.
                    String []ingredients=comments[i].split(",");
                    String []check=checks[i].split(",");
                    for(int j=0;j<ingredients.length;j++)
                    {
                        rowTypes.add("timeText");
                        try
                        {
                            rowTexts.add(ingredients[j]);
                            rowShaded.add(isEven);
                            try
                            {
                                // If there are fewer flags than ingredients, check[j] throws
                                // before the add, so the catch adds "0" instead and the lists keep
                                // the same length. That row is not counted in zeroCheckCount.
                                rowValues.add(check[j]);
                                try {
                                    if (check[j].equals("0")) {
                                        zeroCheckCount++;
                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                rowValues.add("0");
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // Flipped once per record, so all rows of one recipe share a shade.
                    isEven = !isEven;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            itemCount=rowTypes.size();

            // With no rows, the empty hint is shown and, if sampleEnabled is set, a non-cancelable
            // dialog offers the sample recipe.
            if(itemCount==0)
            {
                showEmptyHint("shoppinglist");
                if(sampleEnabled)
                {
                    new AlertDialog.Builder(getActivity())
                            .setTitle((getString(R.string.shop_list_empty)))
                            .setCancelable(false)
                            .setMessage(getString(R.string.shoplist))
                            .setIcon(R.drawable.shopping_placeholder)
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(sampleEnabled) {
                                        try {
                                            // Stores five sample ingredients under the sample
                                            // recipe title. It then marks three of them checked
                                            // with UpdateComment, keyed by title and ingredient
                                            // text.
                                            getDataSource().createComment("1 1/2 cups bananas mashed ripe", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                            getDataSource().createComment("2 teaspoons lemon juice", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                            getDataSource().UpdateComment("Banana Cake (" + getString(R.string.sample) + ")", "2 teaspoons lemon juice", "1");
                                            getDataSource().createComment("3 cups flour", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                            getDataSource().UpdateComment("Banana Cake (" + getString(R.string.sample) + ")", "3 cups flour", "1");
                                            getDataSource().createComment("1/2 teaspoons baking soda", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                            getDataSource().createComment("1/4 teaspoon salt", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                            getDataSource().UpdateComment("Banana Cake (" + getString(R.string.sample) + ")", "1/4 teaspoon salt", "1");
                                            // The reload shows the new sample rows; the list is
                                            // then non-empty, so this branch is not reached again.
                                            reloadList();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            })
                            .show();
                }
            }else if(sampleFlag&&personalFlag)
            {
                try {
                    // Once a personal recipe exists, the sample recipe is deleted and the list
                    // rebuilt. The nested reload finds no sample title, so it does not come back
                    // here.
                    dataSource.deleteAllComments("Banana Cake (" + getString(R.string.sample) + ")");
                    reloadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(sampleFlag&&!personalFlag)
            {
                // With only the sample recipe present, the hint stays visible together with it.
                showEmptyHint("shoppinglist");
            }
            // Read again because a nested reloadList in the branch above may have replaced
            // rowTypes and comments.
            itemCount=rowTypes.size();
            // A new adapter makes the list redraw from the rebuilt rows.
            listView.setAdapter(new ShoppingListAdapter(getActivity(), 1, comments));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the empty-list hint visible. Only the name "shoppinglist" is handled; any other name
     * does nothing.
     */
    public void showEmptyHint(String name)
    {
        try
        {
            switch (name)
            {
                case "shoppinglist":
                    // The tutorial link is wired only when the selected language is "en"; the hint
                    // itself shows for every language.
                    if(BaseValues.selected_language.equals("en")) {
                        ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial)).setText(R.string.view_tutorial);
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    try {
                                        // When newTransition is set, the tutorial opens through
                                        // the navigation graph and the handler returns.
                                        if (BaseValues.newTransition) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", "http://tutorials.example/stories/shoppinglist-walkthrough");
                                            bundle.putString("title", "Shopping tutorial");
                                            getNavController().navigate(R.id.webViewFragmentDestination, bundle,
                                                    new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out)
                                                            .build());
                                            return;
                                        }
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        // A failure on the navigation path returns without trying
                                        // the fragment path below.
                                        return;
                                    }
                                    // Otherwise the tutorial web-view fragment opens through
                                    // MainActivity.openFragment. Its arguments carry the url, a
                                    // false params flag and a title.
                                    Fragment fragment = new NewSearchWebViewFragment();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("url", "http://tutorials.example/stories/shoppinglist-walkthrough");
                                    fragment.setArguments(mBundle);
                                    mBundle.putBoolean("params", false);
                                    mBundle.putString("title", "Tutorial");
                                    MainActivity.openFragment(fragment, "Tutorial", getActivity().getSupportFragmentManager(), false);
                                    BaseValues.logAnalytics("Tutorials", "Mealplan tutorials webview opened", BaseValues.selected_language, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials","ShoppingList empty hint shown",BaseValues.selected_language,false);
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Registers a back-press callback tied to this fragment's lifecycle that passes back presses
     * to MainActivity.handleBackPress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Passing true makes the callback active as soon as it is added.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        // Handle the back button event
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            try {
                this.requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Applies the saved language before inflating, so the layout's strings come from that locale.
     * "en" is the default and is not set explicitly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String restoredText = prefs.getString("lang", "en");
            Locale locale = new Locale(restoredText);
            if(!restoredText.equals("en"))
                MainActivity.setAppLocale(getActivity(),locale);


        } catch (Exception e) {
            e.printStackTrace();
        }

        view = inflater.inflate(R.layout.shopping_layout, container, false);
        // Kept for the tutorial and recipe navigation done by this fragment and its listeners.
        navController=NavHostFragment.findNavController(this);
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            dataSource.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On every resume it hides the activity's toolbar, resets the title, expands the app bar
     * without animation and resets the scroll hint. Each step is guarded on its own.
     */
    @Override
    public void onResume() {
        try
        {
            Log.e("onResume","shoppinglistfragment");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.shop_list_title));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            ((MainActivity) getActivity()).updateScrollHint(false, false, true);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Builds the list on first display. It finds the hint and list views, then loads and flattens
     * the data as reloadList does and attaches a scroll listener and the adapter. Last, it handles
     * the first-run tutorial and the empty or sample cases.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            emptyHint=(RelativeLayout)view.findViewById(R.id.emptyHint);
            // Hidden until showEmptyHint decides to show it.
            emptyHint.setVisibility(View.GONE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            try
            {
                // Must be set before any confirm-delete handler runs, since those call
                // sendShoppingListData on it.
                baseValues=((MainActivity)getActivity()).baseValues;
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // Same loading and flattening as reloadList, with titleCount counted in addition.
            comments = new String[1000];
            checks=new String[1000];
            urls=new String[1000];
            categories=new String[1000];
            rowTypes=new ArrayList<>();
            rowTexts = new ArrayList<>();
            rowShaded = new ArrayList<>();
            rowValues = new ArrayList<>();


            if (dataSource != null) dataSource.close();
            dataSource = new CommentsDataSource(getActivity());
            dataSource.open();

            commentList = dataSource.getAllComments();
            for (int i = 0; i < commentList.size(); i++) {
                comments[i] = commentList.get(i).getComment();
                categories[i] = commentList.get(i).getCat();
                urls[i] = commentList.get(i).geturl();
                checks[i]=commentList.get(i).getCheck();
            }
            try
            {
                getActivity().setTitle(getString(R.string.shop_list_title));
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleCount=0;
            zeroCheckCount=0;
            boolean isEven = false;
            boolean sampleFlag=false,personalFlag=false;
            for(int i=0;i<commentList.size();i++)
            {
                try {
                    rowTypes.add("title");
                    titleCount++;
                    rowTexts.add(categories[i]);
                    rowShaded.add(isEven);
                    rowValues.add(urls[i]);
                    if(categories[i].contains("("+getString(R.string.sample)+")"))
                    {
                        sampleFlag=true;
                    }else
                    {
                        personalFlag=true;
                    }
                    String []ingredients=comments[i].split(",");
                    String []check=checks[i].split(",");
                    for(int j=0;j<ingredients.length;j++)
                    {
                        rowTypes.add("timeText");
                        try
                        {
                            rowTexts.add(ingredients[j]);
                            rowShaded.add(isEven);
                            try
                            {
                                rowValues.add(check[j]);
                                try {
                                    if (check[j].equals("0")) {
                                        zeroCheckCount++;
                                    }
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                rowValues.add("0");
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            break;
                        }
                    }
                    isEven = !isEven;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            itemCount=rowTypes.size();
            // The list view is looked up only here, and reloadList relies on it having been set.
            listView = (ListView) view.findViewById(R.id.shoppingListView);
            try
            {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    // Starts at 0, so the first callback counts as a downward scroll only if the
                    // list opens scrolled.
                    private int previousFirstVisible;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
                        try
                        {
                            // A larger first visible row than last time means scrolling down, and
                            // a smaller one means up. Equal positions leave the hint unchanged.
                            if (previousFirstVisible < firstVisiblePosition) {

                                Log.d("aefawfaw", "scrolling down ");

                                try {
                                    ((MainActivity) getActivity()).updateScrollHint(true, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (previousFirstVisible > firstVisiblePosition) {

                                Log.d("aefawfaw", "scrolling up ");
                                try {
                                    ((MainActivity) getActivity()).updateScrollHint(false, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            previousFirstVisible = firstVisiblePosition;
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // The comments array only satisfies the ArrayAdapter constructor; the row count and
            // content come from itemCount and the row lists.
            listView.setAdapter(new ShoppingListAdapter(getActivity(), 1, comments));

            // Runs on the first view creation of this instance only.
            if(!tutorialShown)
            {
                try {
                    BaseValues.logAnalytics("ShoppingList", "Language- " + BaseValues.selected_language, "number of items= " + itemCount, true);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    ((MainActivity)getActivity()).checkOfflineAdCounter("shopping list");
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            tutorialShown=true;
            // On the first visit a saved flag is set, this screen is popped and the tutorial web
            // view opens. The method then returns, so the empty and sample handling below is
            // skipped for that visit.
            if(!(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("shoppingtutorial", false)))
            {
                // Written before navigating, so the tutorial opens automatically only once.
                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("shoppingtutorial", true).apply();
                try {
                    navController.popBackStack();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://tutorials.example/stories/shoppinglist-walkthrough");
                bundle.putString("title", "Shopping tutorial");
                navController.navigate(R.id.webViewFragmentDestination, bundle,
                        new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out)
                                .build());
                return;
            }
            // Clearing sampleEnabled stops reloadList from also offering the sample; this dialog
            // adds it instead.
            if(itemCount==0)
            {
                sampleEnabled=false;
                showEmptyHint("shoppinglist");
                new AlertDialog.Builder(getActivity())
                        .setTitle((getString(R.string.shop_list_empty)))
                        .setCancelable(false)
                        .setMessage(getString(R.string.shoplist))
                        .setIcon(R.drawable.shopping_placeholder)
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Same five sample entries and three checked flags as in
                                    // reloadList, followed by a rebuild.
                                    getDataSource().createComment("1 1/2 cups bananas mashed ripe", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                    getDataSource().createComment("2 teaspoons lemon juice", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                    getDataSource().UpdateComment("Banana Cake (" + getString(R.string.sample) + ")", "2 teaspoons lemon juice", "1");
                                    getDataSource().createComment("3 cups flour", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                    getDataSource().UpdateComment("Banana Cake (" + getString(R.string.sample) + ")", "3 cups flour", "1");

                                    getDataSource().createComment("1/2 teaspoons baking soda", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                    getDataSource().createComment("1/4 teaspoon salt", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                    getDataSource().UpdateComment("Banana Cake (" + getString(R.string.sample) + ")", "1/4 teaspoon salt", "1");

                                    reloadList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
            }else if(sampleFlag&&personalFlag)
            {
                try {
                    // A personal recipe exists alongside the sample, so the sample is removed and
                    // the list rebuilt.
                    dataSource.deleteAllComments("Banana Cake (" + getString(R.string.sample) + ")");
                    reloadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(sampleFlag&&!personalFlag)
            {
                showEmptyHint("shoppinglist");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the current data source. It changes after each reloadList, so callers fetch it at
     * the moment of use.
     */
    public CommentsDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Used by the tutorial link and ViewRecipeClickListener to navigate.
     */
    NavController getNavController() {
        return navController;
    }


    /**
     * Custom ArrayAdapter to show recipes in the ListView
     */
    public class ShoppingListAdapter extends ArrayAdapter<String> {

        // Owning fragment, used by the row listeners
        final ShoppingList shoppingList = ShoppingList.this;

        /**
         * Constructor for the class
         *
         * @param context  activity context
         * @param i        layout id
         * @param recArr   recipe array
         */
        public ShoppingListAdapter(Context context, int i, String[] recArr) {
            // The array goes only to ArrayAdapter; rows are drawn from the fragment's lists.
            super(context, i, recArr);
        }

        @Override
        public int getCount() {
            // Returns the number of flattened rows rather than the 1000-slot array length, so the
            // list shows exactly the built rows.
            return itemCount;
        }

        /**
         * View for ListView
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            LayoutInflater layoutInflater = (getActivity()).getLayoutInflater();

            View view = null;
            try
            {
                // Title rows use two layouts. Row 0 carries the global share and delete controls
                // and the unchecked count; later titles use a plain layout.
                if (rowTypes.get(position).equals("title"))
                {
                    if(position==0)
                    {
                        view = layoutInflater.inflate(R.layout.new_recipe_shoplist, null);
                        try
                        {
                            View share_global = (View) view.findViewById(R.id.share_global);
                            View delete_all_global = (View) view.findViewById(R.id.delete_all_global);
                            TextView recipe_count=(TextView)view.findViewById(R.id.recipe_count);

                            try {
                                // Shows how many ingredients are still unchecked.
                                recipe_count.setText(String.format("%d",zeroCheckCount));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try
                            {
                                // The delete-all control is hidden when no ingredient is
                                // unchecked.
                                if(zeroCheckCount==0)
                                    delete_all_global.setVisibility(View.INVISIBLE);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            delete_all_global.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Only premium users can delete the whole list. Others are
                                        // offered the premium screen, and the purchase source is
                                        // saved to preferences before it opens.
                                        if(!BaseValues.premium)
                                        {
                                            new AlertDialog.Builder(getActivity())
                                                    .setCancelable(true)
                                                    .setTitle(R.string.new_discovered_premium)
                                                    .setPositiveButton((getString(R.string.premium_title)), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromShoppingList").apply();
                                                                Intent intent=new Intent(getActivity(),OnBoardingMainActivity.class);
                                                                intent.putExtra("fromCardView","fromCardView");
                                                                getActivity().startActivity(intent);

                                                            }catch (Exception e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).create().show();
                                        }else {
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(getString(R.string.confirm))
                                                    .setMessage(getString(R.string.delete_all_shoplist))
                                                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // Removes every stored entry, then reloadList
                                                                // rebuilds the now empty list.
                                                                getDataSource().deleteAllShoppingList();
                                                                reloadList();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                BaseValues.logAnalytics("ShoppingList", "Shopping list delete all", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try
                                                            {
                                                                // A non-cancelable success dialog follows the
                                                                // deletion.
                                                                new AlertDialog.Builder(getActivity())
                                                                        .setCancelable(false)
                                                                        .setTitle(R.string.new_delete_all_success)
                                                                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                try
                                                                                {
                                                                                    // Confirming the success dialog goes back from this
                                                                                    // screen.
                                                                                    getActivity().onBackPressed();
                                                                                }catch (Exception e)
                                                                                {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }).create().show();
                                                            }catch (Exception e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    })
                                                    .show();
                                        }
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            share_global.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        StringBuilder ingrdients = new StringBuilder();
                                        try {
                                            ingrdients.append("Shopping list: " + "\n\r");

                                            int ingredientCount = 1;
                                            // Walks every row in order: a title starts a new
                                            // section and resets the numbering, and an ingredient
                                            // adds the next number. Example: rows title A, x, y,
                                            // title B, z give A with 1. x and 2. y, then B with 1.
                                            // z.
                                            for (int i = 0; i < rowTexts.size(); i++) {
                                                try {
                                                    if (rowTypes.get(i).equals("title")) {

                                                        ingrdients.append("\n\r" + "Recipe: ");
                                                        ingrdients.append(rowTexts.get(i));
                                                        ingrdients.append("\n\r");
                                                        ingredientCount = 1;
                                                        ingrdients.append("\n\r");
                                                        ingrdients.append(getString(R.string.ingredients));
                                                    } else {
                                                        ingrdients.append("\n\r" + ingredientCount + ". " + (rowTexts.get(i)));
                                                        ingredientCount++;
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shop_list_share_text) + " " + getString(com.garvatia.R.string.app_name));
                                        // The body ends with the get-app string and the invite
                                        // string followed by the referral id.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, ingrdients.toString() + "\n\n\r" + getString(R.string.get_app) + " " + getString(R.string.share_url_with_invite) + BaseValues.referalId);
                                        startActivity(Intent.createChooser(sendIntent, ""));
                                        try {
                                            BaseValues.logAnalytics("ShoppingList", "Shopping list share", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else view = layoutInflater.inflate(R.layout.recipe_shoplist, null);
                    // Both title layouts provide the subtitledir2 view used for the recipe title.
                    TextView titleText = (TextView) view
                            .findViewById(R.id.subtitledir2);
                    try {

                        titleText.setText(rowTexts.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A true rowShaded value gives the shaded background; other rows keep the
                        // layout's own background.
                        if (rowShaded.get(position)) {
                            titleText.setBackgroundColor(getResources().getColor(R.color.new_even_color));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each title opens its options dialog through RecipeTitleClickListener with
                    // this row's position.
                    titleText.setOnClickListener(new RecipeTitleClickListener(this, position));
                }
                else
                {
                    view = layoutInflater.inflate(R.layout.shoppinglist_ingredients, null);
                    final TextView ingredientText = (TextView) view
                            .findViewById(R.id.ingretextPOP);
                    ingredientText.setText(rowTexts.get(position));
                    // The tag holds the row state, "1" for unchecked and "2" for struck through,
                    // and starts at "1" when the layout gives no tag.
                    if(ingredientText.getTag()==null)
                        ingredientText.setTag("1");
                    // A stored flag of "1" draws the row struck through.
                    if(rowValues.get(position).equals("1"))
                    {
                        ingredientText.setPaintFlags(ingredientText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        ingredientText.setTag("2");
                    }
                    try
                    {
                        if(rowShaded.get(position))
                        {
                            ingredientText.setBackgroundColor(getResources().getColor(R.color.new_even_color));
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // A long press asks to delete this single ingredient.
                    view.setOnLongClickListener(new IngredientLongClickListener(this, position));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap toggles the check state based on the tag.
                            if(ingredientText.getTag().toString().equals("1"))
                            {
                                try
                                {
                                    // The owning title is the nearest title row above. Row 0 is
                                    // always a title, so the walk stops there at the latest.
                                    int i=position-1;
                                    while(!rowTypes.get(i).equals("title"))
                                        i--;
                                    ingredientText.setPaintFlags(ingredientText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    ingredientText.setTag("2");
                                    // Stored under title text and ingredient text, with "1"
                                    // meaning checked.
                                    getDataSource().UpdateComment(rowTexts.get(i), rowTexts.get(position), "1");
                                    try
                                    {
                                        // The row value and the unchecked count are updated in
                                        // place without a reload. notifyDataSetChanged then
                                        // redraws the rows, so the header count follows.
                                        rowValues.set(position,"1");
                                        zeroCheckCount--;
                                        notifyDataSetChanged();
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("ShoppingList", "Shopping list check ingredient", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                int i=position-1;
                                while(!rowTypes.get(i).equals("title"))
                                    i--;
                                // Clears only the strike-through bit and keeps the other paint
                                // flags.
                                ingredientText.setPaintFlags(ingredientText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                ingredientText.setTag("1");
                                // Stores "0" for unchecked; the count then rises by one.
                                getDataSource().UpdateComment(rowTexts.get(i), rowTexts.get(position), "0");
                                try
                                {
                                    rowValues.set(position,"0");
                                    zeroCheckCount++;
                                    notifyDataSetChanged();
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("ShoppingList", "Shopping list un-check ingredient", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Null if inflation threw before view was assigned.
            return view;
        }
    }

}
