/*
 * Binds a list of Story items to RecyclerView cards, and position 0 uses its own start layout.
 * Each card gets the story text, a white rounded background stroked in the story's colour, and two
 * images loaded by Glide. The lock image and the click target both use the same test: cards from
 * position 1 on are locked unless one of four purchase flags in the app's SharedPreferences is
 * true. A locked click records the purchase source, logs one analytics event and opens the
 * onboarding screen. An unlocked click logs another event and opens StoriesActivity with the
 * card's text.
 */
package com.garrivia.chickenfree.Blogs.stories;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.Locale;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.StoryViewHolder> {

    ArrayList<Story> stories;
    Context context;
    /**
     * Opened with the package name as the file name; the four purchase flags are read from it on
     * every bind and every click, so a change made elsewhere shows up on the next bind.
     */
    SharedPreferences prefs;
    int counter=0;

    public StoriesAdapter(Context context, ArrayList<Story> stories) {
        this.context = context;
        this.stories = stories;
       prefs=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);

    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, int position) {
        // The outer catch turns any binding failure into a printed trace, which leaves that card
        // partly bound instead of stopping the list.
        try {
            holder.textView.setText(stories.get(position).getText());

            // Getting the background as gradient
            int colors[] = {Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
            // Both gradient stops are white, so the fill is plain white and only the stroke
            // carries the story colour.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);


            try{
                // A null colour makes trim throw, and malformed text such as "red1" makes
                // parseColor throw; both fall back to the fixed light green stroke. Trim lets
                // values such as " #ff0000 " still parse.
                gradientDrawable.setStroke(4,Color.parseColor(stories.get(position).getColor().trim()));
            }catch (Exception e){
                gradientDrawable.setStroke(4,Color.parseColor("#d7edc6"));
                e.printStackTrace();
            }



            gradientDrawable.setCornerRadius(48f);

            holder.cardView.setBackgroundDrawable(gradientDrawable);

            // Loading image from url
            try {

                // The placeholder shows while the story image loads; the background image has no
                // placeholder.
                Glide.with(context).load(stories.get(position).getImageUrl())
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                        .into(holder.storyImage);

                Glide.with(context).load(stories.get(position).getBackgroundUrl())
                        .into(holder.backgroundImage);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The text is read from the view at bind time, and the click listener sends this value
            // on.
            String d=holder.textView.getText().toString();
            //check if subscribed

            try {
                // The first card is always free. Each later card shows the lock image unless
                // purchased, monthlySubscribed, ConsumablePremiumFullApp or sixMonthSubscribed is
                // true. GONE is set explicitly because holders are recycled and may still show the
                // lock from an earlier position.
                if(position>=1 && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {
                    holder.subPurchaseImage.setVisibility(View.VISIBLE);
                }
                else{
                    holder.subPurchaseImage.setVisibility(View.GONE);
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }


            // The listener keeps the position from this bind but reads the flags again on each
            // click, so a purchase made after binding unlocks the click before the lock image is
            // refreshed.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(position>=1 && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false) && !prefs.getBoolean("sixMonthSubscribed", false)){

                        // Records where the premium prompt came from under PremiumBuyFrom before
                        // the onboarding screen opens.
                        prefs.edit().putString("PremiumBuyFrom","PremiumBuyFromJaneStories").apply();


                        try {
                            Bundle params = new Bundle();
                            // Each event carries only the device's language code, for example
                            // "en".
                            params.putString("language", Locale.getDefault().getLanguage());
                            FirebaseAnalytics.getInstance(context).logEvent("youPremiumStoriesClicked", params);
                        }catch (Exception s){
                            s.printStackTrace();
                        }

                        try {
                            Intent intent = new Intent(context, OnBoardingMainActivity.class);
                            intent.putExtra("fromCardView", "fromCardView");
                            context.startActivity(intent);

                        }catch (Exception s){
                            s.printStackTrace();
                        }

                    }

                    else {
                        try {

                            Bundle params = new Bundle();
                            params.putString("language", Locale.getDefault().getLanguage());
                            FirebaseAnalytics.getInstance(context).logEvent("StoriesClicked", params);
                        }catch (Exception s){
                            s.printStackTrace();
                        }


                        try {
                            Intent intent = new Intent(context, StoriesActivity.class);
                            // Only the card's text is passed, under dietData, not the Story
                            // object.
                            intent.putExtra("dietData", d);
                            context.startActivity(intent);

                        }catch (Exception s){
                            s.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("viewtype",viewType+"");

        View view = null;
        // The view type marks position 0, which gets the start layout; every other position gets
        // the ordinary one.
        if(viewType==0){
            view=LayoutInflater.from(context).inflate(R.layout.praveena_stories_start, parent, false);

        }else{
            view= LayoutInflater.from(context).inflate(R.layout.praveena_stories, parent, false);

        }
        return new StoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    /**
     * Works with onCreateViewHolder: position 0 gets type 0 and the start layout, and every other
     * position gets type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Looks up views once per inflated layout. Both layouts need every one of these ids, or a
     * lookup returns null and binding ends in the adapter's catch.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder{

        ImageView storyImage, backgroundImage,subPurchaseImage;
        TextView textView;
        CardView cardView;

        public StoryViewHolder(View v){
            super(v);

            storyImage=v.findViewById(R.id.storiesImageView);
            backgroundImage=v.findViewById(R.id.mainBackgroundIv);
            textView=v.findViewById(R.id.textViewStorycard);
            subPurchaseImage=v.findViewById(R.id.subPurchaseImageView);
            cardView=v.findViewById(R.id.storiesCardView);
        }
    }


}
