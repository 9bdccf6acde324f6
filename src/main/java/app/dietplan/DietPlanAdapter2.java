/*
 * Builds a RecyclerView list of diet rows of three kinds: a heading with today's date, a top card
 * with the current plan day and its items, and content cards for single diets. The list viewTypes
 * picks each row's kind by position, and itemIndices maps content positions to entries in
 * dietItems. Plan data, the current day index, the selected diet name and five purchase flags all
 * come from the app's private SharedPreferences, which are named after the package. Tapping a
 * content card leads to openDietDetails, which checks the network. When online it navigates with
 * NavController to either a grid screen or an explore screen. When offline it shows a retry dialog
 * that repeats the same check.
 */
package app.dietplan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import dietmodel.DietItem;
import dietmodel.DietPlanItem;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each row's view type equals its position, so every row has its own holder pool.
 * onCreateViewHolder can then find the row's kind in viewTypes by that number.
 */
public class DietPlanAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Diet entries shown by content cards; the bind code reads them only through itemIndices,
     * never by adapter position directly.
     */
    ArrayList<DietItem> dietItems;
    /**
     * Carries out every in-app move: the grid screen, the explore screen and the top card's tap.
     */
    NavController navController;
    BaseValues baseValues;
    /**
     * Source of resources, SharedPreferences, Glide requests and activity starts.
     */
    Context context;
    /**
     * One string per row; "dietTopLayout" and "dietHeadingLayout" select those layouts, and any
     * other value gives a content card. Its size is the item count.
     */
    ArrayList<String> viewTypes;
    /**
     * Maps a row position to an index in dietItems; it is read only for content rows, so it must
     * hold a valid index at every content position.
     */
    ArrayList<Integer> itemIndices;

    /**
     * Holder for the diet_list_content_large layout used by every row that is neither heading nor
     * top.
     */
    public static class DietContentViewHolder extends RecyclerView.ViewHolder{
        RecyclerView planRecycler;
        CardView card;
        ImageView purchaseImage;

        final TextView appNameText, descText,dateText, keyWorkText,dietPlanText, planDayText, todayDietNameText;
        final ImageView appImage, blurImage;
        final RelativeLayout nameLayout,contentLayout,dietLayout;


        public DietContentViewHolder(@NonNull View itemView) {
            super(itemView);
            appNameText = itemView.findViewById(R.id.dietAppName);
            descText = itemView.findViewById(R.id.dietDesc);
            dateText = itemView.findViewById(R.id.dateText);
            keyWorkText = itemView.findViewById(R.id.keyWorkText);
            dietPlanText = itemView.findViewById(R.id.dietPlan);
            appImage = itemView.findViewById(R.id.dietAppImg);
            blurImage = itemView.findViewById(R.id.dietBlurImg);
            nameLayout = itemView.findViewById(R.id.dietNameLayout);
            contentLayout = itemView.findViewById(R.id.dietContentLayout);
            dietLayout = itemView.findViewById(R.id.dietLayout);
            planDayText = itemView.findViewById(R.id.dietPlanDay);
            todayDietNameText = itemView.findViewById(R.id.todayDietName);
            planRecycler = itemView.findViewById(R.id.dietPlanRv);
            card = itemView.findViewById(R.id.dietCard);
            purchaseImage = itemView.findViewById(R.id.subPurchaseImageView);

        }

    }

    /**
     * Holder for the heading row: the date line and the section title.
     */
    public static class DietHeadingViewHolder extends RecyclerView.ViewHolder{
        TextView dateText, dietPlanText;
        public DietHeadingViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateText);
            dietPlanText = itemView.findViewById(R.id.dietPlan);
        }
    }

    /**
     * Holder for the top plan card: day title, plan name line, the tappable layout and a nested
     * horizontal list of the day's items.
     */
    public static class DietTopViewHolder extends RecyclerView.ViewHolder{
        TextView dietPlanDayText, todayDietNameText;
        RelativeLayout dietPlanLayout;

        RecyclerView dietPlanRecycler;
        public DietTopViewHolder(@NonNull View itemView) {
            super(itemView);
            dietPlanDayText = itemView.findViewById(R.id.dietPlanDay);
            todayDietNameText = itemView.findViewById(R.id.todayDietName);
            dietPlanRecycler = itemView.findViewById(R.id.dietPlanRv);
            dietPlanLayout = itemView.findViewById(R.id.dietPlanLayout);
        }
    }

    /**
     * The lists are kept by reference and read at bind time. viewTypes and integers must describe
     * the same row positions.
     */
    public DietPlanAdapter2(Context context, ArrayList<DietItem> dietItems, BaseValues baseValues, NavController navController, ArrayList<String> viewTypes, ArrayList<Integer> integers){
        this.context = context;
        this.dietItems = dietItems;
        this.baseValues = baseValues;
        this.navController = navController;
        this.viewTypes = viewTypes;
        this.itemIndices = integers;

    }

    /**
     * Returning the position makes each row its own view type. onCreateViewHolder then receives
     * the position and reads viewTypes with it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The row count comes from viewTypes, not dietItems, so heading and top rows count even though
     * they read nothing from dietItems.
     */
    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    /**
     * Builds a non-cancelable no-connection dialog whose retry button repeats the routing of
     * openDietDetails with the same arguments. It returns null if building throws.
     */
    private AlertDialog createNoConnectionDialog(Context newContext, String dietName, String appName,
                                                 String breakfast, String data) {
        AlertDialog myQuittingDialogBox;
        try {
            myQuittingDialogBox = new AlertDialog.Builder(newContext)
                    .setCancelable(false)
                    .setTitle(newContext.getString(R.string.no_connection))
                    .setMessage(newContext.getString(R.string.no_internet))
                    .setPositiveButton(newContext.getString(R.string.retry), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // On retry the network is checked again. When still offline, a
                                // fresh dialog is built and shown, so the user keeps getting the
                                // dialog until online or until they press cancel.
                                if (isNetworkAvailable(newContext)) {
                                    // An appName equal to this app's package opens the local grid
                                    // screen with a Category. Any other appName goes to the
                                    // explore screen with the raw diet data string.
                                    if (appName.equals(newContext.getPackageName())) {
                                        Bundle bundle = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(breakfast);
                                        bundle.putSerializable("category", category);
                                        bundle.putString("type", "category");
                                        if (dietName != null && !dietName.isEmpty()) {
                                            category.setName(dietName);
                                        } else {
                                            // The category name falls back to the app title when
                                            // dietName is null or empty.
                                            category.setName(BaseValues.appnameTitle);
                                        }

                                        // The grid screen is reached only while
                                        // BaseValues.newTransition is true; otherwise this branch
                                        // navigates nowhere.
                                        if(BaseValues.newTransition) {
                                            navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)
                                                    .build());
                                        }
                                    }
                                    else {

                                        Bundle bundle = new Bundle();
                                        bundle.putString("appName", appName);
                                        bundle.putString("dietName", dietName);
                                        bundle.putString("dietData",data);
                                        // This route passes "all", while the top card's tap passes
                                        // "you" to the same destination.
                                        bundle.putString("youOrAll","all");
                                        navController.navigate(R.id.dietExploreFragment,bundle, new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build());
                                    }
                                } else {
                                    AlertDialog alertDialog = createNoConnectionDialog(newContext,dietName, appName, breakfast, data);
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    })
                    .setNegativeButton(newContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    })
                    .create();
        } catch (Exception e) {
            myQuittingDialogBox = null;
            e.printStackTrace();
        }

        return myQuittingDialogBox;
    }



    /**
     * Asks ConnectivityManager for the active network and requires it to be connected. If the
     * check itself throws, it reports true, so an unreadable state counts as online and navigation
     * is attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch, since every path through the try returns.
        return true;
    }

    /**
     * Called when a content card is tapped by a user with any purchase flag. It uses the same
     * routing as the dialog's retry, but an offline first attempt shows the dialog instead of
     * navigating.
     */
    public void openDietDetails(String dietName, Context newContext, String appName,
                                String breakfast, String data) {

        try {
            if(isNetworkAvailable(newContext)) {
                Log.d("artilceitemss","diet name: "+dietName + " appname: "+appName + " breakfast: " + breakfast);
                // Example: appName equal to the package, with dietName "" and breakfast "x", gives
                // a Category named BaseValues.appnameTitle whose dbname is "x". The Category is
                // sent under "category" with type "category".
                if (appName.equals(newContext.getPackageName())) {
                    Bundle bundle = new Bundle();
                    Category category = new Category();
                    category.setDbname(breakfast);
                    bundle.putSerializable("category", category);
                    bundle.putString("type", "category");
                    if (dietName != null && !dietName.isEmpty()) {
                        category.setName(dietName);
                    } else {
                        category.setName(BaseValues.appnameTitle);
                    }

                    if(BaseValues.newTransition) {
                        navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out)
                                .build());
                    }
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("appName", appName);
                    bundle.putString("dietName", dietName);
                    bundle.putString("dietData",data);
                    bundle.putString("youOrAll","all");
                    navController.navigate(R.id.dietExploreFragment,bundle, new NavOptions.Builder()
                            .setEnterAnim(android.R.anim.fade_in)
                            .setExitAnim(android.R.anim.fade_out)
                            .build());
                }
            } else {
                // Offline: the dialog takes over, and its retry re-enters this same routing once
                // the network is back.
                AlertDialog alertDailog = createNoConnectionDialog(newContext,dietName, appName, breakfast, data);
                alertDailog.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Fills the top card from SharedPreferences. "dietPlanData" holds a JSON array of days, and
     * "dietNumberOfDays" is the index of the day to show. Each object in that day's "exercises"
     * array becomes a DietPlanItem, and the resulting list feeds a horizontal ExerciseListAdapter.
     */
    public void populateDietPlanTop(DietTopViewHolder holder){
        // The list is created before any parsing, so the nested recycler still gets an adapter,
        // left empty, when stored data is missing or malformed. An empty stored string makes the
        // JSONArray constructor throw, which jumps straight to the recycler setup below.
        ArrayList<DietPlanItem> list = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE)
                    .getString("dietPlanData",""));
            // The default of 0 selects the first day when nothing is stored.
            int dPosition = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE)
                    .getInt("dietNumberOfDays",0);
            // from the second day on, items are locked for users without any premium purchase
            boolean premium = true;
            // The lock starts only when dPosition exceeds 1. Example: dPosition 1 keeps premium
            // true for everyone, while dPosition 2 with all five flags false sets it false.
            // Indexes 0 and 1 therefore stay open.
            if(dPosition>1 && !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("purchased",false)
                    && !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("monthlySubscribed",false)
                    && !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest",false)
                    && !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed",false)
                    && !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false)){
                premium = false;
            }
            try {
                // An out-of-range dPosition throws here, and the catch leaves the list empty. The
                // same index then throws again in the title block, so both title lines are
                // skipped.
                if(data.getJSONObject(dPosition).has("exercises")){
                    JSONArray array = data.getJSONObject(dPosition).getJSONArray("exercises");

                    for(int i=0; i<array.length(); i++){
                        try {
                            // Missing keys leave a field as "" and duration as 0. A malformed
                            // entry throws JSONException and is skipped on its own, so one bad
                            // item doesn't drop the rest of the day.
                            String title = "", id= "", name="", img="", code="", serves="", cal="", fat="", carb="", prot="";
                            int duration = 0;

                            if(array.getJSONObject(i).has("title"))
                                title = array.getJSONObject(i).getString("title");
                            if(array.getJSONObject(i).has("_id"))
                                id = array.getJSONObject(i).getString("_id");
                            if(array.getJSONObject(i).has("duration"))
                                duration = array.getJSONObject(i).getInt("duration");
                            if(array.getJSONObject(i).has("name"))
                                name = array.getJSONObject(i).getString("name");
                            if(array.getJSONObject(i).has("img"))
                                img = array.getJSONObject(i).getString("img");
                            if(array.getJSONObject(i).has("code"))
                                code = array.getJSONObject(i).getString("code");
                            if(array.getJSONObject(i).has("serves"))
                                serves = array.getJSONObject(i).getString("serves");
                            // Nutrition values are read as strings, each only when its key is
                            // present inside "nutrition".
                            if(array.getJSONObject(i).has("nutrition")){
                                if(array.getJSONObject(i).getJSONObject("nutrition").has("cal"))
                                    cal = array.getJSONObject(i).getJSONObject("nutrition").getString("cal");
                                if(array.getJSONObject(i).getJSONObject("nutrition").has("fat"))
                                    fat = array.getJSONObject(i).getJSONObject("nutrition").getString("fat");
                                if(array.getJSONObject(i).getJSONObject("nutrition").has("carb"))
                                    carb = array.getJSONObject(i).getJSONObject("nutrition").getString("carb");
                                if(array.getJSONObject(i).getJSONObject("nutrition").has("prot"))
                                    prot = array.getJSONObject(i).getJSONObject("nutrition").getString("prot");
                            }

                            // The last argument is the inverse of premium, so every item of one
                            // day gets the same value.
                            DietPlanItem dietPlanItem = new DietPlanItem(title, id, duration,
                                    name, img, code, serves, cal, carb, fat, prot, !premium);
                            list.add(dietPlanItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    Log.d("dietPlanData","tracking size: "+list.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The day title changes only when the entry has "title". The plan line always
                // shows the your_plan string, then " - ", then the stored selected name; with no
                // stored name it ends in " - ".
                if(data.getJSONObject(dPosition).has("title")){
                    holder.dietPlanDayText.setText(data.getJSONObject(dPosition).getString("title"));
                }
                holder.todayDietNameText.setText(context.getResources().getString(R.string.your_plan)+" - "
                        +context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                        .getString("dietNameSelected",""));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Fixed size, a 20-view cache and drawing cache settings tune the nested horizontal
            // list. A new ExerciseListAdapter is built on every bind.
            holder.dietPlanRecycler.setHasFixedSize(true);
            holder.dietPlanRecycler.setItemViewCacheSize(20);
            holder.dietPlanRecycler.setDrawingCacheEnabled(true);
            holder.dietPlanRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
            holder.dietPlanRecycler.setLayoutManager(linearLayoutManager);
            ExerciseListAdapter adapter = new ExerciseListAdapter(context, list, navController);
            holder.dietPlanRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's binding position rather than the parameter. It is final so the click
        // listener below captures the row it was bound for.
        final int pos = holder.getBindingAdapterPosition();

        // Anything that is not heading or top is treated as a content card and cast to
        // DietContentViewHolder.
        if(viewTypes.get(pos).equals("dietHeadingLayout")) {
            try {
                // The date is formatted in the device locale and upper-cased, e.g. "MONDAY 05
                // MARCH" for an English locale.
                String todayDate = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault()).format(Calendar.getInstance().getTime()).toUpperCase();
                ((DietHeadingViewHolder) holder).dateText.setText(todayDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The title depends on the package name: any package containing "cocktail" gets
                // the cocktails string, one exact package gets diet_plan_text, and all others get
                // diet_plans.
                if(context.getPackageName().contains("cocktail")){
                    ((DietHeadingViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.cocktails));
                }
                else if(context.getPackageName().equals("com.garrivia.cookbook")){
                    ((DietHeadingViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.diet_plan_text));
                }
                else{
                    ((DietHeadingViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.diet_plans));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (viewTypes.get(pos).equals("dietTopLayout")) {
            try {
                populateDietPlanTop((DietTopViewHolder) holder);

                try {
                    ((DietTopViewHolder) holder).dietPlanLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                Bundle bundle = new Bundle();
                                bundle.putString("appName",context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE)
                                        .getString("currentDietPlan","keto.weightloss.diet.plan"));
                                bundle.putString("dietName",context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                                        .getString("dietNameSelected","Explore"));
                                bundle.putString("youOrAll","you");
                                navController.navigate(R.id.dietExploreFragment,bundle, new NavOptions.Builder()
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
        } else {

            try {
                // The bottom margin is the same for every card. Start and end margins alternate
                // between the even and odd dimension sets by position parity, and the first two
                // content positions get the first-row top margin.
                int sMag = 0, eMag = 0, tMag = 0, bMag = context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_first);
                // Parity and first-row checks shift by one depending on whether plan data is
                // stored. Example: with no data, pos 1 (odd) gets the odd set and the first-row
                // top margin. With data, pos 2 gets the odd set, and positions 2 and 3 get the
                // first-row top margin.
                if(context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("dietPlanData","").equals("")) {
                    if (pos % 2 == 0) {
                        sMag = context.getResources().getDimensionPixelSize(R.dimen.margin_start_even);
                        eMag = context.getResources().getDimensionPixelSize(R.dimen.margin_end_even);
                    } else {
                        sMag = context.getResources().getDimensionPixelSize(R.dimen.margin_start_odd);
                        eMag = context.getResources().getDimensionPixelSize(R.dimen.margin_end_odd);
                    }
                    if(pos == 1 || pos == 2)
                        tMag = context.getResources().getDimensionPixelSize(R.dimen.margin_top_first);
                    else {
                        tMag = context.getResources().getDimensionPixelSize(R.dimen.margin_top_remain);
                    }
                }
                else{
                    if (pos % 2 == 1) {
                        sMag = context.getResources().getDimensionPixelSize(R.dimen.margin_start_even);
                        eMag = context.getResources().getDimensionPixelSize(R.dimen.margin_end_even);
                    } else {
                        sMag = context.getResources().getDimensionPixelSize(R.dimen.margin_start_odd);
                        eMag = context.getResources().getDimensionPixelSize(R.dimen.margin_end_odd);
                    }
                    if(pos == 2 || pos == 3)
                        tMag = context.getResources().getDimensionPixelSize(R.dimen.margin_top_first);
                    else {
                        tMag = context.getResources().getDimensionPixelSize(R.dimen.margin_top_remain);
                    }
                }
                // The params are changed in place and then set back on the card so it requests a
                // new layout. setMargins writes left, top, right and bottom after the relative
                // start and end values.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((DietContentViewHolder) holder).card.getLayoutParams();
                layoutParams.setMarginStart(sMag);
                layoutParams.setMarginEnd(eMag);
                layoutParams.setMargins(sMag,tMag,eMag,bMag);
                ((DietContentViewHolder) holder).card.setLayoutParams(layoutParams);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            try {
                // The purchase image is made INVISIBLE, keeping its space, when any of the five
                // flags is true, and VISIBLE otherwise.
                if ((context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)
                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false))) {
                    ((DietContentViewHolder)holder).purchaseImage.setVisibility(View.INVISIBLE);
                }else {
                    ((DietContentViewHolder)holder).purchaseImage.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // A blurred copy of the item image loads only on rows 0, 4, 8 and so on, only when
                // pos is not the last dietItems index, and only with a non-empty image URL.
                // BlurTransformation receives a radius of 25 and a sampling of 6.
                if (pos % 4 == 0 && pos != dietItems.size() - 1 && (dietItems.get(itemIndices.get(pos)).getImageUrl() != null && !dietItems.get(itemIndices.get(pos)).getImageUrl().equals(""))) {
                    com.bumptech.glide.Glide.with(context).load(dietItems.get(itemIndices.get(pos)).getImageUrl())
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 6)))
                            .into(((DietContentViewHolder)holder).blurImage);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                ((DietContentViewHolder)holder).appNameText.setText(dietItems.get(itemIndices.get(pos)).getName());

                // Description and keyword are set only when non-empty; otherwise the view keeps
                // its layout text. Because each position is its own view type, a holder is reused
                // only for its own row.
                if(dietItems.get(itemIndices.get(pos)).getDescription()!=null && !dietItems.get(itemIndices.get(pos)).getDescription().equals("")){
                    ((DietContentViewHolder)holder).descText.setText(dietItems.get(itemIndices.get(pos)).getDescription());
                }
                if(dietItems.get(itemIndices.get(pos)).getKeyWord()!=null && !dietItems.get(itemIndices.get(pos)).getKeyWord().equals("")){
                    ((DietContentViewHolder)holder).keyWorkText.setText(dietItems.get(itemIndices.get(pos)).getKeyWord());
                }
                if(dietItems.get(itemIndices.get(pos)).getImageUrl()!=null && !dietItems.get(itemIndices.get(pos)).getImageUrl().equals("")){
                    // This Glide request is tied to the image view, while the blur request above
                    // uses the context. The placeholder drawable shows until the image arrives.
                    com.bumptech.glide.Glide.with(((DietContentViewHolder)holder).appImage)
                            .load(dietItems.get(itemIndices.get(pos)).getImageUrl())
                            .placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                            .into(((DietContentViewHolder)holder).appImage);
                }

                // opens the diet for premium users, otherwise the onboarding screen
                ((DietContentViewHolder)holder).nameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Purchase flags are read at tap time, not bind time, so a purchase
                            // made after binding takes effect without a rebind.
                            if ((context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)
                                    || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                                    || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                                    || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                                    || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false))) {

                                // Item fields map to openDietDetails as name, appName, category
                                // and dietData. When appName matches this app's package, category
                                // becomes the grid's dbname.
                                openDietDetails(dietItems.get(itemIndices.get(pos)).getName(),context, dietItems.get(itemIndices.get(pos)).getAppName(),
                                        dietItems.get(itemIndices.get(pos)).getCategory(),dietItems.get(itemIndices.get(pos)).getDietData());

                            }  else {
                                try {
                                    Intent i = new Intent(context, OnBoardingMainActivity.class);
                                    i.putExtra("fromCardView", "fromCardView");
                                    context.startActivity(i);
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        RecyclerView.ViewHolder myHolder;
        // Here viewType is a row position (see getItemViewType), so viewTypes is indexed directly.
        // Each branch inflates without attaching to the parent, as RecyclerView requires.
        if(viewTypes.get(viewType).equals("dietTopLayout")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.diet_list_plan_top, parent, false);
            myHolder = new DietTopViewHolder(itemView);

        }
        else if(viewTypes.get(viewType).equals("dietHeadingLayout")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.diet_list_heading, parent, false);
            myHolder = new DietHeadingViewHolder(itemView);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.diet_list_content_large, parent, false);
            myHolder = new DietContentViewHolder(itemView);
        }

        return myHolder;

    }
}
