/*
 * Fills a list of meal-plan rows from parallel arrays indexed by position: plan name, dish name,
 * thumbnail URL, recipe short code, row type and date. A click on a row's card opens
 * MealPlanOptionsClickListener, whose delete and open actions read this adapter's arrays, context,
 * activity and navigator directly. Row 0 also shows a header with headerCount. Rows of the
 * past-reminders type are faded while that count is above zero.
 */
package app.recipe.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

import androidx.navigation.NavController;

public class MealPlanAdapter extends ArrayAdapter<String> {
	
	/**
	 * Parallel arrays read by position. The arrays used in getView and in the option listeners
	 * need at least count entries.
	 */
	String[] mealplanNames;
	String[] dishNames;
	String[] images;
	String[] shortCodes;
	String[] types;
	String[] extras;

	Activity activity;
	BaseValues baseValues;
    /**
     * Returned by getCount, so the number of rows comes from this value and not from the length of
     * the array passed to super.
     */
    int count;
    Context context;
    ImageLoader imageLoader;
    MainActivity mainActivity;
	NavController navigator;

    private int pendingCount;
    ArrayList<String> dates;
    int headerCount;

    public MealPlanAdapter(Context context,
                           int resource,
                           String[] text,
                           String[] dishNames,
                           String[] images,
                           String[] shortCodes,
                           BaseValues baseValues,
                           int count,
                           Activity activity,
                           String[] mealplanNames,
                           String[] types,
                           String[] extras,
                           MainActivity mainActivity,
                           ArrayList<String> dates,
                           int pendingCount,
                           int headerCount,
						   NavController navigator
    ) {
        super(context, resource, text);
		this.baseValues = baseValues;
		this.images = images;
		this.shortCodes = shortCodes;
		this.count = count;
		this.activity = activity;
        this.context = context;
        this.mealplanNames = mealplanNames;
        this.dishNames = dishNames;

        this.types = types;
        this.dates = dates;
		this.extras = extras;

		this.mainActivity = mainActivity;
		this.pendingCount = pendingCount;
        this.headerCount = headerCount;
		this.navigator = navigator;
    }

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		MealPlanViewHolder holder = null;
		// Views are recycled, so each step below sets both states of every view it touches.
		// Otherwise a faded or hidden state would carry over to a reused row.
		if(rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.new_mealplanner_row_default, null);
			holder = new MealPlanViewHolder(rowView);
			rowView.setTag(holder);
		} else {
			// ViewHolder pattern
			holder = (MealPlanViewHolder) rowView.getTag();
		}

		// Each field is set in its own try block, so a missing entry in one array still leaves the
		// rest of the row filled in.
		try {
			holder.mealplanName.setText(mealplanNames[position]);
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			holder.dishName.setText(dishNames[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}

        try {
            // A row is faded to 30% opacity only when its type matches the past-reminders string
            // and headerCount is above zero. For example, with headerCount 0 every row stays fully
            // opaque.
            if (types[position].equals(context.getString(R.string.new_past_reminders)) && headerCount > 0) {
                holder.container.setAlpha(0.3f);
            } else {
                holder.container.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		try {
			if (dates.get(position).isEmpty()) {
				holder.dateText.setText("");
				holder.dateText.setVisibility(View.GONE);
			} else {
				holder.dateText.setText(dates.get(position));
				holder.dateText.setVisibility(View.VISIBLE);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			// The image loader singleton is fetched on first use and then kept for later rows.
			if(imageLoader == null) {
				imageLoader = ImageLoader.getInstance();

			}
			imageLoader.displayImage(images[position], holder.thumb);

		}catch(Exception e){
			e.printStackTrace();
		}

		try {

			if(position != 0) {
				holder.headerShopping.setVisibility(View.GONE);
			} else {
				holder.headerShopping.setVisibility(View.VISIBLE);
				holder.recipeCount.setText(String.valueOf(headerCount));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}



		// Position is passed as both position and index: the delete action reads position and the
		// open action reads index.
		holder.card.setOnClickListener(new MealPlanOptionsClickListener(this, position, position));

		return rowView;
	}

	static class MealPlanViewHolder {
		TextView mealplanName;
		TextView dishName;
		View headerShopping;
		TextView timeText;
		TextView recipeCount;
		TextView dateText;
		ImageView thumb;
		CardView card;
        View container;

		public MealPlanViewHolder(View view) {
			mealplanName = view.findViewById(R.id.mealplanName);
			dishName = view.findViewById(R.id.dishname);
			timeText = view.findViewById(R.id.time_text_grid);
			dateText = view.findViewById(R.id.dateText);
			thumb = view.findViewById(R.id.thumb1);
			card = view.findViewById(R.id.grid_card);
			recipeCount = view.findViewById(R.id.recipe_count);
			headerShopping = view.findViewById(R.id.headerShopping);
            container = view.findViewById(R.id.mealplan_container);
		}
	}
}
