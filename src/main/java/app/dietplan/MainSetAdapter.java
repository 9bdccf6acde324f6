/*
 * Shows a diet plan as a list of up to six category rows, the first using a header layout with the
 * plan title, description, quote, goals and top image. For each bound row it parses the category's
 * JSON item strings into DietPlanItem objects in the shared items field and hands them to a
 * horizontal RecipeSubsetAdapter. The more card opens a category grid through the NavController.
 * The start-plan card records the chosen plan in SharedPreferences; loadSavedPlan then finds that
 * plan's cached JSON, and openDietPlan either navigates to the explore destination or, without a
 * premium flag, starts the onboarding activity. Binding depends on currentView pointing at the row
 * being bound before setupGoalsList and setupSubSetList look up their views.
 */
package app.dietplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import java.net.URLDecoder;
import java.util.ArrayList;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import models.CategoryItem;

public class MainSetAdapter extends RecyclerView.Adapter<MainSetViewHolder> {

    ArrayList<CategoryItem> categories;
    int pageIndex = 0;
    Context context;
    Activity activity;
    boolean categoryEmpty = false;
    /**
     * Compared against "all" and "you" during binding; only "all" can make the more card visible.
     */
    String type;
    NavController navController;
    /**
     * Preferences file named after the app package. It holds the purchase and subscription flags,
     * the current plan keys and the cached plan JSON that the methods below read and write.
     */
    SharedPreferences prefs;
    String title;
    String description;
    String quotes;
    ArrayList<String> goals;
    private LinearLayoutManager subSetLayoutManager;
    private RecyclerView subSetRecycler;
    private RecyclerView goalsRecycler;
    boolean enabled = true;
    /**
     * Id of the plan this adapter shows. It is stored as currentDietPlan when the plan is started,
     * and loadSavedPlan uses it as the preferences key for cached JSON when the current plan
     * matches none of the known ids.
     */
    String planId;

    /**
     * Row view most recently created or bound; setupGoalsList and setupSubSetList search it rather
     * than the holder, so it must point at the row being bound before they run.
     */
    View currentView;
    /**
     * Replaced by every loadItems call and passed straight to the row's RecipeSubsetAdapter, so
     * each row gets its own category's items only because loadItems runs just before that adapter
     * is built.
     */
    ArrayList<DietPlanItem> items;
    /**
     * One image URL per parsed item, with a fixed default URL when the item has no image key.
     */
    ArrayList<String> imageUrls;

