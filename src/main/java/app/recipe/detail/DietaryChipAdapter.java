/*
 * Shows dietary preference groups, each as a heading over a wrapping row of tappable chips, and
 * tracks which chip labels are chosen. All rows share one selection string made of labels that
 * each end in a comma, for example "vegan,keto,". Taps add or remove a label, and getSelected
 * hands the current string to the caller. A chip's look is set once at bind time from that string
 * and then flipped on each tap, so the string and the chips stay in step.
 */
package app.recipe.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.garrivia.chickenfree.Data.DietaryPrefsData;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

public class DietaryChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<DietaryPrefsData> prefs;
    /**
     * Comma-terminated list of chosen labels. Tests prepend a comma so that every label is bounded
     * by commas on both sides.
     */
    String selected;

    public DietaryChipAdapter(Context context, ArrayList<DietaryPrefsData> prefs, String selected) {
        this.context = context;
        this.prefs = prefs;
        this.selected = selected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.diet_preference_item, parent, false);
        return new DietaryChipAdapter.ChipViewHolder(v);
    }

    public String getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return prefs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChipViewHolder mHolder = (ChipViewHolder) holder;
        mHolder.heading.setText(prefs.get(position).getHeading());

        // Holders are recycled, so chips left from an earlier row are removed before this row's
        // chips are added.
        mHolder.chipBox.removeAllViews();
        for (int i = 0; i < prefs.get(position).getItems().size(); i++) {
            View s = LayoutInflater.from(context).inflate(R.layout.chip_sparkle_item, mHolder.chipBox, false);
            final TextView chipText = s.findViewById(R.id.topchiptext);
            final CardView chipCard = s.findViewById(R.id.topchipview);
            chipText.setText(prefs.get(position).getItems().get(i));
            // Copied into a final local so the click handler can read which item of the group this
            // chip shows.
            final int finalI = i;
            s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String itemText = prefs.get(position).getItems().get(finalI);
                        // The toggle worked through: with selected "vegan,keto,", a tap on keto
                        // checks ",vegan,keto," for ",keto,", which matches, so the label is
                        // removed. A tap on paleo finds no match and appends the label, giving
                        // "vegan,keto,paleo,".
                        if (("," + selected).contains("," + itemText + ",")) {
                            // Replacing ",vegan," with "," in ",vegan,keto," gives ",keto,", and
                            // substring(1) drops the added leading comma, leaving "keto,".
                            selected = ("," + selected).replace("," + itemText + ",", ",").substring(1);
                            chipText.setTextColor(Color.BLACK);
                            GradientDrawable gradientDrawableUnSelected = new GradientDrawable();
                            gradientDrawableUnSelected.setColor(Color.WHITE);
                            gradientDrawableUnSelected.setCornerRadius(56);
                            chipCard.setBackground(gradientDrawableUnSelected);
                        } else {
                            // Appending keeps the trailing comma, so an empty selection becomes
                            // "vegan,".
                            selected += itemText + ",";
                            chipText.setTextColor(Color.WHITE);
                            GradientDrawable gradientDrawable = new GradientDrawable(
                                    GradientDrawable.Orientation.LEFT_RIGHT,
                                    new int[]{Color.parseColor("#3BDBAF"), Color.parseColor("#5C9AC1")});
                            gradientDrawable.setCornerRadius(56);
                            chipCard.setBackground(gradientDrawable);
                        }
                        Log.d("BottomSheetItem", selected);

                    } catch (Exception e) {
                        Log.d("BottomSheetItem", "error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });

            // Sets the chip's starting look from the current selection, using the same
            // comma-bounded test as the click handler.
            try {
                String itemText = prefs.get(position).getItems().get(i);
                if (!("," + selected).contains("," + itemText + ",")) {
                    chipText.setTextColor(Color.BLACK);
                    GradientDrawable gradientDrawableUnSelected = new GradientDrawable();
                    gradientDrawableUnSelected.setColor(Color.WHITE);
                    gradientDrawableUnSelected.setCornerRadius(56);
                    chipCard.setBackground(gradientDrawableUnSelected);
                } else {
                    chipText.setTextColor(Color.WHITE);
                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{Color.parseColor("#3BDBAF"), Color.parseColor("#5C9AC1")});
                    gradientDrawable.setCornerRadius(56);
                    chipCard.setBackground(gradientDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mHolder.chipBox.addView(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the heading text and the flexbox that the chips for one preference group are added
     * into.
     */
    public static class ChipViewHolder extends RecyclerView.ViewHolder {

        public TextView heading;
        FlexboxLayout chipBox;

        public ChipViewHolder(View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.subHeadingText);
            chipBox = itemView.findViewById(R.id.flexibox);
        }
    }
}
