package app.recipe.detail;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.dietrecipes.R;
import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the recipe detail screen as one list. Each row kind is named by a string in viewTypes,
 * and that string picks the layout and holder below.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Recipe recipe;
    final ArrayList<String> viewTypes;
    // adapter positions of the items that are refreshed once their data has loaded
    int imagesPosition, extraCount, commentsPosition;
    int fieldCount;


    Context context;


    public static class MainImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage, recipeImage;
        TextView categoryName, timeText;
        View favouriteLayout, mealPlanLayout, servingsLayout, converterLayout;
        RatingBar ratingBar;
        CardView sparkleCard;

        /**
         * Looks up every child view once, when the holder is created, so binding does not search
         * the layout again.
         */
        MainImageViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            mainImage = itemView.findViewById(R.id.mainimg);
            recipeImage = itemView.findViewById(R.id.recipe_img);
            timeText = itemView.findViewById(R.id.time_text_grid);
            favouriteLayout = itemView.findViewById(R.id.favourite_button_layout);
            mealPlanLayout = itemView.findViewById(R.id.mealplan_button_layout);
            servingsLayout = itemView.findViewById(R.id.servings_button_layout);
            converterLayout = itemView.findViewById(R.id.converter_button_layout);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            sparkleCard = itemView.findViewById(R.id.sparkleCardView);
        }


    }

    public static class RecipeHeaderHolder extends RecyclerView.ViewHolder {
        public TextView subHeadingText;
        public TabLayout tabLayout;
        public ViewPager2 viewPager;

        public RecipeHeaderHolder(View itemView) {
            super(itemView);
            subHeadingText = itemView.findViewById(R.id.subHeadingText);
            viewPager = itemView.findViewById(R.id.viewPager);
            tabLayout = itemView.findViewById(R.id.tabLayoutRecipe);
        }
    }

    public static class MainVideoViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTitle, timeText;
        public ImageView image;

        public MainVideoViewHolder(View itemView) {
            super(itemView);

            mainTitle = itemView.findViewById(R.id.maintitle);
            image = itemView.findViewById(R.id.imagefav1sd);
            timeText = itemView.findViewById(R.id.timetext);
        }

    }

    /**
     * Some of these ids match ids in MainImageViewHolder. Each holder searches only its own
     * inflated layout, so the two do not clash.
     */
    public static class MealPlanOptionsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout converterButton, followButton, servingsButton, favouriteButton;
        TextView recipeCountLabel;
        ImageView recipeImage;

        public MealPlanOptionsViewHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            converterButton = itemView.findViewById(R.id.converter_button_layout);
            followButton = itemView.findViewById(R.id.follow_button_layout);
            servingsButton = itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = itemView.findViewById(R.id.recipe_img);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView appIcon;
        public TextView headline, price, callToAction;
        public RatingBar stars;
        public CardView moreCard;
        public LinearLayout adLayout;

        public AdViewHolder(View view) {

            super(view);
            appIcon = view.findViewById(R.id.appinstall_app_icon);
            headline = view.findViewById(R.id.appinstall_headline);
            price = view.findViewById(R.id.appinstall_price);
            stars = view.findViewById(R.id.appinstall_stars);
            moreCard = view.findViewById(R.id.moreCardView);
            callToAction = view.findViewById(R.id.appinstall_call_to_action);
            adLayout = view.findViewById(R.id.adviewLinear);

        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {

        public TextView multiplyCount;

        public MultiplyCountHolder(View itemView) {
            super(itemView);

            multiplyCount = itemView.findViewById(R.id.multiply_count);

        }
    }

    /**
     * Used for the "info" row. The same row is refreshed by InfoLoadTask through extraCount.
     */
    public static class CommentsHeaderHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView commentsWriteNew;
        public TextView infoTitle;
        LinearLayout commentsContainer;
        View customView;


        public CommentsHeaderHolder(View itemView) {
            super(itemView);
            commentsTitle = (TextView) itemView.findViewById(R.id.commentsTitle);
            commentsWriteNew = (TextView) itemView.findViewById(R.id.commentsWriteNew);
            infoTitle = (TextView) itemView.findViewById(R.id.infoTitleDesc);
            commentsContainer = (LinearLayout) itemView.findViewById(R.id.comment_rel);
            customView = (View) itemView.findViewById(R.id.cus_view_dir);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    public static class DirectionsSubtitleHolder extends RecyclerView.ViewHolder {
        public TextView directionsSubtitle;

        public DirectionsSubtitleHolder(View itemView) {
            super(itemView);
            directionsSubtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Reads the same id as DirectionsSubtitleHolder, but from the related_title layout.
     */
    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView relatedSubtitle;

        public DirectionsTitleHolder(View itemView) {
            super(itemView);
            relatedSubtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        public TextView carbsPercent, proteinPercent, fatPercent, compositionText;
        public ProgressBar carbsProgress, proteinProgress, fatProgress;
        public CardView fatCard, proteinCard, carbsCard;

        public CompositionViewHolder(View itemView) {
            super(itemView);
            carbsPercent = itemView.findViewById(R.id.carbs_perentage);
            carbsProgress = itemView.findViewById(R.id.carbsProgressBar);

            proteinPercent = itemView.findViewById(R.id.protein_perentage);
            proteinProgress = itemView.findViewById(R.id.proteinProgressBar);

            fatPercent = itemView.findViewById(R.id.fat_perentage);
            fatProgress = itemView.findViewById(R.id.fatProgressBar);

            compositionText = itemView.findViewById(R.id.compositionText);
            carbsCard = itemView.findViewById(R.id.carbs_card);
            proteinCard = itemView.findViewById(R.id.protein_card);
            fatCard = itemView.findViewById(R.id.fat_card);

        }
    }

    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        TextView forkCountLabel;
        CardView favouriteButtonLayout;

        CardView forkButtonLayout;

        public ActionButtonsHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            forkCountLabel = itemView.findViewById(R.id.fork_count_label);
            favouriteButtonLayout = itemView.findViewById(R.id.favourite_button_layout);
            forkButtonLayout = itemView.findViewById(R.id.fork_button_layout);
        }
    }


    private Integer adPosition;
    // whether each ingredient has already been saved
    ArrayList<Boolean> ingredientChecked;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an index into viewTypes. It must be within the list's bounds, or get throws.
        String view = viewTypes.get(viewType);
        switch (view) {
            case "sparklePage": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkle_recycler_view_item, parent, false);
                RecipeHeaderHolder vh = new RecipeHeaderHolder(v);
                return vh;
            }

            case "mainImg": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_detailed_img_layout, parent, false);
                MainImageViewHolder vh = new MainImageViewHolder(v);
                return vh;
            }
            case "explore": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false);
                // "explore" and "related" share one layout and one holder type.
                CategoryHolder vh = new CategoryHolder(v);
                return vh;
            }

            case "calorie": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calorie_strip, parent, false);
                CalorieViewHolder vh = new CalorieViewHolder(v);
                return vh;
            }

            case "composition": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.composition_strip, parent, false);
                CompositionViewHolder vh = new CompositionViewHolder(v);
                return vh;
            }

            case "optionsStartCooking": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_like_to_cook, parent, false);
                ActionButtonsHolder vh = new ActionButtonsHolder(v);
                return vh;
            }

            case "optionsMealPlan": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recipe_button_set2, parent, false);
                MealPlanOptionsViewHolder vh = new MealPlanOptionsViewHolder(v);
                return vh;
            }

            case "related": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_recipes_list, parent, false);
                CategoryHolder vh = new CategoryHolder(v);
                // Records which view type the "related" row uses.
                fieldCount = viewType;
                return vh;
            }

            case "share": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_recipe, parent, false);
                ShareHolder vh = new ShareHolder(v);
                return vh;
            }

            case "info": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipeinfo_layout, parent, false);
                CommentsHeaderHolder vh = new CommentsHeaderHolder(v);
                // InfoLoadTask later refreshes the row at this value. That only reaches the info
                // row while its view type equals its adapter position.
                extraCount = viewType;
                return vh;
            }

            case "imageUploads": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageslide, parent, false);
                ImageSlideViewHolder vh = new ImageSlideViewHolder(v);
                // Stored as the position of the image upload row. As with extraCount, this only
                // holds while the view type equals the row's position.
                this.imagesPosition = viewType;
                return vh;
            }

            case "dmca": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_layout, parent, false);
                ReportHolder vh = new ReportHolder(v);
                return vh;
            }

            case "mainVideo": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.detailed_img_layout_video, parent, false);
                MainVideoViewHolder vh = new MainVideoViewHolder(v);
                return vh;
            }

            case "nativeAdmobAd": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_recipe_page_nativead, parent, false);
                AdViewHolder vh = new AdViewHolder(v);
                try {
                    adPosition = viewType;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return vh;
            }


            case "nativead": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_popuplike, parent, false);
                NativeAdHolder vh = new NativeAdHolder(v);
                return vh;
            }

            case "multiplycount": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_info_title, parent, false);
                MultiplyCountHolder vh = new MultiplyCountHolder(v);
                return vh;
            }

            case "cocktailItem": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cocktail_details, parent, false);
                CocktailViewHolder vh = new CocktailViewHolder(v);
                return vh;
            }


            case "comments": {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_layout, parent, false);
                CommentsHolder vh = new CommentsHolder(v);
                // CommentsLoadTask refreshes the row at this value. It needs the view type and the
                // position of the comments row to be the same number.
                this.commentsPosition = viewType;
                return vh;
            }

            case "ingredientsTitle": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_ingredients_list, parent, false);
                SubtitleHolder vh = new SubtitleHolder(v);
                return vh;
            }

            case "ingredients": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_ingredient_text_layout, parent, false);
                IngredientHolder vh = new IngredientHolder(v);
                return vh;
            }

            case "directionsTitle": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_directions_list, parent, false);
                DirectionsSubtitleHolder vh = new DirectionsSubtitleHolder(v);
                return vh;
            }

            case "directions": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.directions_text_layout, parent, false);
                DirectionsHolder vh = new DirectionsHolder(v);
                return vh;
            }

            case "RelatedTitle": {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_title, parent, false);
                DirectionsTitleHolder vh = new DirectionsTitleHolder(v);
                return vh;
            }


            // Every string in viewTypes needs a matching case. Any other string returns null here,
            // and RecyclerView cannot use a null holder.
            default:
                return null;

        }
    }





    // fades the view out, then performs its click
    void fadeOutAndClick(final View v) {
        try {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.25f);
            fadeOut.setDuration(200);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // callOnClick runs only the listener already attached to v. Without one,
                        // nothing happens.
                        v.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(fadeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the recipe's attribute data into recipe, keyed by its short code.
     */
    public class InfoLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                // The query sends the recipe short code with type=attr, followed by the shared
                // parameters from append_UrlParameters.
                String urlString = baseUrl + "?page=" + recipe.getShortCode() + "&type=attr" + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters();
                getBaseValues(RecipeDetailAdapter.this).get_syncObj().get(urlString, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String responseString = new String(response);
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Only the "attr" object is kept, stored as a string. A body that is
                            // not JSON, or has no "attr" key, leaves the recipe info unchanged.
                            JSONObject infoJsonObject = jsonObject.getJSONObject("attr");
                            recipe.setInfoJsonArray(infoJsonObject.toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // The info row is refreshed only while imagePending is false.
                if (!imagePending) {
                    notifyItemChanged(extraCount);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the recipe's comments into the shared UserComments object, keyed by the recipe short
     * code.
     */
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Starts from an empty UserComments, so comments left over from an earlier recipe
                // or load are not mixed with the new ones.
                setUserComment2(RecipeDetailAdapter.this, new UserComments());
                String urllink = "https://recipes.example/app/comments.php?type=json" + "&code=" + recipe.getShortCode() + getBaseValues(RecipeDetailAdapter.this).append_UrlParameters();
                getBaseValues(RecipeDetailAdapter.this).get_syncObj().get(urllink, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // A null body is ignored, and the empty comments set above stays.
                        if (bytes != null) {
                            try {
                                String commentJson = new String(bytes);
                                JSONObject myCommentJson = new JSONObject(commentJson);
                                // The count is stored before the list is read. If "comments" is
                                // missing, the count stays set while no comments are stored.
                                getUserComment(RecipeDetailAdapter.this).setTotal_count(myCommentJson.getString("count"));
                                JSONArray resultsJsonArray = myCommentJson.getJSONArray("comments");

                                for (int j = 0; j < resultsJsonArray.length(); j++) {
                                    JSONObject jsonObject = resultsJsonArray.getJSONObject(j);
                                    // Each comment is stored at its index in the array. A missing
                                    // "name" or "value" throws, and the comments after it are
                                    // dropped while those before it stay.
                                    getUserComment(RecipeDetailAdapter.this).setUserComment(jsonObject.getString("name"), jsonObject.getString("value"), j);

                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // As in InfoLoadTask, the comments row is refreshed only while imagePending is
                // false.
                if (!imagePending) {
                    notifyItemChanged(commentsPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves each ingredient that is not yet marked as saved. It then marks all of them and redraws
     * the whole list, because every ingredient row may change.
     */
    public void saveIngredientComments() {
        try {
            commentsDataSource.open();
            // position keeps ingredientChecked in step with the ingredient list. ingredientChecked
            // needs one entry per ingredient, in the same order.
            int position = 0;
            for (String ingredient : recipe.getIngredientsArrayList()) {
                // Ingredients already marked are skipped, so calling this again does not save them
                // twice.
                if (!ingredientChecked.get(position)) {
                    Matcher matcher = apostrophePattern.matcher(ingredient);
                    // Every match of apostrophePattern is removed before the text is stored. The
                    // in-memory ingredient list is not changed.
                    ingredient = matcher.replaceAll("");
                    commentsDataSource.createComment(ingredient, recipe.getRecipeName(), recipe.getShortCode());
                    ingredientChecked.set(position, true);
                }
                position++;
            }
            commentsDataSource.close();
            allIngredientsChecked = true;
            Log.e("notify", "notify data set changed");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void generatePdf(String view) {
        try {
            // Logged in its own try block, so a logging failure does not stop the export below.
            BaseValues.logAnalytics("Improvements", view + " pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The wait message is shown before the export task starts, so it appears while the
            // task runs.
            Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
            new PdfExportTask(view).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
