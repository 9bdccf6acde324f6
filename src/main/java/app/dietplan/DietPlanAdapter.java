/*
 * Feeds a RecyclerView of diet plans in which each row's kind comes from rowTypes: a heading with
 * today's date, a top card for the current day of the user's plan, and content cards for single
 * plans. Each row position doubles as its view type, so onCreateViewHolder picks a layout from
 * rowTypes and the position, and onBindViewHolder casts the holder to the matching class. Content
 * rows read their DietItem through indexes. When tapped, a content row sends users without any
 * purchase flag in the app's SharedPreferences to onboarding, and otherwise calls openDietPlan.
 * openDietPlan checks connectivity and navigates through the shared NavController, or shows a
 * retry dialog when offline. populateTopPlan parses the stored plan JSON for the current day and
 * hands the items to a nested horizontal ExerciseListAdapter.
 */
package app.dietplan;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import org.json.JSONArray;
import org.json.JSONException;

import dietmodel.DietItem;
import dietmodel.DietPlanItem;
import androidx.core.content.res.ResourcesCompat;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Holders come in three classes, and the class a position gets depends only on rowTypes, so items
 * and indexes are read only for content rows.
 */
public class DietPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Plan entries shown by content rows; a row reaches its entry through indexes, not by its own
     * position.
     */
    ArrayList<DietItem> items;
    Context context;
    BaseValues values;
    /**
     * Used both for row clicks and by the nested ExerciseListAdapter that populateTopPlan creates.
     */
    NavController navigator;
    /**
     * One kind string per row: "dietHeadingLayout", "dietTopLayout", or anything else for a
     * content row. Its size is the item count.
     */
    ArrayList<String> rowTypes;
    /**
     * Maps a row position to an index in items, so indexes.get(pos) must be valid for every
     * content row; heading and top rows never read it.
     */
    ArrayList<Integer> indexes;

    /**
     * Keeps the given lists themselves, and every bind reads from them, so rowTypes, indexes and
     * items must stay consistent with each other while the list is shown.
     */
    public DietPlanAdapter(Context context, ArrayList<DietItem> items, BaseValues values, NavController navigator, ArrayList<String> rowTypes, ArrayList<Integer> indexes) {
        this.context = context;
        this.items = items;
        this.values = values;
        this.navigator = navigator;
        this.rowTypes = rowTypes;
        this.indexes = indexes;
    }


    /**
     * Routes to a plan. When appName equals this app's package, the plan is a local category shown
     * in the grid destination. Otherwise the explore destination receives the app name, the plan
     * name and the url under dietData, with youOrAll set to "all". Any exception is printed and
     * the tap does nothing.
     */
    public void openDietPlan(String name, Context context, String appName, String category, String url){
        try{
            if(isOnline(context)) {

                Log.d("artilceitemss", "diet name: " + name +  " appname: " + appName + " breakfast: " + category);

                // appName must be non-null here; a null value throws and ends in the catch below.
                if (appName.equals(context.getPackageName())) {
                    Bundle bundle = new Bundle();
                    Category category1 = new Category();
                    category1.setDbname(category);
                    bundle.putSerializable("category", category1);
                    bundle.putString("type", "category");

                    // A null or empty name falls back to BaseValues.appnameTitle as the category
                    // title.
                    if (name != null && !name.isEmpty()) {
                        category1.setName(name);
                    } else {
                        category1.setName(BaseValues.appnameTitle);
                    }
                    // The grid destination is opened only when BaseValues.newTransition is set.
                    if (BaseValues.newTransition)
                        navigator.navigate(R.id.gridFragmentDestination, bundle,
                                new NavOptions.Builder()
                                        .setEnterAnim(android.R.anim.fade_in)
                                        .setExitAnim(android.R.anim.fade_out)
                                        .build());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("appName", appName);
                    bundle.putString("dietName", name);
                    // The url travels as dietData; the category argument is not used on this path.
                    bundle.putString("dietData", url);
                    bundle.putString("youOrAll", "all");
                    navigator.navigate(R.id.dietExploreFragment, bundle,
                            new NavOptions.Builder()
                                    .setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out)
                                    .build());
                }
            }else{
                // Offline: a modal retry dialog carries the same arguments so that a retry can
                // repeat this routing. If building the dialog failed it returns null, and show()
                // throws into the catch below.
                buildNoInternetDialog(context, name,
                appName, category, url).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and is connected; no active network gives
     * false. Any exception, such as a missing system service, yields true, so the caller still
     * tries to navigate.
     */
    public boolean isOnline(Context context) {

        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Builds, but does not show, a dialog that cannot be cancelled by back or outside taps. Retry
     * runs the same two-way routing as openDietPlan, and when still offline it builds and shows a
     * fresh dialog, so prompts repeat until the device is online or the user cancels.
     */
    private AlertDialog buildNoInternetDialog(Context context, String name,
                                              String appName, String category, String url) {

        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isOnline(context)) {
                                    // This branch duplicates the routing in openDietPlan, so a
                                    // change to one must be made to the other.
                                    if (appName.equals(context.getPackageName())) {
                                        Bundle bundle = new Bundle();
                                        Category category1 = new Category();
                                        category1.setDbname(category);
                                        bundle.putSerializable("category", category1);
                                        bundle.putString("type", "category");

                                        if (name != null && !name.isEmpty()) {
                                            category1.setName(name);
                                        } else {
                                            category1.setName(BaseValues.appnameTitle);
                                        }
                                        if (BaseValues.newTransition)
                                            navigator.navigate(R.id.gridFragmentDestination, bundle,
                                                    new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)
                                                            .build());
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("appName", appName);
                                        bundle.putString("dietName", name);
                                        bundle.putString("dietData", url);
                                        bundle.putString("youOrAll", "all");
                                        navigator.navigate(R.id.dietExploreFragment, bundle,
                                                new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)
                                                        .build());
                                    }
                                } else {
                                    buildNoInternetDialog(context, name,
                                            appName, category, url).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Cancel only closes the dialog; no navigation happens.
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the builder threw.
        return dialog;
    }

    @Override
    public int getItemCount() {
        // The row count comes from rowTypes alone, so items may hold fewer entries than there are
        // rows.
        return rowTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. onCreateViewHolder relies on this to look up
        // rowTypes by viewType, and it means a holder is only ever reused for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Reads the holder's current adapter position instead of the position argument; the click
        // listeners below capture this value.
        int pos = holder.getBindingAdapterPosition();
        if(rowTypes.get(pos).equals("dietHeadingLayout")){

            try {
                // Full weekday name, two-digit day and full month name in the default locale,
                // uppercased for the heading.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                String date = dateFormat.format(Calendar.getInstance().getTime()).toUpperCase();
                ((HeadingViewHolder)holder).dateText.setText(date);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // The heading text depends on the package name: packages containing "cocktail",
                // one specific package, and all others each get their own string resource.
                if (context.getPackageName().contains("cocktail")) {
                    ((HeadingViewHolder)holder).dietText.setText(context.getResources().getString(R.string.cocktails));
                } else if (context.getPackageName().equals("com.garrivia.cookbook")) {
                    ((HeadingViewHolder)holder).dietText.setText(context.getResources().getString(R.string.diet_plan_text));
                } else {
                    ((HeadingViewHolder)holder).dietText.setText(context.getResources().getString(R.string.diet_plans));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else if(rowTypes.get(pos).equals("dietTopLayout")){
            try{
                // Fills the day's items first. The click listener is attached even if that step
                // fails, because populateTopPlan catches its own errors.
                populateTopPlan(((TopViewHolder)holder));

                try{
                    ((TopViewHolder)holder).planLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle bundle = new Bundle();
                                // Falls back to a fixed default plan package and to "Explore" when
                                // no plan or name has been saved. youOrAll "you" is sent here,
                                // where content rows send "all".
                                bundle.putString("appName", context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString("currentDietPlan", "keto.weightloss.diet.plan"));
                                bundle.putString("dietName", context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString("dietNameSelected", "Explore"));
                                bundle.putString("youOrAll", "you");
                                navigator.navigate(R.id.dietExploreFragment, bundle,
                                        new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{

            try {
                // The lock badge shows only when none of the five purchase or subscription flags
                // is set; any one of them hides it. INVISIBLE keeps the badge's space in the
                // layout.
                if (!context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)) {
                    if (!context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                    && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                    && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                        ((ContentViewHolder)holder).subPurchaseImage.setVisibility(View.VISIBLE);
                    }else{
                        ((ContentViewHolder)holder).subPurchaseImage.setVisibility(View.INVISIBLE);
                    }
                }else{
                    ((ContentViewHolder)holder).subPurchaseImage.setVisibility(View.INVISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // The blurred backdrop is loaded only for rows whose layout was chosen by viewType
                // % 4 == 0 and that are not the last row, which uses another layout. Example: with
                // 10 rows, row 8 gets the blur and row 9 does not. BlurTransformation(25, 6) uses
                // radius 25 and sampling 6.
                if(pos % 4 == 0 && pos != rowTypes.size() - 1 && items.get(indexes.get(pos)).getImageUrl() != null && !items.get(indexes.get(pos)).getImageUrl().equals("")) {
                    Glide.with(context).
                            load(items.get(indexes.get(pos)).getImageUrl())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6)))
                            .into(((ContentViewHolder) holder).blurImage);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                ((ContentViewHolder) holder).appNameText.setText(items.get(indexes.get(pos)).getName());

                // Description and keyword are set only when non-empty, so the layout's default
                // text stays otherwise. Since a holder serves only its own row, no other row's
                // text can remain.
                if(items.get(indexes.get(pos)).getDescription() != null && !items.get(indexes.get(pos)).getDescription().equals("")) {
                    ((ContentViewHolder) holder).descText.setText(items.get(indexes.get(pos)).getDescription());
                }

                if(items.get(indexes.get(pos)).getKeyWord() != null && !items.get(indexes.get(pos)).getKeyWord().equals("")) {
                    ((ContentViewHolder) holder).keyWorkText.setText(items.get(indexes.get(pos)).getKeyWord());
                }

                // Glide is scoped to the image view, so the load follows that view's lifecycle;
                // the placeholder shows until the image arrives.
                if(items.get(indexes.get(pos)).getImageUrl() != null && !items.get(indexes.get(pos)).getImageUrl().equals("")) {
                    Glide.with(((ContentViewHolder) holder).appImage)
                            .load(items.get(indexes.get(pos)).getImageUrl())
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                            .into(((ContentViewHolder) holder).appImage);
                }

                ((ContentViewHolder) holder).nameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Same five-flag check as the badge: a user with none of them is sent
                            // to OnBoardingMainActivity with the fromCardView extra, and the plan
                            // is not opened.
                            if (!context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)) {
                                if (!context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                                && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                                && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                                && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                                    try {
                                        Intent intent = new Intent(context, OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView", "fromCardView");
                                        context.startActivity(intent);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                            }

                            // The entry is looked up at tap time through the captured pos, so
                            // changes to items or indexes after binding change which plan opens.
                            openDietPlan(items.get(indexes.get(pos)).getName(),
                                    context,
                                    items.get(indexes.get(pos)).getAppName(),
                                    items.get(indexes.get(pos)).getCategory(),
                                    items.get(indexes.get(pos)).getDietData());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // viewType equals the position, so rowTypes is indexed by it directly.
        if(rowTypes.get(viewType).equals("dietTopLayout")){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_plan_top, parent, false);
            holder = new TopViewHolder(view);
            return holder;

        }
        else if(rowTypes.get(viewType).equals("dietHeadingLayout")){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_heading, parent, false);
            holder = new HeadingViewHolder(view);
            return holder;

        }
        else {
            // The last row always takes its own content layout, checked before the modulo cycle.
            // Example: with 10 rows, viewType 9 gets diet_list_content_twos even though 9 % 4 ==
            // 1.
            if (viewType == rowTypes.size() - 1){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_twos, parent, false);
                holder = new ContentViewHolder(view);
                return holder;
            }

            // Other content rows cycle through four layouts by position. Example: 4 and 8 take
            // content_ones, 5 takes content_one, 6 takes content_three, and 7 falls through to
            // content_two.
            if (viewType % 4 == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_ones, parent, false);
                holder = new ContentViewHolder(view);
                return holder;
            }

            if (viewType % 4 == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_one, parent, false);
                holder = new ContentViewHolder(view);
                return holder;
            }

            if (viewType % 4 == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_three, parent, false);
                holder = new ContentViewHolder(view);
                return holder;
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_two, parent, false);
            holder = new ContentViewHolder(view);
            return holder;
        }
    }

    /**
     * Holds views for every content layout variant. Ids missing from the inflated layout leave
     * their field null, and binding uses only some of these fields.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        final TextView appNameText, descText, dateText, keyWorkText, planText, todayNameText, dayText;
        final ImageView appImage, blurImage;
        final RelativeLayout nameLayout, contentLayout, layout;
        CardView card;
        ImageView subPurchaseImage;
        RecyclerView planRecyclerView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            appNameText = itemView.findViewById(R.id.dietAppName);
            descText = itemView.findViewById(R.id.dietDesc);
            dateText = itemView.findViewById(R.id.dateText);
            keyWorkText = itemView.findViewById(R.id.keyWorkText);
            planText = itemView.findViewById(R.id.dietPlan);
            appImage = itemView.findViewById(R.id.dietAppImg);
            blurImage = itemView.findViewById(R.id.dietBlurImg);
            nameLayout = itemView.findViewById(R.id.dietNameLayout);
            contentLayout = itemView.findViewById(R.id.dietContentLayout);
            layout = itemView.findViewById(R.id.dietLayout);
            dayText = itemView.findViewById(R.id.dietPlanDay);
            todayNameText = itemView.findViewById(R.id.todayDietName);
            planRecyclerView = itemView.findViewById(R.id.dietPlanRv);
            card = itemView.findViewById(R.id.dietCard);
            subPurchaseImage = itemView.findViewById(R.id.subPurchaseImageView);
        }
    }

    public static class HeadingViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, dietText;

        public HeadingViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateText);
            dietText = itemView.findViewById(R.id.dietPlan);
        }
    }

    /**
     * Views of the top card: the day title, the plan name line, the nested horizontal list and the
     * clickable area.
     */
    public static class TopViewHolder extends RecyclerView.ViewHolder {

        TextView dayText, todayNameText;
        RecyclerView planRecyclerView;
        RelativeLayout planLayout;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.dietPlanDay);
            todayNameText = itemView.findViewById(R.id.todayDietName);
            planRecyclerView = itemView.findViewById(R.id.dietPlanRv);
            planLayout = itemView.findViewById(R.id.dietPlanLayout);

        }
    }

    /**
     * Reads the saved plan, a JSON array with one object per day, and the current day index from
     * SharedPreferences. It builds DietPlanItem objects from that day's exercises array and shows
     * them in the nested list. A missing or malformed plan string, or a day index past the end of
     * the array, throws into the outer catch; the nested list is then still set up, with an empty
     * item list.
     */
    public void populateTopPlan(@NonNull TopViewHolder holder){

        ArrayList<DietPlanItem> exerciseItems = new ArrayList<>();

        try{

            JSONArray dietPlanData = new JSONArray(
                    context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString("dietPlanData", ""));

            // Defaults to day 0, and the value is used directly as an index into the plan array.
            int dietPlanNumberOfDay = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getInt("dietNumberOfDays", 0);

            // Passed unchanged to every DietPlanItem of the day, so all items of one day share the
            // same lock state.
            boolean isPremium = false;

            // Items are locked for users without a purchase or subscription once dietNumberOfDays reaches 2
            if(dietPlanNumberOfDay >= 2) {
                if (!context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)) {
                    if (!context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                    && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    && !context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                        isPremium = true;
                    }
                }
            }

            try{
                // A day without an exercises key yields no items but still gets its title below.
                if(dietPlanData.getJSONObject(dietPlanNumberOfDay).has("exercises")){
                    JSONArray exercises = dietPlanData.getJSONObject(dietPlanNumberOfDay)
                            .getJSONArray("exercises");

                    try{
                        for(int j = 0; j < exercises.length(); j++){
                            // Each exercise parses in its own try, so one bad entry is skipped and
                            // the rest still load.
                            try{
                                String title;
                                String id;
                                int duration;
                                String name;
                                String img;
                                String code;
                                String serves;
                                String calories;
                                String fat;
                                String carb;
                                String prot;

                                // Missing string fields become empty strings, and a missing
                                // duration becomes 0.
                                if(exercises.getJSONObject(j).has("title")){
                                    title = exercises.getJSONObject(j).getString("title");
                                }else{
                                    title = "";
                                }

                                if(exercises.getJSONObject(j).has("_id")){
                                    id = exercises.getJSONObject(j).getString("_id");
                                }else{
                                    id = "";
                                }

                                if(exercises.getJSONObject(j).has("duration")){
                                    duration = exercises.getJSONObject(j).getInt("duration");
                                }else{
                                    duration = 0;
                                }

                                if(exercises.getJSONObject(j).has("name")){
                                    name = exercises.getJSONObject(j).getString("name");
                                }else{
                                    name = "";
                                }

                                if(exercises.getJSONObject(j).has("img")){
                                    img = exercises.getJSONObject(j).getString("img");
                                }else{
                                    img = "";
                                }

                                if(exercises.getJSONObject(j).has("code")){
                                    code = exercises.getJSONObject(j).getString("code");
                                }else{
                                    code = "";
                                }

                                if(exercises.getJSONObject(j).has("serves")){
                                    serves = exercises.getJSONObject(j).getString("serves");
                                }else{
                                    serves = "";
                                }

                                // Nutrition values are nested under nutrition; if that object is
                                // absent, all four default to empty strings.
                                if(exercises.getJSONObject(j).has("nutrition")){
                                    if(exercises.getJSONObject(j).getJSONObject("nutrition").has("cal")){
                                        calories = exercises.getJSONObject(j).getJSONObject("nutrition").getString("cal");
                                    }else{
                                        calories = "";
                                    }

                                    if(exercises.getJSONObject(j).getJSONObject("nutrition").has("fat")){
                                        fat = exercises.getJSONObject(j).getJSONObject("nutrition").getString("fat");
                                    }else{
                                        fat = "";
                                    }

                                    if(exercises.getJSONObject(j).getJSONObject("nutrition").has("carb")){
                                        carb = exercises.getJSONObject(j).getJSONObject("nutrition").getString("carb");
                                    }else{
                                        carb = "";
                                    }

                                    if(exercises.getJSONObject(j).getJSONObject("nutrition").has("prot")){
                                        prot = exercises.getJSONObject(j).getJSONObject("nutrition").getString("prot");
                                    }else{
                                        prot = "";
                                    }

                                }else{
                                    calories = "";
                                    fat = "";
                                    carb = "";
                                    prot = "";
                                }

                                // The constructor takes calories, carb, fat, prot in that order,
                                // which differs from the declaration order of the locals.
                                exerciseItems.add(new DietPlanItem(title, id, duration, name, img, code, serves,
                                        calories, carb, fat, prot, isPremium));

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        Log.d("dietPlanData", "tracking size: " + exerciseItems.size());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // The day's title is set only when present. The plan name line always joins the
                // your_plan string with the saved dietNameSelected, which is empty if none was
                // saved.
                if (dietPlanData.getJSONObject(dietPlanNumberOfDay).has("title")) {
                    holder.dayText.setText(dietPlanData.getJSONObject(dietPlanNumberOfDay).getString("title"));
                }
                holder.todayNameText.setText(context.getResources().getString(R.string.your_plan) + " - " + context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).getString("dietNameSelected", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // These settings run on every bind of the top row, and a new layout manager and
            // adapter replace the previous ones each time.
            holder.planRecyclerView.setHasFixedSize(true);
            // Number of off-screen views to keep before recycling them.
            holder.planRecyclerView.setItemViewCacheSize(20);
            holder.planRecyclerView.setDrawingCacheEnabled(true);
            holder.planRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // Horizontal and not reversed, so the day's items scroll sideways inside the card.
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
            holder.planRecyclerView.setLayoutManager(layoutManager);
            ExerciseListAdapter adapter;
            // The adapter receives the list built above, which is empty when parsing failed.
            adapter = new ExerciseListAdapter(context, exerciseItems, navigator);
            holder.planRecyclerView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
