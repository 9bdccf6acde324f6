/*
 * Lets the user choose chips that shape a request to rework a recipe. The open type picks the
 * content. "dietaryPreference" shows two fixed sections of diet and allergen options, and "swap"
 * shows the recipe's ingredients as one section. Both are shown through DietaryChipAdapter in a
 * RecyclerView. On the done card, the selection is checked against empty input and against
 * lastSub. A query is then built from it and the recipe fields, and MarkDownActivity is started
 * with the extras it reads.
 */
package com.garrivia.chickenfree.MagicSparkle;

import app.recipe.detail.DietaryChipAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Data.DietaryPrefsData;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwapIngredientActivity extends AppCompatActivity {

    Recipe mRecipe;
    /**
     * Empty unless the screen is opened for editing, in which case it holds the selection used
     * before, so choosing the same selection again is rejected.
     */
    String lastSub = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_swap_ingredient);

        // ---------- Get Intent Data
        Intent intent = getIntent();
        mRecipe = (Recipe) intent.getSerializableExtra("mRecipe");
        String openType = intent.getStringExtra("openType");
        // True when opened from an existing version; it loads lastSub and adds the edit-specific
        // analytics events.
        boolean editMarkDown = intent.getBooleanExtra("editMarkDown", false);
        TextView resetButton = findViewById(R.id.resetButton);
        TextView headingText = findViewById(R.id.headingText);
        TextView subHeadingText = findViewById(R.id.subHeadingText);
        TextView doneButton = findViewById(R.id.doneButton);
        CardView doneCardView = findViewById(R.id.doneCardView);

        // ---------- Recycler View
        try {
            RecyclerView recyclerView = findViewById(R.id.flexRecyclerView);
            // Keeps up to 20 off-screen item views cached and uses a vertical linear list.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            ArrayList<DietaryPrefsData> arrayList_Diet = new ArrayList<>();
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (editMarkDown) {
                lastSub = intent.getStringExtra("listItems");
            }
            // openType must be present; a null value throws here and falls to the outer catch, so
            // no adapter or click handlers are set.
            if (openType.equals("dietaryPreference")) {
                headingText.setText("Remix Recipes");
                subHeadingText.setText("How do you want to change this recipe?");
                doneButton.setText("Remix Recipe");
                // Fixed option data: a "Follow a diet" section with 14 items and a "Remove
                // Allergens" section with 8, parsed below into one DietaryPrefsData per section.
                String string_name = "[\n" +
                        "  {\n" +
                        "    \"Heading\": \"Follow a diet\",\n" +
                        "    \"Items\": [\n" +
                        "  \"Vegetarian\",\n" +
                        "  \"Keto-friendly\",\n" +
                        "  \"Low carb\",\n" +
                        "  \"Mediterranean\",\n" +
                        "  \"Low fat\",\n" +
                        "  \"Diabetic-friendly\",\n" +
                        "  \"Fish\",\n" +
                        "  \"Seafood\",\n" +
                        "  \"Chicken\",\n" +
                        "  \"Paleo\",\n" +
                        "  \"Alkaline\",\n" +
                        "  \"Pork\",\n" +
                        "  \"Ovo vegetarian\",\n" +
                        "  \"Dash\"\n" +
                        "]\n" +
                        "  },\n" +
                        "  {\n" +
                        "    \"Heading\": \"Remove Allergens\",\n" +
                        "    \"Items\": [\n" +
                        "  \"Gluten-free\",\n" +
                        "  \"Peanut-free\",\n" +
                        "  \"Dairy-free\",\n" +
                        "  \"Soy-free\",\n" +
                        "  \"Seafood-free\",\n" +
                        "  \"Fish-free\",\n" +
                        "  \"Egg-free\",\n" +
                        "  \"Mustard-free\"\n" +
                        "]\n" +
                        "  }\n" +
                        "]\n";
                JSONArray jsonArray = new JSONArray(string_name);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        List<String> itemList = new ArrayList<>();
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        JSONArray itemsArray = itemObject.getJSONArray("Items");
                        String heading = itemObject.getString("Heading");
                        if (itemsArray.length() > 0) {
                            for (int j = 0; j < itemsArray.length(); j++) {
                                itemList.add(itemsArray.getString(j));
                            }
                            Log.d("BottomSheetItem", "item size: " + itemList.size());
                            // Each section is inserted at its own index, so the sections keep the
                            // order of the JSON.
                            arrayList_Diet.add(i, new DietaryPrefsData(heading, itemList));
                        }
                    }
                }
            } else if (openType.equals("swap")) {
                headingText.setText("Swap Ingredients");
                subHeadingText.setText("Select ingredients to change");
                doneButton.setText("Swap Ingredients");
                // getIngredients must be a JSON array of strings; any other text throws, and the
                // outer catch then skips setting the adapter and the click handlers.
                JSONArray jsonArray = new JSONArray(mRecipe.getIngredients());
                if (jsonArray.length() > 0) {
                    List<String> itemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemList.add(jsonArray.getString(i));
                    }
                    // The whole ingredient list becomes one section headed "Ingredients"; an empty
                    // array leaves the list with no sections.
                    arrayList_Diet.add(0, new DietaryPrefsData("Ingredients", itemList));
                }
            }
            // Gets the sections and lastSub; getSelected on this adapter supplies the selection
            // string used by the done handler.
            DietaryChipAdapter dietaryChipAdapter = new DietaryChipAdapter(SwapIngredientActivity.this, arrayList_Diet, lastSub);
            recyclerView.setAdapter(dietaryChipAdapter);

            // ----------------- Reset Button Click
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // ----------------- Done Button Click
            doneCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ---------- FireBase Firebase Analytics
                    try {
                        FirebaseAnalytics firebaseAnalytics;
                        firebaseAnalytics = FirebaseAnalytics.getInstance(SwapIngredientActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        if (openType.equals("dietaryPreference")) {
                            firebaseAnalytics.logEvent("remixDoneCardClick", bundle);
                        } else if (openType.equals("swap")) {
                            firebaseAnalytics.logEvent("SwapIngredientsDoneCardClick", bundle);
                        }
                        if (editMarkDown) {
                            if (openType.equals("dietaryPreference")) {
                                firebaseAnalytics.logEvent("remixDoneFromEdit", bundle);
                            } else if (openType.equals("swap")) {
                                firebaseAnalytics.logEvent("SwapIngredientsDoneFromEdit", bundle);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String selectedItems = dietaryChipAdapter.getSelected();
                        // Whitespace-only selections count as empty, and a trimmed selection equal
                        // to lastSub is refused, so an edit only starts a request when the
                        // selection changes.
                        if (selectedItems.trim().equals("")) {
                            Toast.makeText(SwapIngredientActivity.this, "Please Select atleast one.", Toast.LENGTH_SHORT).show();
                        } else if (selectedItems.trim().equals(lastSub)) {
                            Toast.makeText(SwapIngredientActivity.this, "You already have this recipe.", Toast.LENGTH_SHORT).show();
                        } else {
                            String query;
                            if (openType.equals("dietaryPreference")) {
                                // The query begins with the action and the selection, followed by
                                // the name, ingredients, directions and servings, each on its own
                                // line, for example "Modify as - <selection>\n Recipe details:
                                // <name> ...".
                                query = "Modify as - " + selectedItems + "\n "
                                        + "Recipe details: " + mRecipe.getRecipeName()
                                        + " \nIngredients: " + mRecipe.getIngredients()
                                        + "\nDirections: " + mRecipe.getDirections()
                                        + "\nServes:" + mRecipe.getServings();
                            } else {
                                // Every open type other than "dietaryPreference" gets the
                                // "Substitute - " prefix here.
                                query = "Substitute - " + selectedItems + "\n "
                                        + "Recipe details: " + mRecipe.getRecipeName()
                                        + " \nIngredients: " + mRecipe.getIngredients()
                                        + "\nDirections: " + mRecipe.getDirections()
                                        + "\nServes:" + mRecipe.getServings();
                            }

                            Log.d("ingredientsData", "query: " + query);
                            Log.d("ingredientsData", "type: " + openType);
                            // The extra names must match the ones MarkDownActivity reads.
                            // ingredientsDiet ends up stored as missingIngredients or dietaryList
                            // depending on openType. This activity is not finished, so going back
                            // returns to it.
                            Intent markdownIntent = new Intent(SwapIngredientActivity.this, MarkDownActivity.class);
                            markdownIntent.putExtra("mRecipe", mRecipe);
                            markdownIntent.putExtra("query", query);
                            markdownIntent.putExtra("openType", openType);
                            markdownIntent.putExtra("ingredientsDiet", selectedItems);
                            startActivity(markdownIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ingredientsData", "swap error: " + e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
