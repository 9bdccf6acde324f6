/*
 * Lists offline recipe categories in an ArrayAdapter and draws each row from parallel arrays
 * indexed by position: name, description, image URL and database name. A tap opens that category's
 * recipe grid, through the NavController or a fragment transaction depending on
 * BaseValues.newTransition, then logs an analytics event. A long press hands the row to
 * CategoryLongClickListener, whose dialog can delete the category via sqliteOperations and
 * navigator. Those fields are package-visible so the delete listeners can reach them.
 */
package app.recipe.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_LOGS;
import com.garrivia.dietrecipes.R;

public class OfflineCategoryAdapter extends ArrayAdapter<String> {

    int categoryCount;
    DB_Sqlite_Operations_LOGS sqliteOperations;
    String[] categoryNames;
    String[] categoryDescriptions;
    String[] imageUrls;
    Activity activity;
    Context context;
    String[] dbNames;
    MainActivity mainActivity;
    ImageLoader imageLoader;
    BaseValues baseValues;
    NavController navigator;


    /**
     * Field sources differ from the parameter names: categoryNames comes from keywords and dbNames
     * from fileId, while objects only feeds the superclass. All arrays are read at indexes below
     * categoryCount, so each must hold at least that many entries.
     */
    public OfflineCategoryAdapter(Context context, int resource, String[] objects, String[] keywords
            , String[] imageUrls, String[] dbNames, BaseValues baseValues, int categoryCount, Activity activity,
                                  String[] fileId, String[] categoryDescriptions, String[] categoryImages,
                                  MainActivity mainActivity, DB_Sqlite_Operations_LOGS sqliteOperations,
                                  NavController navigator) {

        super(context, resource, objects);

        this.baseValues = baseValues;
        this.imageUrls = imageUrls;
        this.categoryCount = categoryCount;
        this.activity = activity;
        this.context = context;
        this.dbNames = fileId;
        this.categoryNames = keywords;
        this.categoryDescriptions = categoryDescriptions;
        this.mainActivity = mainActivity;
        this.navigator = navigator;
        this.sqliteOperations = sqliteOperations;
    }


    @Override
    public int getCount() {
        // The row count is categoryCount, not the length of objects; with 0 the list shows no rows
        // and therefore no header.
        return categoryCount;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        // Rows reuse MealPlanAdapter's view holder, stored as the view's tag so a recycled
        // convertView skips inflation and view lookups.
        MealPlanAdapter.MealPlanViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The view is inflated with a null parent, so the layout root's own layout params are
            // not applied.
            convertView = inflater.inflate(R.layout.new_mealplanner_row_default_offline, null);

            holder = new MealPlanAdapter.MealPlanViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (MealPlanAdapter.MealPlanViewHolder) convertView.getTag();


        try {
            // This row shows no dish name; setting empty text also clears any text a recycled view
            // carried.
            holder.dishName.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each field sits in its own try, so a bad index or null entry leaves only that field
            // unset. toUpperCase uses the default locale.
            holder.mealplanName.setText(categoryNames[position].toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.timeText.setText(categoryDescriptions[position] + " ");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ImageLoader singleton is fetched on the first bind and kept for later ones. The
        // library must already be initialised before displayImage is called.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        try {
            String thumb = imageUrls[position];
            // A null URL skips the load and clears the image the recycled view showed before.
            if (thumb != null)
                imageLoader.displayImage(thumb, holder.thumb);
            else {
                imageLoader.cancelDisplayTask(holder.thumb);
                holder.thumb.setImageDrawable(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Only row 0 shows the header, and it displays categoryCount; for example, 12
            // categories show "12". Setting GONE on other rows also hides a header that a recycled
            // view had shown.
            if (position != 0) {
                holder.headerShopping.setVisibility(View.GONE);
            } else {
                holder.headerShopping.setVisibility(View.VISIBLE);
                holder.recipeCount.setText(String.valueOf(categoryCount));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The click listener captures this bind's position. Both paths build the same Category
        // from the name and database name at that index and pass it under "category" with type
        // "category".
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // newTransition selects the Navigation component path. Otherwise activity must
                    // be a MainActivity, because it is cast to reach the fragment manager.
                    if (BaseValues.newTransition) {
                        Category category = new Category();
                        category.setName(categoryNames[position]);
                        category.setDbname(dbNames[position]);

                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("category", category);
                        bundle1.putString("type", "category");

                        navigator.navigate(R.id.gridFragmentDestination, bundle1, new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out)
                                .build());
                    } else {

                        final FragmentTransaction fragmentTransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                        Fragment gridFragment = new GridFragment();
                        try {
                            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Category category = new Category();
                        category.setName(categoryNames[position]);
                        category.setDbname(dbNames[position]);

                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("category", category);
                        bundle1.putString("type", "category");
                        gridFragment.setArguments(bundle1);

                        // replace swaps whatever fragment is in frame_container, and
                        // addToBackStack, named with the category, lets back return to this list.
                        fragmentTransaction.replace(R.id.frame_container, gridFragment);
                        fragmentTransaction.addToBackStack(category.getName());

                        fragmentTransaction.commit();
                        Log.e("fragmenttransaction", "fragmenttransaction");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    String category = "Offline Categories";
                    String action = "offline cat selected from offline list";

                    // The analytics call runs in its own try after navigation, so it still runs
                    // when navigating failed.
                    BaseValues.logAnalytics(category, action, BaseValues.simcountry, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // A new long-press listener per bind gives the delete dialog the row's current position.
        holder.card.setOnLongClickListener(new CategoryLongClickListener(this, position));


        return convertView;
    }

}
