/*
 * Generates and shows one reworked version of a recipe. onCreate reads the recipe, the query text,
 * the open type and the chosen items from the launching Intent. It posts the query to a remote
 * endpoint and, on success, renders the returned markdown with Markwon. The response is also kept
 * as the latest sample for its open type and passed through saveRecipe to storeRecipeMarkdown.
 * That method appends it to a JSON array in shared preferences under "magicSparkleData", grouped
 * by a code cut from the recipe image URL. storeRecipeMarkdown also pulls a heading out of the
 * markdown and shows it, and it relies on preferences having been assigned in onCreate first.
 */
package com.garrivia.chickenfree.MagicSparkle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import cz.msebera.android.httpclient.Header;
import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkDownActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate from the private preferences file named after the package;
     * storeRecipeMarkdown reads and writes it, so it is only usable after onCreate has run.
     */
    SharedPreferences preferences;

    /**
     * Static entry point that forwards to the private instance method; the response handler calls
     * it with MarkDownActivity.this.
     */
    static void saveRecipe(MarkDownActivity markDownActivity, String recipeCode, String missingIngredients, String dietaryList, String markDown) {
        markDownActivity.storeRecipeMarkdown(recipeCode, missingIngredients, dietaryList, markDown);
    }

    // Store Recipe Markdown Data
    private void storeRecipeMarkdown(String recipeCode, String missingIngredients, String dietaryList, String markDown) {
        // A JSONException from malformed stored data, or from a missing RecipeCode or RecipeData
        // key, is only printed; by then the heading may already be on screen, but nothing is
        // saved.
        try {
        // Get existing data
        String existingData = preferences.getString("magicSparkleData", "");
        // Stays empty when the markdown has no "**Name**:" label, so the header view is cleared
        // and an empty "recipeHeading" is stored.
        String heading = "";
        String headingTxt = "**Name**:";
        int index = markDown.indexOf(headingTxt);
        Log.d("recipeHeading", "name index : " + index);
        String name;
        if (index != -1) {
            // For input such as **Name**: "Keto Pancakes", the text between the first two double
            // quotes found after the label is taken, giving Keto Pancakes.
            final int startQuote = markDown.indexOf("\"", index);
            if (startQuote != -1) {
                final int endQuote = markDown.indexOf("\"", startQuote + 1);
                if (endQuote != -1) {
                    name = markDown.substring(startQuote + 1, endQuote);
                    Log.d("recipeHeading", "name : " + name);
                } else {
                    name = "";
                }
            } else {
                name = "";
            }
            // With no quoted name, everything after the 9-character label up to the end of that
            // line is taken, trimmed, and stripped of every "]". Markdown with no label leaves
            // the heading empty.
            if (name.isEmpty()) {
                final int lineEnd = markDown.indexOf("\n", index);
                // When the label is on the last line, lineEnd is -1 and the rest of the text is
                // taken; for example "**Name**: Keto Pancakes]" becomes "Keto Pancakes".
                name = (lineEnd == -1 ? markDown.substring(index + headingTxt.length()) : markDown.substring(index + headingTxt.length(), lineEnd)).trim();
                Log.d("recipeHeading", "name : " + name);
                if (name.contains("]")) {
                    name = name.replace("]", "");
                }
            }
            heading = name;
        }
        ((TextView) findViewById(R.id.markdown_head)).setText(heading);

        // The stored default is "", so an empty value means no recipe has been saved yet and the
        // else branch builds the first array.
        if (!existingData.isEmpty()) {
            JSONArray recipeArray = new JSONArray(existingData);
            boolean isRecipeExists = false;
            // Check if RecipeCode exists and update or append RecipeData
            for (int i = 0; i < recipeArray.length(); i++) {
                JSONObject recipeObject = recipeArray.getJSONObject(i);
                if (recipeObject.getString("RecipeCode").equals(recipeCode)) {
                    isRecipeExists = true;
                    JSONArray recipeDataArray = recipeObject.getJSONArray("RecipeData");
                    recipeDataArray.put(createRecipeData(missingIngredients, dietaryList, markDown, heading));
                    break;
                }
            }
            // If RecipeCode does not exist, create a new entry
            if (!isRecipeExists) {
                recipeArray.put(createRecipeEntry(recipeCode, missingIngredients, dietaryList, markDown, heading));
            }
            // The whole array is serialised and written back over the old value; apply() commits
            // the write asynchronously.
            preferences.edit().putString("magicSparkleData", recipeArray.toString()).apply();
        } else {
            // No existing data, create the first entry
            JSONArray recipeArray = createRecipeArray(recipeCode, missingIngredients, dietaryList, markDown, heading);
            preferences.edit().putString("magicSparkleData", recipeArray.toString()).apply();
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Create Recipe Array with initial data
    private JSONArray createRecipeArray(String recipeCode, String missingIngredients, String dietaryList, String markDown, String name) throws JSONException {
        JSONArray recipeDataArray = new JSONArray();
        recipeDataArray.put(createRecipeData(missingIngredients, dietaryList, markDown, name));

        JSONObject recipeObject = new JSONObject();
        recipeObject.put("RecipeCode", recipeCode);
        recipeObject.put("RecipeData", recipeDataArray);

        JSONArray recipeArray = new JSONArray();
        recipeArray.put(recipeObject);
        return recipeArray;
    }

    // Create Recipe Data JSONObject
    private JSONObject createRecipeData(String missingIngredients, String dietaryList, String markDown, String name) throws JSONException {
        JSONObject recipeData = new JSONObject();
        recipeData.put("missingIngredients", missingIngredients);
        recipeData.put("dietaryList", dietaryList);
        recipeData.put("markDown", markDown);
        recipeData.put("recipeHeading", name);
        return recipeData;
    }

    // Create Recipe Entry JSONObject
    private JSONObject createRecipeEntry(String recipeCode, String missingIngredients, String dietaryList, String markDown, String name) throws JSONException {
        JSONObject recipeEntry = new JSONObject();
        JSONArray recipeDataArray = new JSONArray();
        recipeDataArray.put(createRecipeData(missingIngredients, dietaryList, markDown, name));
        recipeEntry.put("RecipeCode", recipeCode);
        recipeEntry.put("RecipeData", recipeDataArray);
        return recipeEntry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Asks for dark status-bar icons; a failure is printed and does not stop screen setup.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_mark_down);
        // Pads the root view's top and bottom by the system bar sizes and keeps its own left and
        // right padding.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
            return insets;
        });
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        View gradientView = findViewById(R.id.gradientView);

        // Moves the gradient view horizontally from x=0 to one full parent width while Y stays
        // fixed. It is a loading effect that only the success callback clears.
        TranslateAnimation gradientAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        gradientAnimation.setDuration(3000);  // Duration for one cycle
        gradientAnimation.setFillAfter(true); // Keeps the final position after animation
        gradientAnimation.setRepeatCount(TranslateAnimation.INFINITE);  // Infinite repeat

        gradientView.startAnimation(gradientAnimation);

        Intent intent = getIntent();
        // These extras are put by SwapIngredientActivity. openType is dereferenced with equals
        // below, so it must be present.
        Recipe mRecipe = (Recipe) intent.getSerializableExtra("mRecipe");
        String query = intent.getStringExtra("query");
        String openType = intent.getStringExtra("openType");
        String ingredientsDiet = intent.getStringExtra("ingredientsDiet");

        TextView markdown_Text = findViewById(R.id.markdown_text);

        String SPARKLE = "aHR0cHM6Ly9saWx5LnJpYS5yb2Nrcy90b2RheS9leHBlcmltZW50cy9SMTAvZ2VuZXNpc0FQSS5waHA/cHJvY2Vzc1R5cGU9Y3JlYXRlTWFnaWNVSSZ1PUZHYjJyS3BVZGMzTFMzVU5UZWxWTDVHY0Y2UXBLVmpaUUoxeGUxZ1Yydkk9JmM9cmlhZnktYXBwcyZhbmRyb2lk";
        // The constant is decoded with the platform default charset into the address that the
        // request below is posted to.
        byte[] urlByte = Base64.decode(SPARKLE, Base64.DEFAULT);
        String SPARKLEURL = new String(urlByte);
        Log.d("sparkleUrl", SPARKLEURL);

        String sampleMarkDown = preferences.getString("sampleSparkleMarkDown", "");

        // Keeps the query as the latest sample for its open type; any other openType value stores
        // nothing here.
        if (openType.equals("swap")) {
            preferences.edit().putString("sampleSparkleQuery", query).apply();
        } else if (openType.equals("dietaryPreference")) {
            preferences.edit().putString("sampleDietaryPrefsQuery", query).apply();
        }


        // ---------- FireBase Firebase Analytics
        try {
            // Logs that the page opened, tagged with the saved "languageset" value, which defaults
            // to "en".
            FirebaseAnalytics firebaseAnalytics;
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
            firebaseAnalytics.logEvent("MarkDownGeneratePage", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Uses the client configured by BaseValues and marks the request as plain text.
            AsyncHttpClient client = new BaseValues(this, null, null).get_asyncObj();
            client.addHeader("Content-Type", "text/plain");

            RequestParams params = new RequestParams();

            // The body has the shape {"API":"fn-recipe-transformer","PARAMS":{"query":...}} and is
            // sent under the "details" request parameter.
            JSONObject requestBody = new JSONObject();
            requestBody.put("API", "fn-recipe-transformer");
            JSONObject papams = new JSONObject();
            papams.put("query", query);
            requestBody.put("PARAMS", papams);


            params.put("details", requestBody);

            client.post(SPARKLEURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // ---------- FireBase Firebase Analytics
                    try {
                        FirebaseAnalytics firebaseAnalytics;
                        firebaseAnalytics = FirebaseAnalytics.getInstance(MarkDownActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        // Logs a type-specific success event; other open types log nothing here.
                        if (openType.equals("swap")) {
                            firebaseAnalytics.logEvent("MarkDownGeneratedSwap", bundle);
                        } else if (openType.equals("dietaryPreference")) {
                            firebaseAnalytics.logEvent("MarkDownGeneratedDietary", bundle);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Stops and hides the loading gradient as soon as any response arrives,
                        // before parsing.
                        gradientView.clearAnimation();
                        gradientView.setVisibility(View.GONE);
                        String ingredientsData = new String(responseBody);
                        Log.d("ingredientsData", ingredientsData);

                        String imgUrl = mRecipe.getImgUrl();
                        // The recipe code is the text between the last "/" and the last "-" of the
                        // image URL, so ".../abc123-large.jpg" gives "abc123". A URL with no "-"
                        // after its last "/" throws here and the catch only logs, so nothing is
                        // saved or rendered.
                        int firstIndex = imgUrl.lastIndexOf("/") + 1;
                        int lastIndex = imgUrl.lastIndexOf("-");
                        String recipeCode = imgUrl.substring(firstIndex, lastIndex);

                        // Saves the response as the latest sample and stores it with the selected
                        // items in the field that matches the open type.
                        if (openType.equals("swap")) {
                            preferences.edit().putString("sampleSparkleMarkDown", ingredientsData).apply();
                            saveRecipe(MarkDownActivity.this, recipeCode, ingredientsDiet, "", ingredientsData);
                        } else if (openType.equals("dietaryPreference")) {
                            preferences.edit().putString("sampleDietaryPrefsMarkDown", ingredientsData).apply();
                            saveRecipe(MarkDownActivity.this, recipeCode, "", ingredientsDiet, ingredientsData);
                        }
                        markdown_Text.setVisibility(View.VISIBLE);
                        // SoftBreakAddsNewLinePlugin turns single newlines in the response into
                        // visible line breaks.
                        Markwon.builder(MarkDownActivity.this).usePlugin(SoftBreakAddsNewLinePlugin.create()).build().setMarkdown(markdown_Text, ingredientsData);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ingredientsData", "success error: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    // On failure the error is only logged; the gradient keeps animating and the
                    // text view stays hidden.
                    Log.d("ingredientsData", "error: " + error.getMessage());
                }
            });

        } catch (Exception e) {
            // This catches failures that happen while building the request body or starting the
            // request.
            e.printStackTrace();
            Log.d("ingredientsData", "main error: " + e.getMessage());
        }

    }
}
