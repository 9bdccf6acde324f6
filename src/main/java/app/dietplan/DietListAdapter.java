/*
 * Builds one row per plan from diet_list_row, with the plan's name above a horizontal list of its
 * days. The MainSetAdapter held in days is never attached to a view here; it only turns a plan's
 * items into day entries through loadItems. Its items list then feeds a new DietPlanAdapter3 for
 * that row, together with the plan name, the row position and the filter.
 */
package app.dietplan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

import models.CategoryItem;

/**
 * The "you" list of DietExploreFragment: one row per plan, its name over its days; a day card
 * (DietPlanAdapter3) opens the day's meals in PackListActivity.
 */
public class DietListAdapter extends RecyclerView.Adapter<MainSetViewHolder> {
    private final Activity activity;
    private final ArrayList<CategoryItem> plans;
    private final String filter;
    /** Reads each plan's days the way the main sets do. */
    private final MainSetAdapter days;

    public DietListAdapter(Activity activity, ArrayList<CategoryItem> plans, String filter, String dietName, String appName) {
        this.activity = activity;
        this.plans = plans;
        this.filter = filter;
        days = new MainSetAdapter(activity, activity, plans, filter, null, dietName, appName, "", "", new ArrayList<>());
    }

    @NonNull
    @Override
    public MainSetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainSetViewHolder(LayoutInflater.from(activity).inflate(R.layout.diet_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainSetViewHolder holder, int position) {
        holder.titleView.setText(plans.get(position).getName());
        // days is shared by all rows, so its items are reloaded from this row's plan on every
        // bind, just before the row's adapter is built from them.
        days.loadItems(plans.get(position).getItems());
        // A fresh layout manager and adapter are set on every bind, so a recycled row shows only
        // the plan now bound to it.
        holder.subSetRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        holder.subSetRecycler.setAdapter(new DietPlanAdapter3(activity, plans.get(position).getName(), position, days.items, filter));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
