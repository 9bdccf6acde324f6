package app.recipe.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import java.util.ArrayList;

/**
 * Adapter for the recipe detail screen. Each nested holder binds one kind of section row and looks
 * its views up once, when it is created. findViewById returns null for an id missing from the
 * inflated layout, so a holder used with a layout lacking one of its ids keeps that field null.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ImageLoader imageLoader;
    private int mTabIndex = 0;
    RecipeFragment recipeFragment;
    NavController navController;
    ArrayList<Recipe> recipes;
    private final BaseValues baseValues;
    final View rootView;
    final Recipe recipe;
    public boolean expanded = false;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    boolean loading = false;
    int collectionMode = 0;
    Boolean allIngredientsChecked;
    boolean converted;
    int pendingCount;
    Context context;
    final ArrayList<String> viewTypes;
    final ArrayList<Integer> recipeIds;
    /**
     * The field names describe the buttons, but each is a RelativeLayout container found by its
     * *_button_layout id. Click handling belongs to the code that binds this holder.
     */
    public static class MealPlanOptionsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout followButton;
        RelativeLayout servingsButton;
        RelativeLayout converterButton;
        RelativeLayout favouriteButton;
        ImageView recipeImage;
        TextView recipeCountLabel;

        public MealPlanOptionsViewHolder(View view) {
            super(view);
            recipeCountLabel = view.findViewById(
                    com.garrivia.dietrecipes.R.id.recipe_count_label);
            converterButton = view.findViewById(
                    com.garrivia.dietrecipes.R.id.converter_button_layout);
            followButton = view.findViewById(
                    com.garrivia.dietrecipes.R.id.follow_button_layout);
            servingsButton = view.findViewById(
                    com.garrivia.dietrecipes.R.id.servings_button_layout);
            favouriteButton = view.findViewById(
                    com.garrivia.dietrecipes.R.id.favourite_button_layout);
            recipeImage = view.findViewById(
                    com.garrivia.dietrecipes.R.id.recipe_img);
        }
    }

    /**
     * The fork and favourite controls are CardViews, unlike the RelativeLayout buttons in
     * MealPlanOptionsViewHolder.
     */
    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        TextView forkCountLabel;
        CardView forkButtonLayout;
        CardView favouriteButtonLayout;

        public ActionButtonsHolder(View view) {
            super(view);
            recipeCountLabel = view.findViewById(
                    com.garrivia.dietrecipes.R.id.recipe_count_label);
            forkCountLabel = view.findViewById(
                    com.garrivia.dietrecipes.R.id.fork_count_label);
            favouriteButtonLayout = view.findViewById(
                    com.garrivia.dietrecipes.R.id.favourite_button_layout);
            forkButtonLayout = view.findViewById(
                    com.garrivia.dietrecipes.R.id.fork_button_layout);
        }
    }

    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public RelativeLayout ingredientLayout;
        public TextView ingredientText;
        public ImageView plusImage;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View view) {
            super(view);
            ingredientBackground = view.findViewById(com.garrivia.dietrecipes.R.id.rel_ingretextBG);
            ingredientLayout = view.findViewById(com.garrivia.dietrecipes.R.id.rel_ingretext);
            ingredientText = view.findViewById(com.garrivia.dietrecipes.R.id.ingretextPOP);
            plusImage = view.findViewById(com.garrivia.dietrecipes.R.id.imagePlus);
        }
    }

    public static class ShareHolder extends RecyclerView.ViewHolder {
        public RelativeLayout shareLayout;
        public TextView shareText;

        public ShareHolder(View view) {
            super(view);
            shareLayout = view.findViewById(com.garrivia.dietrecipes.R.id.shareView);
            shareText = view.findViewById(com.garrivia.dietrecipes.R.id.sharerecipe_1);
        }
    }




    /**
     * Shares commentsTitle, commentsWriteNew and comment_rel ids with CommentsHolder, so either
     * holder can be bound to a layout that contains them.
     */
    public static class CommentsHeaderHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView infoTitle;
        public TextView commentsWriteNew;
        LinearLayout commentsContainer;
        View customView;

        public CommentsHeaderHolder(View view) {
            super(view);
            commentsTitle = view.findViewById(com.garrivia.dietrecipes.R.id.commentsTitle);
            commentsWriteNew = view.findViewById(com.garrivia.dietrecipes.R.id.commentsWriteNew);
            commentsContainer = view.findViewById(com.garrivia.dietrecipes.R.id.comment_rel);
            infoTitle = view.findViewById(com.garrivia.dietrecipes.R.id.infoTitleDesc);
            customView = view.findViewById(com.garrivia.dietrecipes.R.id.cus_view_dir);
        }
    }

    /**
     * Binds the same subtitledir id as DirectionsTitleHolder. The two differ only in the field
     * name the binding code uses.
     */
    public static class DirectionsSubtitleHolder extends RecyclerView.ViewHolder {
        public TextView directionsSubtitle;

        public DirectionsSubtitleHolder(View view) {
            super(view);
            directionsSubtitle = view.findViewById(com.garrivia.dietrecipes.R.id.subtitledir);
        }
    }


    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        LinearLayout directionsLayout;
        public TextView directionsText;

        public DirectionsHolder(View view) {
            super(view);
            directionsLayout = view.findViewById(com.garrivia.dietrecipes.R.id.lindir);
            directionsText = view.findViewById(com.garrivia.dietrecipes.R.id.ingretextPOP1212);
        }
    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView relatedSubtitle;

        public DirectionsTitleHolder(View view) {
            super(view);
            relatedSubtitle = view.findViewById(com.garrivia.dietrecipes.R.id.subtitledir);
        }
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public RelativeLayout catLayout;
        public RelativeLayout cat2Layout;
        public TextView catHeading;
        public RecyclerView categoryList;
        public LinearLayout cardsContainer;
        public CardView moreCardView;

        public CategoryHolder(View view) {
            super(view);
            catHeading = view.findViewById(com.garrivia.dietrecipes.R.id.catHeading);
            catLayout = view.findViewById(com.garrivia.dietrecipes.R.id.catRelLayout);
            cat2Layout = view.findViewById(com.garrivia.dietrecipes.R.id.cat_rel2);
            cardsContainer = view.findViewById(com.garrivia.dietrecipes.R.id.lin_cards_container);
            moreCardView = view.findViewById(com.garrivia.dietrecipes.R.id.moreCardView);
            categoryList = view.findViewById(com.garrivia.dietrecipes.R.id.catlist_recycleView);
        }
    }

    /**
     * Inner (non-static) class, so it reads context, navController, recipeFragment and the outer
     * recipe list from the enclosing adapter. Those must be set before a related card is clicked.
     */
    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int itemCount =0;
        boolean useOffset = true;

        class RelatedRecipeHolder extends RecyclerView.ViewHolder {
            final CardView gridCard;
            final ImageView thumbImage;
            final TextView dishName;
            final TextView timeText;
            final RatingBar ratingBar;

            public RelatedRecipeHolder(View view) {
                super(view);


                dishName = (TextView) view
                        .findViewById(com.garrivia.dietrecipes.R.id.dishname);
                timeText = (TextView) view
                        .findViewById(com.garrivia.dietrecipes.R.id.time_text_grid);
                ratingBar = (RatingBar) view
                        .findViewById(com.garrivia.dietrecipes.R.id.ratingBar);
                thumbImage = (ImageView) view.findViewById(com.garrivia.dietrecipes.R.id.thumb1);
                gridCard = view.findViewById(com.garrivia.dietrecipes.R.id.grid_card);


            }

        }

        private final ArrayList<Recipe> recipes;

        // Skips the leading recipes unless fewer than four would remain.
        public RelatedRecipesAdapter(ArrayList<Recipe> recipeList) {
            super();
            this.recipes = recipeList;
            // Worked numbers: 10 recipes and a tab index of 3 give 7 items bound to recipes 3..9.
            // With 5 recipes and the same index, 2 would remain, so all 5 are shown from index 0.
            // A tab index larger than the list makes this negative, which also takes the fallback.
            itemCount = recipeList.size()-getTabIndex(RecipeDetailAdapter.this);
            // Four is the smallest count for which the offset is kept. useOffset records the
            // choice so binding uses the same start index as this count.
            if(itemCount<4){
                itemCount = recipeList.size();
                useOffset=false;
            }
        }

        @Override
        public int getItemCount() {
            try {
                return this.itemCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            RecyclerView.ViewHolder viewHolder = null;

            try {

                viewHolder = new RelatedRecipeHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                com.garrivia.dietrecipes.R.layout.new_grid_card_related,
                                viewGroup, false));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return viewHolder;
        }

        /**
         * Every position gets its own view type, so RecyclerView never hands a holder built for
         * one position to another. The int passed to onCreateViewHolder is therefore this
         * position, not a layout selector.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {

            // The tab index is read again at bind time and added to the adapter position. For the
            // numbers above, position 0 binds recipes.get(3).
            int pos  =getTabIndex(RecipeDetailAdapter.this) + position;
            try {
                // The offset is dropped when the constructor fell back to the whole list, so
                // position maps straight to list index.
                if (!useOffset) {
                    pos = position;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into a final local so the click listener below captures the index for this
            // bind.
            final int recipeIndex = pos;
            try {

                RelatedRecipeHolder viewHolder = (RelatedRecipeHolder) holder;
                // The card is made visible on every bind, before any field is filled. A later
                // failure therefore still leaves a visible card.
                viewHolder.gridCard.setVisibility(View.VISIBLE);
                try {
                    // Each field is set in its own try, so a failure in one (image, name,
                    // duration, rating) leaves the others bound.
                    getImageLoader(RecipeDetailAdapter.this).displayImage(recipes.get(recipeIndex).getImgUrl(),
                            viewHolder.thumbImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    viewHolder.dishName.setText(recipes.get(recipeIndex).getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.timeText.setText(recipes.get(recipeIndex).getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {

                    viewHolder.ratingBar.setRating(recipes.get(recipeIndex).getRating());
                    // Shown only after setRating succeeds. If getRating throws, the bar keeps
                    // whatever visibility it had.
                    viewHolder.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Short codes containing this host are opened through MainActivity's
                            // deep-link handling. Every other recipe is opened directly, using one
                            // of the two transitions below.
                            if(recipes.get(recipeIndex).getShortCode().contains("recipehost.example")) {
                                ((MainActivity) context).handleDeepLink(recipes.get(recipeIndex).getShortCode(),
                                        recipes.get(recipeIndex).getRecipeName(), false,navController);
                            }else {
                                try {
                                    // newTransition chooses between the Navigation component
                                    // (fade) and a manual fragment replace (slide). Both pass the
                                    // recipe under the "recipe" key, so the receiving
                                    // RecipeFragment reads it the same way.
                                    if (BaseValues.newTransition) {
                                        Bundle args = new Bundle();
                                        // Taken from the enclosing adapter's list at the same
                                        // index, not from the list this adapter counts over.
                                        Recipe recipe = RecipeDetailAdapter.this.recipes.get(recipeIndex);
                                        try {
                                            // If recipeFragment or its popInAdJson is null, the
                                            // exception is logged and the recipe is still passed
                                            // on, just without the ad string.
                                            recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // putSerializable requires Recipe to be Serializable. The
                                        // Bundle holds a reference, so the ad string set above
                                        // must be in place before this call.
                                        args.putSerializable("recipe", recipe);
                                        navController.navigate(com.garrivia.dietrecipes.R.id.recipeFragmentDestination, args,
                                                new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)
                                                        .build());
                                    }else {
                                        // Manual path: the new RecipeFragment replaces whatever is
                                        // in frame_container and is added to the back stack. Back
                                        // then returns to the current screen.
                                        FragmentTransaction ft = getFragmentManager(RecipeDetailAdapter.this).beginTransaction();
                                        RecipeFragment myFragment = new RecipeFragment();
                                        try {
                                            // Animations must be set before replace() to apply to
                                            // this transaction. A failure here is logged and the
                                            // transaction goes ahead without them.
                                            ft.setCustomAnimations(android.R.anim.slide_in_left,
                                                    android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Bundle args = new Bundle();
                                        Recipe recipe = RecipeDetailAdapter.this.recipes.get(recipeIndex);
                                        try {
                                            recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        args.putSerializable("recipe", recipe);
                                        myFragment.setArguments(args);
                                        ft.replace(com.garrivia.dietrecipes.R.id.frame_container, myFragment);
                                        // The back-stack entry is named after the opened recipe.
                                        ft.addToBackStack(recipe.getRecipeName());
                                        try {
                                            // The analytics event is sent only on the
                                            // manual-transaction path.
                                            BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded",
                                                    "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            ((MainActivity) context).currentPage = recipeIndex + 1;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Committed last, so arguments, animations, back-stack
                                        // name and currentPage are all set first. Any exception
                                        // before this point skips the commit, and nothing opens.
                                        ft.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Groups the cocktail and recipe metadata cards (strength, origin, pot size, baking method,
     * diet type, difficulty, temperature). Both a card and its value text are kept, so each card
     * can be hidden on its own when its value is absent.
     */
    public static class CocktailViewHolder extends RecyclerView.ViewHolder {
        public TextView headingText;
        public TextView potSizeValue;
        public TextView bakingMethodValue;
        public TextView dietTypeValue;
        public TextView difficultyValue;
        RelativeLayout strengthLayout;
        LinearLayout tempLayout;
        CardView strengthCard;
        CardView originCard;
        CardView potSizeCard;
        CardView bakingMethodCard;
        CardView dietTypeCard;
        CardView difficultyCard;
        public TextView descText;
        public TextView equipHeading;
        RecyclerView equipList;
        public TextView strengthValue;
        public TextView originValue;
        public TextView servesValue;
        public TextView tempValue;
        public TextView tempText;

        public CocktailViewHolder(View v) {
            super(v);
            descText = v.findViewById(com.garrivia.dietrecipes.R.id.descCocktailsText);
            strengthValue = v.findViewById(com.garrivia.dietrecipes.R.id.strength__cock_Val);
            originValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_cock_origin);
            potSizeValue = v.findViewById(com.garrivia.dietrecipes.R.id.pot_size_Val);
            bakingMethodValue = v.findViewById(com.garrivia.dietrecipes.R.id.baking_method_Val);
            dietTypeValue = v.findViewById(com.garrivia.dietrecipes.R.id.diet_type_Val);
            difficultyValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_difficulty);
            servesValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_cock_Serves);
            equipHeading = v.findViewById(com.garrivia.dietrecipes.R.id.equipHeadingText);
            equipList = v.findViewById(com.garrivia.dietrecipes.R.id.cocktailEquips);
            strengthLayout = v.findViewById(com.garrivia.dietrecipes.R.id.strength_layout);
            strengthCard = v.findViewById(com.garrivia.dietrecipes.R.id.strength_card);
            originCard = v.findViewById(com.garrivia.dietrecipes.R.id.origin_card);
            potSizeCard = v.findViewById(com.garrivia.dietrecipes.R.id.pot_size_card);
            bakingMethodCard = v.findViewById(com.garrivia.dietrecipes.R.id.baking_method_card);
            dietTypeCard = v.findViewById(com.garrivia.dietrecipes.R.id.diet_type_card);
            difficultyCard = v.findViewById(com.garrivia.dietrecipes.R.id.difficulty_card);
            headingText = v.findViewById(com.garrivia.dietrecipes.R.id.headingText);
            tempText = v.findViewById(com.garrivia.dietrecipes.R.id.tempText);
            tempValue = v.findViewById(com.garrivia.dietrecipes.R.id.tempValText);
            tempLayout= v.findViewById(com.garrivia.dietrecipes.R.id.tempLayout);

        }
    }

    /**
     * Each nutrient has a separate value and label view, so label text can be set independently of
     * the number.
     */
    public static class CalorieViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue;
        public TextView fatValue;
        public TextView calLabel;
        public TextView proteinValue;
        public TextView proteinLabel;
        public TextView carbsValue;
        public TextView carbsLabel;
        public TextView fatLabel;

        public CalorieViewHolder(View v) {
            super(v);
            calValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_cal);
            calLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_cal);
            fatValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_fat);
            fatLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_fat);
            proteinValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_protien);
            proteinLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_protien);
            carbsValue = v.findViewById(com.garrivia.dietrecipes.R.id.val_carbs);
            carbsLabel = v.findViewById(com.garrivia.dietrecipes.R.id.text_carbs);

        }
    }

    /**
     * The tabs and pager are only looked up here. Attaching the pager to the tabs is left to the
     * binding code.
     */
    public static class RecipeHeaderHolder extends RecyclerView.ViewHolder {
        public TextView subHeadingText;
        public TabLayout tabLayout;
        public ViewPager2 viewPager;
        public RecipeHeaderHolder(View view) {
            super(view);
            subHeadingText = view.findViewById(com.garrivia.dietrecipes.R.id.subHeadingText);
            viewPager = view.findViewById(com.garrivia.dietrecipes.R.id.viewPager);
            tabLayout = view.findViewById(com.garrivia.dietrecipes.R.id.tabLayoutRecipe);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleHolder(View view) {
            super(view);
            subtitle = view.findViewById(com.garrivia.dietrecipes.R.id.subtitle);
        }
    }


    /**
     * Holds a fixed three comment slots, each a layout with its text and user-name view.
     */
    public static class CommentsHolder extends RecyclerView.ViewHolder {
        public TextView comment1Text;
        public TextView user1Name;
        public TextView comment2Text;
        public TextView user2Name;
        public TextView comment3Text;
        public TextView user3Name;
        public TextView commentsHeader;
        public TextView commentsTitle;
        public TextView writeNewButton;

        LinearLayout commentsContainer;

        public RelativeLayout comment1Layout;
        public RelativeLayout comment2Layout;
        public RelativeLayout comment3Layout;

        public CommentsHolder(View view) {
            super(view);
            comment1Text = view.findViewById(com.garrivia.dietrecipes.R.id.commentscomment1);
            user1Name = view.findViewById(com.garrivia.dietrecipes.R.id.commentsUser1);
            comment2Text = view.findViewById(com.garrivia.dietrecipes.R.id.commentscomment2);
            user2Name = view.findViewById(com.garrivia.dietrecipes.R.id.commentsUser2);
            comment3Text = view.findViewById(com.garrivia.dietrecipes.R.id.commentscomment3);
            user3Name = view.findViewById(com.garrivia.dietrecipes.R.id.commentsUser3);
            commentsHeader = view.findViewById(com.garrivia.dietrecipes.R.id.commentsHeader);
            commentsTitle = view.findViewById(com.garrivia.dietrecipes.R.id.commentsTitle);
            commentsContainer = view.findViewById(com.garrivia.dietrecipes.R.id.comment_rel);
            writeNewButton = view.findViewById(com.garrivia.dietrecipes.R.id.commentsWriteNew);
            comment1Layout = (RelativeLayout) view.findViewById(com.garrivia.dietrecipes.R.id.comments_layout1);
            comment2Layout = (RelativeLayout) view.findViewById(com.garrivia.dietrecipes.R.id.comments_layout2);
            comment3Layout = (RelativeLayout) view.findViewById(com.garrivia.dietrecipes.R.id.comments_layout3);
        }
    }

    /**
     * Looks up ingretextPOP1212, the same text id DirectionsHolder uses, inside the report_rel
     * container.
     */
    public static class ReportHolder extends RecyclerView.ViewHolder {
        LinearLayout reportLayout;
        TextView ingredientText;

        ReportHolder(View view) {
            super(view);

            reportLayout = view.findViewById(com.garrivia.dietrecipes.R.id.report_rel);
            ingredientText = view.findViewById(com.garrivia.dietrecipes.R.id.ingretextPOP1212);
        }
    }

    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;
        public NativeAdHolder(View view) {
            super(view);
            adLayout = view.findViewById(com.garrivia.dietrecipes.R.id.relTapNativeAd);
            adImage = view.findViewById(com.garrivia.dietrecipes.R.id.nativeAdImg);
        }
    }

    public static class ImageSlideViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView textView;
        public TextView imagesTitle;
        public LinearLayout linearLayout;
        public HorizontalScrollView horizontalScroll;

        public ImageSlideViewHolder(View view) {
            super(view);
            cardView = view.findViewById(com.garrivia.dietrecipes.R.id.card_view);
            textView = view.findViewById(com.garrivia.dietrecipes.R.id.textView);
            imagesTitle = view.findViewById(com.garrivia.dietrecipes.R.id.imagesTitle);
            horizontalScroll = view.findViewById(com.garrivia.dietrecipes.R.id.horizontal_scroll);
            // The container id comes from the com.garvatia resource class, unlike every other
            // lookup here, which uses com.garrivia.dietrecipes.R. The inflated layout must contain
            // that id, or linearLayout is null.
            linearLayout = view.findViewById(com.garvatia.R.id.linear);

        }
    }
}
