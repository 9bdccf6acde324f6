/*
 * Shows the user's saved meal plans in a grid, with upcoming plans first and past ones relabelled
 * and moved after them. onCreateView inflates the layout and captures the NavController.
 * onViewCreated reads every plan from mealplanner_SqlOperations, splits them against the current
 * time and copies their fields into parallel arrays. It also builds one section label per plan,
 * then hands everything to MealPlanAdapter, or shows the empty hint when there are no plans.
 * onResume and a grid scroll listener report the scroll direction through
 * MainActivity.updateScrollHint, and onCreate forwards back presses to
 * MainActivity.handleBackPress.
 */
package com.garrivia.chickenfree.OtherFragments;

import app.recipe.detail.MealPlanAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_Comment;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.List;

public class MealPlannerFragment extends Fragment {

    GridView gridView;
    ProgressWheel pw;

    BaseValues baseValues;

    /**
     * Gives the anonymous tutorial click listener access to the private navController; it returns
     * null until onCreateView has run.
     */
    static NavController getNavController(MealPlannerFragment s)
    {
        return s.navController;
    }

    /**
     * Parallel arrays: index i of each one describes the same plan after past plans have been
     * moved to the end. They are allocated with 500 slots in onViewCreated.
     */
    String[] imageUrls;
    String[] urls;
    String[] recipeNames;
    String[] dates;
    /**
     * One entry per plan. The first plan carrying a given date_display text keeps that text, and
     * every later plan with the same text gets "", even when the repeats are not next to each
     * other. For example, labels A, B, A become "A", "B", "".
     */
    ArrayList<String> displayDates;
    String[] times;
    String[] titles;

    String unusedText = "";
    int pageIndex = 0;
    int selectedIndex = 0;

    /**
     * Assigned and hidden in onViewCreated; showEmptyHint is the only place that makes it visible.
     */
    RelativeLayout emptyHint = null;

    /**
     * Counts the plans whose fields were copied successfully; passed to the adapter together with
     * the total.
     */
    private int visibleCount = 0;