    /**
     * Only stores its arguments; title, description and quotes fill the header texts and goals
     * feeds the GoalsAdapter on every bind.
     */
    public MainSetAdapter(Context context, Activity activity, ArrayList<CategoryItem> categories, String type, NavController navController,String title,String planId, String description, String quotes, ArrayList<String> goals) {
        this.context = context;
        this.activity = activity;
        this.categories = categories;
        this.type = type;
        this.navController = navController;
        this.title = title;
        this.planId= planId;
        this.description = description;
        this.quotes = quotes;
        this.goals = goals;

        // Private-mode preferences under the package name; onCreateViewHolder reopens the same
        // file.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
    /**
     * Each string in the list must be the JSON text of one item object, because every array
     * element is turned back into a string and reparsed as a JSONObject. Both output lists are
     * replaced before parsing, so if building the array fails they are left empty rather than
     * holding the previous row's data.
     */
    void loadItems(ArrayList<String> jsonArray) {
        JSONArray arr;
        try {
            imageUrls = new ArrayList<>();
            items = new ArrayList<>();

            arr = new JSONArray(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = new JSONObject(arr.get(i).toString());
                if (obj.has("image"))
                    imageUrls.add(obj.get("image") + "");
                else
                    imageUrls.add("https://images.example/wellness/Packs/w-keto-diet-p.png");

                // A missing or non-array exercises key throws to the outer catch, which ends the
                // whole item loop; items already added stay in the list.
                JSONArray exercises = obj.getJSONArray("exercises");
                ArrayList<Exercise> exercisesList = new ArrayList<>();
                for (int j = 0; j < exercises.length(); j++) {

                    JSONObject exerciseObject = new JSONObject(exercises.get(j).toString());
                    // value packs the exercise into one string joined by |||: title, name,
                    // calories, then carbs or sugar. For example title Oats, name Breakfast and
                    // nutrition with cal 300 and carb 40 give Oats|||Breakfast|||300|||40, and
                    // with no nutrition object the result is Oats|||Breakfast||||||.
                    String value = "";
                    if (exerciseObject.has("title")) {
                        value = exerciseObject.getString("title");
                    }
                    try {
                        if (exerciseObject.has("name")) {
                            value = value + "|||" + exerciseObject.get("name");

                        } else {
                            value = value + "|||";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // append calories and carbs (sugar for the diabetes and dash apps)
                    try {
                        // If nutrition lacks a key that is looked up, get throws before that field
                        // is appended, so the string ends early with fewer fields and the catch
                        // only logs the error.
                        if (exerciseObject.has("nutrition")) {
                            value = value + "|||" + exerciseObject.getJSONObject("nutrition").get("cal");
                            if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                                value = value + "|||" + exerciseObject.getJSONObject("nutrition").get("sug");
                            else if (context.getPackageName().equals("dash.diet.meal.plan")) {
                                value = value + "|||" + exerciseObject.getJSONObject("nutrition").get("sug");
                            } else value = value + "|||" + exerciseObject.getJSONObject("nutrition").get("carb");

                        } else value = value + "|||"+ "|||";
                    } catch (Exception e) {
                        Log.d("nutritionerror",e.getMessage());
                        e.printStackTrace();
                    }


                    // Missing keys leave these at the empty-string and zero defaults, so every
                    // exercise is added even with only a title.
                    String video = "", description = "", code = "";
                    int loop = 0;
                    if (exerciseObject.has("video"))
                        video = exerciseObject.getString("video");
                    if (exerciseObject.has("desc"))
                        description = exerciseObject.getString("desc");
                    if (exerciseObject.has("loop"))
                        loop = exerciseObject.getInt("loop");
                    if (exerciseObject.has("code"))
                        code = exerciseObject.getString("code");
                    exercisesList.add(new Exercise(value, 0, video, false, description, loop, code));

                }
                boolean premium = false;

                // The item counts as unlocked when any one of the five purchase or subscription
                // flags is true; the flags are read again for every item.
                if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                    premium = true;
                }

                // a failure here skips only this item; each field falls back to a default
                try {
                    String youOrAll = prefs.getString("youorallworkout", "");
                    String id = "";
                    try {
                        if (obj.has("_id"))
                            id = obj.getString("_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = "";
                    }
                    boolean isHero = false;
                    try {
                        if (obj.has("isHero"))
                            isHero = obj.getBoolean("isHero");
                    } catch (Exception e) {
                        e.printStackTrace();
                        isHero = false;
                    }
                    boolean listed = false;
                    try {
                        if (obj.has("listed"))
                            listed = obj.getBoolean("listed");
                    } catch (Exception e) {
                        e.printStackTrace();
                        listed = false;
                    }

                    String item_description = "";
                    try {
                        item_description = obj.get("desc").toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        item_description = "";
                    }
                    String cal = "";
                    String carb = "";
                    String sugar = "";

                    String image1=null,title1=null;
                    int loop_1 = 0;
                    try {
                        // An absent image key gives the same default URL used for imageUrls, while
                        // an error reading a present key gives an empty string instead.
                        image1 = obj.has("image") ? obj.get("image").toString().trim() : "https://images.example/wellness/Packs/w-keto-diet-p.png";
                    } catch (Exception e) {
                        e.printStackTrace();
                        image1 = "";
                    }
                    try {
                        title1 = obj.has("title") ? obj.get("title").toString().trim() : "";
                    } catch (Exception e) {
                        e.printStackTrace();
                        title1 = "";
                    }
                    try {
                        loop_1 = obj.has("loop") ? obj.getInt("loop") : 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        loop_1 = 0;
                    }
                    try {
                        // Calories default to the string 0 when the key is absent or unreadable.
                        cal = obj.has("cal") ? obj.get("cal").toString() : "0";
                    } catch (Exception e) {
                        e.printStackTrace();
                        cal = "0";
                    }

                    try {
                        // Only carb reaches DietPlanItem; for the two sugar-tracking package names
                        // it is filled from sug, so those builds carry sugar in the carb slot.
                        if(context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                            sugar = obj.has("sug") ? obj.get("sug").toString() : "0";
                            carb = sugar;
                        }else if(context.getPackageName().equals("dash.diet.meal.plan")) {
                            sugar = obj.has("sug") ? obj.get("sug").toString() : "0";
                            carb = sugar;
                        }else{
                            carb = obj.has("carb") ? obj.get("carb").toString() : "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        carb = "0";
                    }

                    // The first two items of a category, i equal to 0 and 1, always get "false";
                    // every later item gets "true" unless a premium flag is set. Three items with
                    // no purchase give false, false, true.
                    if (i >= 2 && !premium) {
                        items.add(new DietPlanItem(id, isHero, listed, item_description, image1, title1, "true", exercisesList, loop_1,cal,carb));
                    } else {
                        items.add(new DietPlanItem(id, isHero, listed, item_description, image1, title1, "false", exercisesList, loop_1,cal,carb));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each step has its own try, so a failure in one, such as a view the bound layout does not
     * contain, still lets the later steps run.
     */
    @Override
    public void onBindViewHolder(MainSetViewHolder holder, int position) {
        currentView = holder.itemView;
        try{
            // Every row, not only the first, gets the header texts and a fresh goals list; if one
            // of these views is absent the catch skips the rest of this block.
            holder.titleView.setText(categories.get(position).getName());
            holder.headingText.setText(this.title);
            holder.descriptionText.setText(this.description);
            holder.quotesText.setText(this.quotes);
            setupGoalsList();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            setupSubSetList(position, holder);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // URL comes from the imageTop preference with a fixed default; Glide shows the bundled
            // drawable while loading and when the load fails.
            String imageUrl = prefs.getString("imageTop", "https://images.example/wellness/Packs/w-keto-diet-p.png");
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null))
                    .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null))
                    .into(holder.topImage);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Visible only for type all with a non-empty code; a null code leaves the type-based
            // choice in place.
            if (type.equals("all")) {
                holder.moreCard.setVisibility(View.VISIBLE);
            } else holder.moreCard.setVisibility(View.GONE);

            if(categories.get(position).getCode() != null) {
                if(categories.get(position).getCode().equals("")){
                    holder.moreCard.setVisibility(View.GONE);
                }
            }
            // The listener captures the bind-time position and reads the category at that index
            // when clicked.
            holder.moreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Runs if the category has a code or a name. Both branches open the grid
                        // destination with the URL-decoded code as the database name; the
                        // non-premium branch differs only by adding itemPremium true to the
                        // bundle.
                        if (categories.get(position).getCode() != null || categories.get(position).getName() != null) {
                            if (prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false) || prefs.getBoolean("purchased", false)) {
                                try {
                                    Bundle bundle = new Bundle();
                                    Category category = new Category();
                                    category.setDbname(URLDecoder.decode(categories.get(position).getCode()));
                                    bundle.putSerializable("category", category);
                                    bundle.putString("type", "category");
                                    String name = categories.get(position).getName();
                                    // A null or empty category name falls back to
                                    // BaseValues.appnameTitle.
                                    if (name != null && !name.isEmpty()) {
                                        category.setName(name);
                                    } else {
                                        category.setName(BaseValues.appnameTitle);
                                    }
                                    navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Log.d("categoryPositionval", "category code: " + categories.get(position).getCode());
                                    Log.d("categoryPositionval", "category name: " + categories.get(position).getName());
                                    Bundle bundle = new Bundle();
                                    Category category = new Category();
                                    category.setDbname(URLDecoder.decode(categories.get(position).getCode()));
                                    bundle.putSerializable("category", category);
                                    bundle.putString("type", "category");
                                    bundle.putBoolean("itemPremium", true);
                                    String name = categories.get(position).getName();
                                    if (name != null && !name.isEmpty()) {
                                        category.setName(name);
                                    } else {
                                        category.setName(BaseValues.appnameTitle);
                                    }
                                    navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

        holder.startPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Three outcomes: with no current plan this one is saved and opened at once;
                    // if it is already current only a message appears; otherwise a dialog asks
                    // before it replaces the other plan.
                    if(prefs.getString("currentDietPlan", "").equals("")) {
                        // The day count is reset to -1 and dietClear emptied. apply updates the
                        // in-memory preferences at once, so loadSavedPlan below already sees the
                        // new currentDietPlan when it chooses the cached JSON.
                        prefs.edit().putString("currentDietPlan", planId).apply();
                        prefs.edit().putString("dietNameSelected", title).apply();
                        prefs.edit().putInt("dietNumberOfDays", -1).apply();
                        prefs.edit().putString("dietClear","").apply();

                        loadSavedPlan();
                        Toast.makeText(context,"Diet plan started",Toast.LENGTH_SHORT).show();
                    }
                    else if(prefs.getString("currentDietPlan", "").equals(planId)){
                        Toast.makeText(context,"Already following this diet plan.",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setTitle(context.getResources().getString(R.string.following_another_diet));
                        alertDialog.setMessage(context.getResources().getString(R.string.you_may_lose_streak));

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Same writes and load as the first-start path, after the
                                        // user confirms; no toast is shown here.
                                        prefs.edit().putString("currentDietPlan", planId).apply();
                                        prefs.edit().putString("dietNameSelected", title).apply();
                                        prefs.edit().putInt("dietNumberOfDays", -1).apply();
                                        prefs.edit().putString("dietClear","").apply();

                                        loadSavedPlan();

                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        alertDialog.create();
                        alertDialog.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        try{
            if (type.equals("you")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int index = prefs.getInt("lastNumberOfDays" , 1);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, 200);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * viewType comes from getItemViewType, so only position 0 gets the top layout. Each call also
     * reopens prefs, recomputes categoryEmpty from the categoryName preference and gives the row
     * root full width with wrapping height.
     */
    @NonNull
    @Override
    public MainSetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // the first row uses the top layout
        if(viewType == 0) {
            currentView = LayoutInflater.from(context).inflate(R.layout.mainset_top, parent, false);
        }
        else {
            currentView = LayoutInflater.from(context).inflate(R.layout.mainset, parent, false);
        }
        MainSetViewHolder holder = new MainSetViewHolder(currentView);

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.getBoolean("startPlan", false);

        String categoryName = prefs.getString("categoryName", "");
        this.categoryEmpty = categoryName == null || categoryName.trim().equals("");

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rootLayout.setLayoutParams(lp1);

        return holder;

    }

    /**
     * Expects JSON shaped as plans then you, an array of objects with name and a days array. The
     * loop keeps only the last plan, so with two plans the second one's days are stored;
     * days.toString gives the list form such as [d1, d2] under dietPlanData. An empty you array
     * leaves days null and stores nothing, and any parse error skips both branches below.
     */
    public void openDietPlan(String dataRetrieved) {

        try {
            JSONObject dataObject = new JSONObject(dataRetrieved);
            JSONArray dataPlansArray = dataObject.getJSONObject("plans").getJSONArray("you");

            String name = "";
            ArrayList<String> days = null;
            for (int x = 0; x < dataPlansArray.length(); x++) {
                JSONObject planObject = dataPlansArray.getJSONObject(x);
                name = planObject.getString("name");
                JSONArray daysArray = planObject.getJSONArray("days");
                days = new ArrayList<>();
                for (int y = 0; y < daysArray.length(); y++)
                    days.add(daysArray.getString(y));
            }
            boolean premium = false;

            if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("sixMonthSubscribed", false)
                    || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                premium = true;
            }
            // Without a premium flag it records the entry point in PremiumBuyFrom and starts the
            // onboarding activity from the adapter's context; with one it navigates to the explore
            // destination.
            if (!premium) {
                //open premium screen
                if (days != null)
                    prefs.edit().putString("dietPlanData", days.toString()).apply();
                try {
                    prefs.edit().putString("PremiumBuyFrom","PremiumBuyFromMainsetAdapter").apply();
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);

                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            } else {
                // open dietExploreFragment
                if (days != null)
                    prefs.edit().putString("dietPlanData", days.toString()).apply();
                try {

                    Bundle bundle = new Bundle();
                    // appName carries the current plan id, with a fixed id as fallback, and
                    // dietName the saved plan name or Explore.
                    bundle.putString("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    bundle.putString("dietName",prefs.getString("dietNameSelected","Explore"));
                    bundle.putString("youOrAll","you");
                    navController.navigate(R.id.dietExploreFragment, bundle,new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Chooses the preferences key holding the current plan's cached JSON by substring match
     * against known plan ids, checked in order so the first id contained wins. For example a
     * current plan containing the id checked third is read from paleojsonval. An empty cache opens
     * nothing, so a start whose JSON was never cached only saves the choice.
     */
    public void loadSavedPlan(){

        try {
            if (prefs.getString("currentDietPlan", "").contains("keto.weightloss.diet.plan")) {
                if (!prefs.getString("ketojsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("ketojsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if (prefs.getString("currentDietPlan", "").contains("keto.vegetarian.diet.plan")) {
                if (!prefs.getString("ketovegjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("ketovegjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if (prefs.getString("currentDietPlan", "").contains("paleo.diet.app")) {
                if (!prefs.getString("paleojsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("paleojsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if (prefs.getString("currentDietPlan", "").contains("mediterranean.diet.weightloss")) {
                if (!prefs.getString("mediterraneanjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("mediterraneanjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if(prefs.getString("currentDietPlan", "").contains("low.carb.recipes.diet")) {
                if (!prefs.getString("lowcarbjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("lowcarbjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if(prefs.getString("currentDietPlan", "").contains("diabetes.apps.sugar.tracker.log")) {
                if (!prefs.getString("diabeticjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("diabeticjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if(prefs.getString("currentDietPlan", "").contains("dash.diet.meal.plan")) {
                if (!prefs.getString("dashjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("dashjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if(prefs.getString("currentDietPlan", "").contains("vegan.recipes.diet.plan")) {
                if (!prefs.getString("veganjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("veganjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if(prefs.getString("currentDietPlan", "").contains("weightloss.women.diet.lose_weight")) {
                if (!prefs.getString("weightlossjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("weightlossjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else if(prefs.getString("currentDietPlan", "").contains("recipes.low.fat.diet")) {
                if (!prefs.getString("lowfatjsonval", "").equals("")) {
                    String dataRetrieved = prefs.getString("lowfatjsonval", "");
                    openDietPlan(dataRetrieved);
                }
            } else {
                // other plans are stored under the plan id
                if (!prefs.getString(planId, "").equals("")) {
                    String dataRetrieved = prefs.getString(planId, "");
                    openDietPlan(dataRetrieved);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 marks only the first row, matching the top layout chosen in onCreateViewHolder.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Caps the list at six rows: ten categories show six, three show three, and an empty list
        // shows none, so binding never runs with no categories.
        return Math.min(categories.size(), 6);
    }

    /**
     * Finds goalsRV in currentView rather than the holder and attaches a new GoalsAdapter over the
     * shared goals list on every bind; a missing view is caught here.
     */
    public void setupGoalsList(){
        try{
            goalsRecycler = currentView.findViewById(R.id.goalsRV);
            goalsRecycler.setHasFixedSize(true);
            goalsRecycler.setItemViewCacheSize(20);
            goalsRecycler.setDrawingCacheEnabled(true);
            goalsRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            goalsRecycler.setLayoutManager(linearLayoutManager);
            goalsRecycler.setLayoutManager(linearLayoutManager);
            GoalsAdapter goalsAdapter = new GoalsAdapter(context,goals);
            goalsRecycler.setAdapter(goalsAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no catch of its own; failures are absorbed by the try around its call in
     * onBindViewHolder.
     */
    public void setupSubSetList(int position, MainSetViewHolder holder){
        subSetRecycler = currentView.findViewById(R.id.subSetRecyclerView);
        subSetRecycler.setHasFixedSize(true);
        subSetRecycler.setItemViewCacheSize(20);
        subSetRecycler.setDrawingCacheEnabled(true);
        subSetRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Horizontal layout so the category's items scroll sideways within the row.
        subSetLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        subSetRecycler.setLayoutManager(subSetLayoutManager);

        // Always true when a row is bound, since getItemCount returns 0 for an empty list.
        if (categories.size() > 0) {
            loadItems(categories.get(position).getItems());
            Log.d("getimagenotcalled","when size > 0");
        }


        final String youOrAllWorkout = prefs.getString("youorallworkout", "");

        // Built after loadItems so it receives the items of this position's category.
        RecipeSubsetAdapter subSetAdapter = new RecipeSubsetAdapter(context, categories.get(position).getName(), position, items, type, navController);
        subSetRecycler.setAdapter(subSetAdapter);
    }
}
