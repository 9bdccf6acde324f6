/*
 * Holds the views of one list row, each looked up once by id from the inflated layout. The same
 * holder serves both the top and the regular row layouts, so any id missing from the inflated
 * layout leaves its field null, and the adapter wraps most uses in try blocks.
 */
package app.dietplan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.dietrecipes.R;

public class MainSetViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    RecyclerView subSetRecycler;
    View container;
    LinearLayout rootLayout;
    CardView moreCard;
    RecyclerView goalsRecycler;
    CardView startPlanCard;
    ImageView topImage;
    TextView headingText;
    TextView descriptionText;
    TextView quotesText;


    /**
     * Lookups run once per holder; RecyclerView reuses the holder, so binding only sets contents
     * and listeners.
     */
    public MainSetViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.mainSetTextView);
        subSetRecycler = itemView.findViewById(R.id.subSetRecyclerView);
        container = itemView.findViewById(R.id.mainSetView);
        rootLayout = itemView.findViewById(R.id.mainsetRootView);
        moreCard = itemView.findViewById(R.id.moreCardView);
        goalsRecycler = itemView.findViewById(R.id.goalsRV);
        startPlanCard = itemView.findViewById(R.id.startPlanCard);
        topImage = itemView.findViewById(R.id.dietTopImage);
        headingText =itemView.findViewById(R.id.mainSetTextViewHead);
        descriptionText = itemView.findViewById(R.id.descriptionTextView);
        quotesText = itemView.findViewById(R.id.quotesText);
    }
}
