/*
 * Holds the views of one subset or subset_end card for RecipeSubsetAdapter, looking each view up
 * once by id when the holder is created so that binding can reuse it. The adapter sets visibility
 * on cardDataLayout and bottomCardLayout right after constructing the holder, so both layouts must
 * contain the subCardData and bottomCardData ids.
 */
package app.dietplan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.dietrecipes.R;

public class RecipeSubsetViewHolder extends RecyclerView.ViewHolder {

    ImageView image, purchaseIcon;
    TextView nameText;
    CardView cardView;
    View purchaseBackground;
    LinearLayout subsetLayout, cardDataLayout, bottomCardLayout;
    TextView calorieText, carbsText, cardNameText, cardCalorieText, cardCarbsText;

    /**
     * findViewById returns null for any id the inflated layout lacks, and that field then stays
     * null for the holder's lifetime.
     */
    public RecipeSubsetViewHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.subImageView);
        purchaseIcon = itemView.findViewById(R.id.subPurchaseImageView);
        nameText = itemView.findViewById(R.id.subImageNameText);
        cardView = itemView.findViewById(R.id.subSetCardView);
        purchaseBackground = itemView.findViewById(R.id.purchaseBackground);
        subsetLayout = itemView.findViewById(R.id.subsetLinearLayout);
        calorieText = itemView.findViewById(R.id.calorieTextView);
        carbsText = itemView.findViewById(R.id.carbsTextView);
        cardDataLayout = itemView.findViewById(R.id.subCardData);
        cardNameText = itemView.findViewById(R.id.subImageCardNameText);
        cardCalorieText = itemView.findViewById(R.id.calorieCardTextView);
        cardCarbsText = itemView.findViewById(R.id.carbsCardTextView);
        bottomCardLayout = itemView.findViewById(R.id.bottomCardData);
    }
}
