/*
 * Shows each string of goals as one row of the platform's simple_list_item_1 layout, in list
 * order. The list is held as given, not copied, so later changes to it show only after the adapter
 * is notified.
 */
package app.dietplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The diet's goals under its description, one line each. */
public class GoalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<String> goals;

    public GoalsAdapter(Context context, ArrayList<String> goals) {
        this.context = context;
        this.goals = goals;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the layout's root is a
        // TextView, which is what onBindViewHolder casts itemView to.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(goals.get(position));
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }
}