    /**
     * Only the "mealplan" case has an effect: it sets the image, the title and the help text, and
     * shows the hint. Any other value does nothing. If emptyHint is null, the exception is caught
     * and printed.
     */
    public void showEmptyHint(String from)
    {
        try{
            switch (from)
            {
                case "mealplan":

                    ImageView img = (ImageView) emptyHint.findViewById(com.garrivia.dietrecipes.R.id.favs_empty_img);
                    img.setImageResource(com.garrivia.dietrecipes.R.drawable.meal_plan_default);

                    TextView textView =  (TextView) emptyHint.findViewById(com.garrivia.dietrecipes.R.id.favs_empty_txt);
                    textView.setText(R.string.mealplan_empty);
                    TextView hint =  (TextView) emptyHint.findViewById(com.garrivia.dietrecipes.R.id.favs_empty_txt_message);
                    hint.setText(R.string.mealplan_help);

                    // The tutorial chip is only made visible and clickable when the selected
                    // language is "en"; otherwise it keeps the visibility set in its layout.
                    if(BaseValues.selected_language.equals("en"))
                    {
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                        TextView tutorial = (TextView) emptyHint.findViewById(R.id.topchiptextTutorial);
                        tutorial.setText(R.string.view_tutorial);
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{


                                    // The static BaseValues.newTransition chooses the route. When
                                    // it is true, the nav graph's web-view destination opens with
                                    // fade animations; otherwise a NewSearchWebViewFragment is
                                    // opened through MainActivity.openFragment.
                                    if (BaseValues.newTransition) {
                                        Bundle args = new Bundle();
                                        args.putString("url", "http://stories-host.example/stories/meal-planner-walkthrough");
                                        args.putString("title", "Meal plan tutorial");
                                        getNavController(MealPlannerFragment.this).navigate(R.id.webViewFragmentDestination, args, new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build());

                                    } else {

                                        NewSearchWebViewFragment myFragment = new NewSearchWebViewFragment();
                                        Bundle args = new Bundle();
                                        args.putString("url", "http://stories-host.example/stories/meal-planner-walkthrough");
                                        myFragment.setArguments(args);
                                        args.putBoolean("params", false);
                                        args.putString("title","Tutorial");
                                        MainActivity.openFragment(myFragment, "Tutorial", getActivity().getSupportFragmentManager(), false);

                                    }

                                    // Logged after either navigation route, but only if that route
                                    // did not throw first.
                                    BaseValues.logAnalytics("Tutorials","Mealplan tutorials webview opened",BaseValues.selected_language,false);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials","Mealplan empty hint shown",BaseValues.selected_language,false);

                    break;


                default:
                    break;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            try{

                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mealplanner, container, false);

        // findNavController throws IllegalStateException when this fragment is not inside a
        // NavHostFragment; nothing catches it here, so the fragment has to be shown through a
        // navigation graph.
        navController = NavHostFragment.findNavController(this);

        return view;
    }

    @Override
    public void onResume() {
        // Hides the activity toolbar, sets the planner title and expands the app bar without
        // animation; a host that is not a MainActivity is caught and printed.
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.mealplanner_title));

            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sends the same arguments as the scroll-up branch of the grid listener, so every resume
        // starts from the scrolled-up hint state.
        try{
            ((MainActivity) getActivity()).updateScrollHint(false,false, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        super.onResume();
    }

    private NavController navController;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Everything is reallocated each time the view is created. This matters for
            // displayDates in particular, because its contains check would otherwise see labels
            // from the previous view.
            imageUrls = new String[500];
            urls = new String[500];
            recipeNames = new String[500];
            dates = new String[500];
            displayDates = new ArrayList<>();
            times = new String[500];
            titles = new String[500];



            try {
                // The instanceof check avoids the cast for other hosts; the catch also falls back
                // to a fresh BaseValues if reading the field throws.
                if(getActivity() instanceof MainActivity)
                    baseValues = ((MainActivity) (getActivity())).baseValues;
                else
                    baseValues = new BaseValues(getActivity(),null,null);
            } catch (Exception e) {

                baseValues = new BaseValues(getActivity(), null,null);
            }

            /**
             * Initialize loading wheel
             */
            pw = (ProgressWheel) view.findViewById(com.garrivia.dietrecipes.R.id.progress_wheel);

            /**
             * Initiate empty hint
             */
            try{
                emptyHint = (RelativeLayout) view.findViewById(com.garrivia.dietrecipes.R.id.emptyHint);
                emptyHint.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try {
                gridView = (GridView) view.findViewById(com.garrivia.dietrecipes.R.id.mainListView);
                // database handler
                mealplanner_SqlOperations datasource = new mealplanner_SqlOperations(getActivity());
                // The data source is opened before the read and closed once the copy loop
                // finishes.
                datasource.open();
                visibleCount = 0;
                List<mealplanner_Comment> values_all = datasource
                        .getAllMealPlans();
                ArrayList<mealplanner_Comment> values = new ArrayList<>();

                //Segregate past and current meal plans; past ones go to the end
                long today = System.currentTimeMillis();

                // Indices of past plans in their original order, so they can be appended after the
                // upcoming ones.
                ArrayList<Integer> positions = new ArrayList<>();
                for (int i = 0; i < values_all.size(); i++) {
                    try{
                        // A plan is past when its actual time is strictly earlier than now. For
                        // example, with now = 1000 ms, a plan at 900 is past and one at 1000 is
                        // upcoming. If getActualDate throws, for example on null, the plan is
                        // dropped from both groups.
                        if (today > values_all.get(i).getActualDate().getTime()) {


                            values_all.get(i).setDate_display(getString(R.string.new_past_reminders));
                            positions.add(i);
                            Log.e("mealplan", "old");
                        } else {
                            Log.e("mealplan", "latest");

                            values.add(values_all.get(i));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Appends the past plans after all upcoming ones; within each group the database
                // order is kept.
                try{
                    for(int i=0;i<positions.size();i++)
                    {
                        values.add(values_all.get(positions.get(i)));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Counts past plans, so values.size() - minusDateDisplay0 is the number of
                // upcoming ones. For example, 5 plans with 2 past gives 3.
                int minusDateDisplay0 = 0;


                for (int i = 0; i < values.size(); i++) {
                    try {
                        // With 500 slots per array, a plan at i ≥ 500 throws here; continue then
                        // skips its label and count.
                        titles[i] = values.get(i).getPlanner_title();
                        recipeNames[i] = values.get(i).getRecipe_name();
                        urls[i] = values.get(i).geturl();
                        imageUrls[i] = values.get(i).getImgurl();
                        times[i] = values.get(i).getTime();
                        dates[i] = values.get(i).getDate();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        continue;
                    }

                    try {
                        // Past plans show the past-reminders string in the date column instead of
                        // their own date.
                        if (values.get(i).getDate_display().equals(getString(R.string.new_past_reminders))) {
                            dates[i] = getString(R.string.new_past_reminders);
                            minusDateDisplay0++;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        if (!displayDates.contains(values.get(i).getDate_display())) {
                            displayDates.add(values.get(i).getDate_display());
                        } else {
                            displayDates.add("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // After the loop this equals the number of plans whose fields were copied.
                        visibleCount++;
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                datasource.close();

                try{
                    BaseValues.logAnalytics("MealPlanner","View mealplans","number of plans= "+values.size(),true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try{
                    // Compares the first visible index with the one from the previous callback.
                    // Moving down calls updateScrollHint(true, false, true), moving up calls
                    // updateScrollHint(false, false, true), and an unchanged index calls nothing.
                    // The stored index starts at 0.
                    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        private int lastFirstVisibleItem;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            try {
                                if (this.lastFirstVisibleItem < firstVisibleItem) {
                                    //DOWN
                                    Log.d("aefawfaw", "scrolling down ");
                                    try {
                                        ((MainActivity) getActivity()).updateScrollHint(true,false, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (this.lastFirstVisibleItem > firstVisibleItem) {
                                    //UP
                                    Log.d("aefawfaw", "scrolling up ");
                                    try {
                                        ((MainActivity) getActivity()).updateScrollHint(false,false, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Stored only after both comparisons, so the next callback
                                // compares against this position.
                                this.lastFirstVisibleItem = firstVisibleItem;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // With no plans the hint is shown and the adapter is never set; the scroll
                // listener is already attached by this point.
                if(values.size()==0)
                {
                    showEmptyHint("mealplan");
                    return;
                }
                // The adapter receives the parallel arrays and labels, the urls array in two
                // argument positions, the total count, visibleCount, the upcoming count and the
                // NavController.
                gridView.setAdapter(new MealPlanAdapter(getActivity(), 1, urls, titles, imageUrls, urls, baseValues, values.size(), getActivity(), recipeNames,
                        dates,times,(MainActivity)(getActivity()),displayDates,visibleCount,values.size()-minusDateDisplay0,navController));


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
