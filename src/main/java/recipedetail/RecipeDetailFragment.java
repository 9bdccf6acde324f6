package recipedetail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.dietrecipes.R;
import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * The nested adapters and tasks read this adapter's recipe, context, navController and
 * ingredientChecked, so those must be set before any of them run.
 */
public class RecipeDetailFragment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private int selectedIndex = 0;
    public boolean expanded=false;
    Context context;

    int itemCount;
    final Recipe recipe;
    private final BaseValues baseValues;
    ArrayList<Collection> collections = new ArrayList<Collection>();
    ArrayList<String> collectionNames = new ArrayList<>();



    NavController navController;
    boolean loading = false;
    boolean imagePending = false;
    boolean isFavouriteLoaded = false;

    int collectionMode = 0;
    final ArrayList<String> viewTypes;
    Boolean isFavourite;
    final ArrayList<Integer> recipeIds;
    Boolean allIngredientsChecked;
    ArrayList<Boolean> ingredientChecked;
    Boolean inShoppingList;
    boolean converted;
    int pendingUpdates;
    private ImageLoader imageLoader;

    public static class ImageSlideViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView textView, imagesTitle;
        public LinearLayout linearLayout;
        public HorizontalScrollView horizontalScroll;

        public ImageSlideViewHolder(View v) {
            super(v);
            // This view ID comes from the com.garvatia resources, not this app's R, so the
            // inflated layout must use that ID.
            linearLayout = (LinearLayout) v.findViewById(com.garvatia.R.id.linear);
            cardView = (CardView) v.findViewById(R.id.card_view);
            textView = (TextView) v.findViewById(R.id.textView);
            imagesTitle = (TextView) v.findViewById(R.id.imagesTitle);
            horizontalScroll = (HorizontalScrollView) v.findViewById(R.id.horizontal_scroll);

        }
    }

    public static class RecipeHeaderHolder extends RecyclerView.ViewHolder {
         public ViewPager2 viewPager;
         public TabLayout tabLayout;
         public TextView subHeadingText;

         public RecipeHeaderHolder(View v) {
            super(v);
            subHeadingText = (TextView)v.findViewById(R.id.subHeadingText);
            viewPager = v.findViewById(R.id.viewPager);
            tabLayout = v.findViewById(R.id.tabLayoutRecipe);
        }
    }



    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<Category> categories;

        public CategoryAdapter(ArrayList<Category> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is never
            // reused for a row at a different position. onCreateViewHolder ignores the type, so
            // the layout is the same for all rows.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            try {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_card_explore, parent, false);
                return new CategoryCardHolder(v);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null if inflation throws.
            return null;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {

            try {
                CategoryCardHolder card = (CategoryCardHolder) holder;
                // Made visible on every bind, because the card is the click target for the
                // category.
                card.favouriteButtonLayout.setVisibility(View.VISIBLE);

                try {


                    // A null or empty URL hides the image instead of loading it.
                    if (this.categories.get(position).getImgUrl() == null || this.categories.get(position).getImgUrl().isEmpty()) {
                        card.recipeImage.setVisibility(View.GONE);
                    } else {
                        getImageLoader(RecipeDetailFragment.this).displayImage(categories.get(position).getImgUrl(), card.recipeImage);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {


                    card.recipeCountLabel.setText( this.categories.get(position).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener captures the position at bind time and looks up the category again
                // when clicked.
                card.favouriteButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // Categories that point at the recipe site are opened as links
                            if (categories.get(position).getDbname().contains("recipes.example")) {
                                ((MainActivity) context).handleDeepLink(categories.get(position).getDbname(),categories.get(position).getName(),false,navController);

                            } else {
                                // BaseValues.newTransition picks Navigation component routing.
                                // Otherwise the grid is shown through a manual fragment
                                // transaction.
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    Category mcategory = categories.get(position);
                                    Log.d("itemcat", "mcategory: " + mcategory.getDbname());

                                    Log.d("itemcat", "mcategory: " + mcategory.getName());

                                    bundle.putSerializable("category", mcategory);
                                    bundle.putString("type", "category");

                                    navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    FragmentTransaction transaction = getFragmentManager(RecipeDetailFragment.this).beginTransaction();

                                    Fragment fragment = new GridFragment();

                                    // A failure setting the animations does not stop the
                                    // transaction.
                                    try {
                                        transaction.setCustomAnimations(
                                                android.R.anim.slide_in_left,
                                                android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    Bundle bundle = new Bundle();
                                    Category mcategory = categories.get(position);
                                    bundle.putSerializable("category", mcategory);
                                    bundle.putString("type", "category");
                                    fragment.setArguments(bundle);

                                    transaction.replace(R.id.frame_container, fragment);
                                    // The back-stack entry is named after the category.
                                    transaction.addToBackStack(mcategory.getName());
                                    // Analytics is logged only in this branch, and a logging
                                    // failure still lets the commit go ahead.
                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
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

        class CategoryCardHolder extends RecyclerView.ViewHolder {
            final TextView recipeCountLabel;
            final ImageView recipeImage;
            final CardView favouriteButtonLayout;


            public CategoryCardHolder(View v) {
                super(v);
                recipeCountLabel = (TextView) v.findViewById(R.id.recipe_count_label);
                recipeImage = (ImageView) v.findViewById(R.id.recipe_img);
                favouriteButtonLayout = (CardView) v.findViewById(R.id.favourite_button_layout);


            }
        }

        @Override
        public int getItemCount() {
            // A null list gives 0 rows, because the exception is caught.
            try {
                return categories.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }


    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> equipments;

        public EquipmentAdapter(ArrayList<String> ingredients) {
            // Reads size() before storing, so a null list throws here.
            Log.d("equipments", ingredients.size() + " is total  size");
            this.equipments = ingredients;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            try {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cocktail_equip_content, parent, false);
                return new EquipmentHolder(v);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            EquipmentHolder card = (EquipmentHolder) holder;
            card.equipmentText.setText(equipments.get(position));
        }

        @Override
        public int getItemCount() {
            return equipments.size();
        }

        class EquipmentHolder extends RecyclerView.ViewHolder {
            final TextView equipmentText;

            public EquipmentHolder(View v) {
                super(v);
                equipmentText = (TextView) v.findViewById(R.id.cocktailEquipText);

            }
        }


    }


    /**
     * Shows one tappable row per ingredient. Tapping a row closes the dialog and opens the
     * converter web page for that ingredient.
     */
    public class ConverterAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;
        final int count;
        Dialog dialog;

        public ConverterAdapter(Context context, int resourceId, ArrayList<String> items, int count, Dialog mDialog) {
            super(context, resourceId, items);
            this.count = count;
            this.items = items;
            this.dialog = mDialog;
        }


        /**
         * The row count is the count passed in, not items.size(). If count is larger than items,
         * those rows throw inside getView and are returned without text.
         */
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so every call inflates a new row.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = new View(context);

            // Get view for row item
            rowView = inflater.inflate(R.layout.converter_text_layout, null);

            try {

                final String ingredient = items.get(position);

                TextView ingredientText = (TextView) rowView.findViewById(R.id.ingretextPOP);
                try {
                    rowView.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ingredientText.setText(ingredient);

                // Even positions (0, 2, 4, ...) get the light grey background, which stripes
                // alternate rows.
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));

                }
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The dialog is cancelled first, and a failure here does not block
                            // navigation.
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                // The ingredient is URL-encoded as UTF-8 (spaces become '+'). All
                                // parameters are added with '&', so the decoded base must already
                                // contain a query string.
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode()
                                        +getBaseValues(RecipeDetailFragment.this).append_UrlParameters());
                                bundle.putString("title",context.getString(R.string.convert));
                                navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }
                           else{
                                WebViewFragment recipeFragment = new WebViewFragment();
                                Bundle args = new Bundle();

                                args.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient, "UTF-8") + "&code=" + recipe.getShortCode()+getBaseValues(RecipeDetailFragment.this).append_UrlParameters());
                                args.putString("title",context.getString(R.string.convert));

                                recipeFragment.setArguments(args);

                                FragmentTransaction transaction = getFragmentManager(RecipeDetailFragment.this).beginTransaction();
                                transaction.setCustomAnimations(
                                        android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                                transaction.replace(R.id.frame_container, recipeFragment, "Convert");
                                transaction.addToBackStack("Convert");
                                transaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");

                            }
                            // Set in both navigation branches once navigation is started.
                            expanded=true;

                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Convert",  recipe.getRecipeName() + " #" + recipe.getShortCode(), false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

    }





    /**
     * The action string selects the follow-up: "print" prints and "save" asks to open the file.
     * "save1" embeds the cached image and stops after saving.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        PdfDocument pdfDocument;
        String action;

        public PdfExportTask(String act) {
            this.action = act;
        }


        boolean success = false;

        protected void onPreExecute() {

        }

        protected Void doInBackground(Void... args) {
            try {

                Bitmap imageBitmap = null;
                // Only the "save1" action embeds the cached recipe image
                if (action.equals("save1")) {
                    try {
                        List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache());
                        // Uses the first bitmap cached in memory for the recipe image URL. If none
                        // is cached, get(0) throws and is caught, and the PDF is built without an
                        // image.
                        imageBitmap = list.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // For actions other than "save1", imageBitmap is null here.
                pdfDocument = createPdf(recipe.getRecipeName(), recipe.getDuration(), recipe.getServings(), "http://recipes.example/recipe/" + recipe.getShortCode(), imageBitmap, recipe.getIngredientsArrayList(), recipe.getDirectionsArrayList(), context);

                // success stays false when no document was created, so onPostExecute does nothing.
                if (pdfDocument != null) {
                    success = savePdf(recipe.getRecipeName(), pdfDocument);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread, so printing and the open prompt start from there.
         */
        protected void onPostExecute(Void result) {
            try {
                if (success) {
                    if (action.equals("print")) {
                        printRecipe(context, recipe.getRecipeName());
                    } else if (action.equals("save")) {
                        askToOpenPdf();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to rescale the recipe's ingredients to a new serving count. It then stores
     * the result and rebuilds the shopping list entries for this recipe.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {

        boolean updated = false;
        int servings;


        public ServingsUpdateTask(int servings) {
            this.servings = servings;
        }

        protected void onPreExecute() {
            try {
                ((MainActivity) context).showSnackbar(context.getString(R.string.calculating), false, null,"","");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Void doInBackground(Void... args) {

            try {
                // The new serving count goes in "adjust" and the recipe's short code in "code".
                getBaseValues(RecipeDetailFragment.this).get_syncObj().get(new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) + "&adjust=" + servings + "&code=" + recipe.getShortCode()+getBaseValues(RecipeDetailFragment.this).append_UrlParameters(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        try {
                            String result = new String(response);
                            JSONObject serializableObject = new JSONObject(result);
                            // updated is the result of setNewIngredientsServing, which also
                            // receives the new serving count.
                            updated = recipe.setNewIngredientsServing(serializableObject.getString("ingredients"), servings);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request leaves updated false.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {


                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // When the shopping list is updated too, the message becomes the serves-changed
                // text, then " , ", then the shop-list-updated text.
                String message = context.getString(R.string.serves_changed);
                try {
                    if (updated) {

                        // Shopping list membership is checked before the list is rewritten below,
                        // and the data source is closed straight after.
                        getCommentsDataSource(RecipeDetailFragment.this).open();
                        inShoppingList = getCommentsDataSource(RecipeDetailFragment.this).checkRecipeInShoppingList(recipe.getRecipeName());
                        getCommentsDataSource(RecipeDetailFragment.this).close();

                        try {
                            // Saves the rescaled ingredients and servings under the recipe's short
                            // code. A failure here still lets the shopping list be rebuilt.
                            getBaseValues(RecipeDetailFragment.this).db_sqlite_operations.openWritable();
                            getBaseValues(RecipeDetailFragment.this).db_sqlite_operations.updateIngredientsServings(recipe.getIngredients(), recipe.getServings(), recipe.getShortCode());

                            getBaseValues(RecipeDetailFragment.this).db_sqlite_operations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Rebuild the shopping list entries from the rescaled ingredients
                        if (inShoppingList) {
                            try {
                                message += (" , " + context.getString(R.string.shoplist_updated));

                                getCommentsDataSource(RecipeDetailFragment.this).open();
                                try {
                                    // Clears this recipe's existing shopping list entries so they
                                    // can be recreated from the rescaled ingredients.
                                    getCommentsDataSource(RecipeDetailFragment.this).deleteAllComments(recipe.getRecipeName());


                                } catch (Exception pex) {
                                    pex.printStackTrace();
                                }

                                // i walks ingredientChecked alongside the ingredients by index, so
                                // ingredientChecked needs one entry per ingredient in the same
                                // order. Only checked ingredients are written back to the shopping
                                // list.
                                int i = 0;
                                for (String ingredient : recipe.getIngredientsArrayList()) {

                                    if (ingredientChecked.get(i)) {
                                        // Matches of the apostrophe pattern are stripped from each
                                        // ingredient before it is stored.
                                        getCommentsDataSource(RecipeDetailFragment.this).createComment((getApostrophePattern().matcher(ingredient)).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());

                                    }
                                    i++;
                                }


                                getCommentsDataSource(RecipeDetailFragment.this).close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ((MainActivity) context).showSnackbar(message, false, null,"","");

                    } else {
                        ((MainActivity) context).showSnackbar("Sorry, Failed to update servings", false, null,"","");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Refreshes the rows whether or not the update succeeded.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
