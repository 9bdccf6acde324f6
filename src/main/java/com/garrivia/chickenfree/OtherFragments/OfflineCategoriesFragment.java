/*
 * Shows the categories saved for offline use as a grid, or an illustrated empty hint when there
 * are none. onCreate registers a back-press handler, onCreateView inflates the layout and looks up
 * the navigation controller, and onViewCreated reads the offline categories from the SQLite log
 * helper. It copies their fields into four parallel arrays and hands them, with that controller,
 * to an OfflineCategoryAdapter. onResume hides the host activity's toolbar, sets the title and
 * resets the scroll hint, which the grid's scroll listener then toggles by scroll direction.
 * Nearly every step has its own try/catch that prints the error and carries on.
 */
package com.garrivia.chickenfree.OtherFragments;

import app.recipe.detail.OfflineCategoryAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.dietrecipes.R;

import java.util.List;

public class OfflineCategoriesFragment extends Fragment {
    GridView gridView;
    ProgressWheel progressWheel;
    String emptyMessage = "";
    BaseValues baseValues;
    /**
     * Parallel arrays: slot i holds the capitalized name, database name, top chips and extended
     * recipe list of the i-th offline category; onViewCreated allocates each with 500 slots.
     */
    String categoryNames[];
    String dbNames[];
    String topChips[];
    String recipeLists[];
    int categoryCount = 0;
    /**
     * Stays null until onViewCreated looks it up; showEmptyHint reads it, so it must be called
     * after that lookup.
     */
    RelativeLayout emptyHint = null;

    /**
     * Set in onCreateView and used both by the tutorial click handler and by the grid adapter.
     */
    private NavController navController;

    /**
     * Fills in and reveals the empty-state panel for the given category key; only "Offline" has a
     * case, so any other key leaves the panel untouched. Any failure, such as emptyHint still
     * being null, is caught and printed.
     */
    public void showEmptyHint(String category) {
        try {
            switch (category) {
                case "Offline": {
                    ((ImageView) emptyHint.findViewById(R.id.favs_empty_img)).setImageResource(R.drawable.offline_melon);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt)).setText(R.string.no_offline);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt_message)).setText(R.string.make_offline);
                    // The tutorial chip is offered only when the selected language is exactly
                    // "en"; otherwise it keeps the visibility the layout gives it.
                    if (BaseValues.selected_language.equals("en")) {
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                        ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial)).setText(R.string.view_tutorial);

                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // newTransition chooses between navigating through the
                                    // navigation graph with a fade and pushing a
                                    // NewSearchWebViewFragment through MainActivity.openFragment;
                                    // both branches load the same tutorial page.
                                    if (BaseValues.newTransition) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("url", "https://recipes.example/stories/offline-walkthrough");
                                        mBundle.putString("title", "Collections tutorial");

                                        navController.navigate(R.id.webViewFragmentDestination, mBundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    } else {
                                        Fragment fragment = new NewSearchWebViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "https://recipes.example/stories/offline-walkthrough");
                                        fragment.setArguments(bundle);

                                        bundle.putBoolean("params", false);
                                        bundle.putString("title", "Tutorial");
                                        MainActivity.openFragment(fragment, "Tutorial", getActivity().getSupportFragmentManager(), false);
                                    }
                                    // Logged after either branch, but skipped if navigation threw,
                                    // since the catch jumps past it.
                                    BaseValues.logAnalytics("Tutorials", "Offline cats tutorials webview opened", BaseValues.selected_language, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials", "Offline cats empty hint shown", BaseValues.selected_language, false);
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Forwards the system back press to MainActivity.handleBackPress; a host that is not
            // MainActivity makes the cast throw, which is caught and printed.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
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
                // Registered with this fragment as lifecycle owner, so the dispatcher uses the
                // callback only while the fragment is started and drops it when the fragment is
                // destroyed.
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
        View mView = inflater.inflate(R.layout.fragment_mealplanner, container, false);

        // Resolved here so it exists before onViewCreated passes it to the adapter and before the
        // tutorial chip can be tapped.
        navController = NavHostFragment.findNavController(this);


        return mView;
    }

    @Override
    public void onResume() {
        // Each activity call sits in its own try, so a missing MainActivity or view does not stop
        // super.onResume from running.
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.offline_title));
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).updateScrollHint(false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Fresh 500-slot arrays each time the view is created; for a category at index 500 or
            // beyond, each field's assignment throws and its catch prints, so only the first 500
            // are stored.
            recipeLists = new String[500];
            dbNames = new String[500];
            topChips = new String[500];
            categoryNames = new String[500];

            try {
                // Reuses the host MainActivity's BaseValues when there is one; otherwise, or if
                // reading it fails, builds a separate instance with null extras.
                if (getActivity() instanceof MainActivity) {
                    baseValues = ((MainActivity) getActivity()).baseValues;
                } else {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }


            Category mCat = null;
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            try {
                emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);

                // Hidden up front so that it only appears through showEmptyHint when no categories
                // load.
                emptyHint.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            gridView = (GridView) view.findViewById(R.id.mainListView);
            // The database is opened for reading before the select; the list may come back null or
            // empty, and both lead to the empty hint below.
            baseValues.db_sqlite_operations_logs.openReadable();
            List<Category> categories = baseValues.db_sqlite_operations_logs.selectALLOfflineCats();


            if (categories != null && categories.size() > 0) {

                for (int i = 0; i < categories.size(); i++) {
                    try {
                        mCat = categories.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String name = mCat.getName();
                        // Upper-cases only the first letter, e.g. "soups" becomes "Soups"; an
                        // empty name throws in substring and leaves the slot null.
                        categoryNames[i] = name.substring(0, 1).toUpperCase() + name.substring(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        dbNames[i] = mCat.getDbname();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        recipeLists[i] = mCat.getRecipelist_extended();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        topChips[i] = mCat.getTopChips();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            try {
                // With a null list, size() throws here and the catch skips the analytics event.
                BaseValues.logAnalytics("Offline Categories", "Offline Categories Pages", "number of plans= " + categories.size(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                gridView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scrolling down (scrollY growing) passes true as the first flag; any
                        // other change passes false, the same value onResume sets.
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
            if (categories != null && categories.size() != 0) {
                // The count passed is categories.size(), which matches the number of filled slots
                // in the parallel arrays.
                gridView.setAdapter(new OfflineCategoryAdapter(getActivity(), 1, categoryNames, categoryNames, recipeLists, null, baseValues, categories.size(), getActivity(), dbNames, topChips, null, (MainActivity) getActivity(), baseValues.db_sqlite_operations_logs, navController));
            } else {
                showEmptyHint("Offline");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
