/*
 * Shows a list of diet plans for one diet app, taken from a plan JSON document that is cached in
 * SharedPreferences and refreshed over HTTP. onCreateView reads the fragment arguments (appName,
 * dietName, dietData, youOrAll) and picks a cache key and request URL from appName. If that key
 * already holds JSON, the list is drawn from it at once. loadWebview then fetches fresh JSON and
 * stores it under the same key. The response is drawn right away only when the key was empty, so a
 * refresh normally shows on the next visit. parseDietJson turns the chosen plans array into
 * CategoryItem rows and fits one of two adapters. When listFilter is "all", saveImageTop also
 * records a header image in the preferences.
 */
package com.garrivia.chickenfree.Diet;

import models.CategoryItem;

import app.dietplan.MainSetAdapter;
import app.dietplan.DietListAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

import androidx.navigation.NavController;
import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields are set by onCreateView and then read by the network callbacks and by
 * parseDietJson; prefs, baseValues and rootView must be assigned before either of those runs.
 */
public class DietExploreFragment extends Fragment {
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Found in onCreateView and passed to MainSetAdapter; it stays null if NavHostFragment cannot
     * find a controller.
     */
    private NavController navController;

    /**
     * Rebuilt by each parseDietJson call, one CategoryItem per plan in the plans array named by
     * listFilter.
     */
    ArrayList<CategoryItem> dietItems;
    ArrayList<String> dayNames;
    ArrayList<String> selectedDays;
    /**
     * Header text and adapter argument; replaced by the "dietName" argument when one is given.
     */
    String dietName = "Explore";
    /**
     * Names the array under "plans" to read ("all" or "you"); it picks the adapter, and "all" also
     * enables saveImageTop.
     */
    String listFilter = "all";
    /**
     * Chooses the branch in onCreateView and is sent as the appname query value; in the final else
     * branches it also serves as the preference key.
     */
    String appName = "keto.weightloss.diet.plan";
    BaseValues baseValues;
    /**
     * The activity's private preferences file, named after the package; it holds cached plan JSON,
     * the g and f query values and imageTop.
     */
    SharedPreferences prefs;
    View rootView;

    /**
     * Optional "dietData" argument; its description, quote and goals feed MainSetAdapter in the
     * non-"you" layout.
     */
    String dietJson = "";

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it, offering Retry and Cancel.
     * Retry repeats loadWebview's fetch for the same URL with the same cache handling. Returns
     * null if building throws.
     */
    private AlertDialog createErrorDialog(final Context context, final String url) {
        AlertDialog alertDialog;
        try {
            // setCancelable(false) makes Retry or Cancel the only way out of the dialog.
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Still offline on Retry: the else branch below opens a
                                        // new dialog, so the user can retry again.
                                        if (isOnline(context)) {
                                            // Uses the shared async client from baseValues;
                                            // onSuccess and onFailure run later, after this click
                                            // handler has returned.
                                            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headerValues, byte[] responseBody) {
                                                    try {
                                                        // Parsed first so that a body that is not JSON
                                                        // throws JSONException and nothing gets cached.
                                                        JSONObject jsonPlay = new JSONObject(new String(responseBody));

                                                        // The URL ends with "&appname=<appName>", so these
                                                        // contains checks pick the cache key by app; the
                                                        // branch order here matches the order in
                                                        // onCreateView.
                                                        if (url.contains("keto.weightloss.diet.plan")) {
                                                            // An empty cache means nothing has been drawn yet,
                                                            // so the fresh response is drawn now; otherwise it
                                                            // is only stored for the next visit.
                                                            if(prefs.getString("ketojsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            // The stored text is the re-serialised JSONObject,
                                                            // not the raw body; onCreateView feeds it to
                                                            // parseDietJson on the next visit.
                                                            prefs.edit().putString("ketojsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("keto.vegetarian.diet.plan")) {
                                                            if(prefs.getString("ketovegjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("ketovegjsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("paleo.diet.app")) {
                                                            if(prefs.getString("paleojsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("paleojsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("mediterranean.diet.weightloss")) {
                                                            if(prefs.getString("mediterraneanjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("mediterraneanjsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("low.carb.recipes.diet")) {
                                                            if(prefs.getString("lowcarbjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("lowcarbjsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("diabetes.apps.sugar.tracker.log")) {
                                                            if(prefs.getString("diabeticjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("diabeticjsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("dash.diet.meal.plan")) {
                                                            if(prefs.getString("dashjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("dashjsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("vegan.recipes.diet.plan")) {
                                                            if(prefs.getString("veganjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("veganjsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("weightloss.women.diet.lose_weight")) {
                                                            if(prefs.getString("weightlossjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("weightlossjsonval", "" + jsonPlay).apply();
                                                        } else if (url.contains("recipes.low.fat.diet")) {
                                                            if(prefs.getString("lowfatjsonval","").equals("")){
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString("lowfatjsonval", "" + jsonPlay).apply();
                                                        } else {
                                                            // Any other app uses appName itself as the
                                                            // preference key, the same key the final else branch
                                                            // of onCreateView reads.
                                                            if(prefs.getString(appName,"").equals("")) {
                                                                parseDietJson(new String(responseBody));
                                                            }
                                                            prefs.edit().putString(appName, "" + jsonPlay).apply();
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // A failed request changes nothing; any cached list
                                                // already on screen stays.
                                                @Override
                                                public void onFailure(int statusCode, Header[] headerValues, byte[] responseBody, Throwable error) {
                                                }
                                            });
                                        } else {
                                            // Another dialog is shown for the same URL, so offline
                                            // retries chain one dialog after another.
                                            createErrorDialog(context, url).show();
                                        }
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    )
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; no request is made and the list keeps
                        // whatever was drawn from the cache.
                        @Override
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
            // A builder failure yields null, so callers that call show() on the result get no
            // dialog.
            e.printStackTrace();
            alertDialog = null;
        }
        return alertDialog;
    }

    /**
     * Stores under "imageTop" the image of day 0 of plans.you entries that have more than one day.
     * Each such plan overwrites the value, so the last one wins. For example, day counts 5, 1, 7
     * give the image of the plan at index 2. Any parse error ends the loop, keeping what was
     * written so far.
     */
    public void saveImageTop(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // This always reads the "you" array, even though it is called only when listFilter is
            // "all".
            JSONObject jsonMeals = jsonObject.getJSONObject("plans");
            JSONArray youArray = jsonMeals.getJSONArray("you");
            for(int m = 0; m < youArray.length(); m++) {
                JSONObject plan = youArray.getJSONObject(m);
                JSONArray dayArray = plan.getJSONArray("days");
                // Plans with zero or one day are skipped.
                if(dayArray.length() > 1) {
                    JSONObject daysObject = dayArray.getJSONObject(0);
                    // Fallback used when day 0 has no "image" field.
                    String image = "http://media.example/wellness/Packs/w-keto-diet-p.png";
                    if(daysObject.has("image")){
                        image = daysObject.getString("image");
                    }

                    // apply() writes in the background; a read made right after this sees the new
                    // value in the same process.
                    prefs.edit().putString("imageTop", image).apply();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches plan JSON when a network is up; otherwise it shows the retry dialog. On success a
     * body is drawn only if its app's cache key was empty, and is then stored under that key.
     * Exceptions thrown while starting the request are printed and ignored.
     */
    public void loadWebview(String url, Context context) {
        try {
            Log.d("loadWebview","loadWebview: "+url);
            // isOnline returns true when the connectivity check itself fails, so the request is
            // still tried in that case.
            if (isOnline(context)) {
                // The callback captures url and context, so the cache key is chosen from the URL
                // that was requested, not from the current appName.
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headerValues, byte[] responseBody) {
                        try {
                            // Built before any cache write, so a malformed body throws here and
                            // leaves the cached value unchanged.
                            JSONObject jsonPlay = new JSONObject(new String(responseBody));

                            // Same key mapping as the retry path in createErrorDialog; a change to
                            // one list must be made in the other and in onCreateView too.
                            if (url.contains("keto.weightloss.diet.plan")) {
                                // Only a first run, when nothing was shown from cache, draws the
                                // response now.
                                if(prefs.getString("ketojsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                // Overwrites the cache every time, so the next visit starts from
                                // this response.
                                prefs.edit().putString("ketojsonval", "" + jsonPlay).apply();
                            } else if (url.contains("keto.vegetarian.diet.plan")) {
                                if(prefs.getString("ketovegjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("ketovegjsonval", "" + jsonPlay).apply();
                            } else if (url.contains("paleo.diet.app")) {
                                if(prefs.getString("paleojsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("paleojsonval", "" + jsonPlay).apply();
                            } else if (url.contains("mediterranean.diet.weightloss")) {
                                if(prefs.getString("mediterraneanjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("mediterraneanjsonval", "" + jsonPlay).apply();
                            } else if (url.contains("low.carb.recipes.diet")) {
                                if(prefs.getString("lowcarbjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("lowcarbjsonval", "" + jsonPlay).apply();
                            } else if (url.contains("diabetes.apps.sugar.tracker.log")) {
                                if(prefs.getString("diabeticjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("diabeticjsonval", "" + jsonPlay).apply();
                            } else if (url.contains("dash.diet.meal.plan")) {
                                if(prefs.getString("dashjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("dashjsonval", "" + jsonPlay).apply();
                            } else if (url.contains("vegan.recipes.diet.plan")) {
                                if(prefs.getString("veganjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("veganjsonval", "" + jsonPlay).apply();
                            } else if (url.contains("weightloss.women.diet.lose_weight")) {
                                if(prefs.getString("weightlossjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("weightlossjsonval", "" + jsonPlay).apply();
                            } else if (url.contains("recipes.low.fat.diet")) {
                                if(prefs.getString("lowfatjsonval","").equals("")){
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString("lowfatjsonval", "" + jsonPlay).apply();
                            } else {
                                // Fallback apps cache under appName itself.
                                if(prefs.getString(appName,"").equals("")) {
                                    parseDietJson(new String(responseBody));
                                }
                                prefs.edit().putString(appName, "" + jsonPlay).apply();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Failures are ignored; no dialog is shown for HTTP errors, only for the
                    // offline case.
                    @Override
                    public void onFailure(int statusCode, Header[] headerValues, byte[] responseBody, Throwable error) {
                    }
                });
            } else {
                // When createErrorDialog returned null, this call throws and the outer catch
                // prints it.
                createErrorDialog(context, url).show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a plan document into list rows and fits an adapter to the recycler view. It reads
     * plans[listFilter], where every plan needs "name" and "days" and may have "cat". Any failure
     * in the main block is logged and no adapter is set. The "you" filter gets a DietListAdapter
     * and returns early. Other filters get a MainSetAdapter built with the dietJson details, and
     * "all" then records imageTop.
     */
    public void parseDietJson(String json) {
        Log.d("loadWebview","parseJson");
        try {
            // The spinner is hidden before parsing, so it disappears even if the parse below
            // fails.
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // JSONException from a missing "plans" object or from a missing listFilter array lands
            // in the outer catch.
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonMeals = jsonObject.getJSONObject("plans");
            // Filled with name/category summaries but not read again in this method.
            JSONArray allArray = new JSONArray();
            // the plan list is read from the array named by the current filter ("you" or "all")
            JSONArray dietArray = jsonMeals.getJSONArray(listFilter);

            // A new list replaces the old one, so a second call from the fetch does not append to
            // rows from the cache.
            this.dietItems = new ArrayList<>();

            String youOrAll = listFilter;
            String youOrAllName = "you";

            // Keeps the array order; the row at index dd comes from plan dd.
            for (int dd = 0; dd < dietArray.length(); dd++) {
                JSONObject plan = dietArray.getJSONObject(dd);
                // A plan without "name" or "days" throws and aborts the whole list, not only that
                // plan.
                String name = plan.getString("name");
                JSONArray dayArray = plan.getJSONArray("days");
                // Plans without "cat" get an empty category instead of failing.
                String programCat = "";
                try {
                    if (plan.has("cat")) {
                        programCat = plan.getString("cat");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // put returns the same object, so reassigning keeps planSummary pointing at
                    // it.
                    JSONObject planSummary = new JSONObject();
                    if (plan.has("name")) {
                        planSummary = planSummary.put("name", plan.getString("name"));
                    }
                    if (plan.has("cat")) {
                        planSummary = planSummary.put("category", plan.getString("cat"));
                    }

                    // put(dd, ...) fills index dd in step with the plan loop.
                    allArray.put(dd, planSummary);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new list is made for every plan, so the list given to one CategoryItem is not
                // added to by later plans.
                this.dayNames = new ArrayList<>();
                try {
                    if (youOrAll.equals(youOrAllName)) {
                        selectedDays = new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Result unused; it only checks that "days" is present before rows are added.
                    plan.getString("days");

                    // Each day entry is read as a string, e.g. ["Day 1","Day 2"] gives two names.
                    for (int ee = 0; ee < dayArray.length(); ee++) {
                        dayNames.add(dayArray.getString(ee));
                    }
                    dietItems.add(new CategoryItem(name, dayNames, programCat));

                } catch (Exception e) {
                    // Rethrown so the outer catch ends the parse; no partial list is shown.
                    throw e;
                }
            }

            // rootView is set in onCreateView; when it is null the rows are built but nothing is
            // drawn.
            View view = rootView;
            if(view != null) {
                // Layout setup is repeated on every call; each call also adds another scroll
                // listener to the same view.
                recyclerView = view.findViewById(R.id.all_recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                // The "you" filter takes the simple list path and returns before the diet details
                // and imageTop step.
                if (youOrAll.equals(youOrAllName)) {
                    Log.d("youOrAll", dietItems.size() + " is size");

                    DietListAdapter dietAdapter = new DietListAdapter(getActivity(), dietItems, listFilter, dietName, appName);
                    // Scrolling content up (dy > 0) and down (dy < 0) update the activity's scroll
                    // hint with opposite first flags; dy == 0 changes nothing.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            try {
                                // The cast throws if the host is not MainActivity or the fragment
                                // is detached; the catch keeps scrolling working.
                                if (dy > 0) {
                                    ((MainActivity) getActivity()).updateScrollHint(true, false, true);
                                }
                                else if (dy < 0) {
                                    ((MainActivity) getActivity()).updateScrollHint(false, false, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Setting a new adapter replaces any list drawn from the cache.
                    recyclerView.setAdapter(dietAdapter);
                    // Leaves the method, skipping the imageTop step; it would not apply anyway,
                    // since listFilter here is "you", not "all".
                    return;
                }

                // Defaults when dietJson is empty or lacks fields: no goals, empty description and
                // empty quote.
                ArrayList<String> dietPoints = new ArrayList<String>();
                String description ="";
                String dietQuote ="";
                // dietJson comes from the "dietData" argument; a parse error here is logged and
                // the defaults are kept.
                if(dietJson != null && !dietJson.equals("")) {
                    try {
                        JSONObject jsonInfo = new JSONObject(dietJson);
                        if (jsonInfo.has("description")) {
                            description = jsonInfo.getString("description");
                        }
                        if (jsonInfo.has("quote")) {
                            dietQuote = jsonInfo.getString("quote");
                            // Removes the space after a dash, e.g. "Eat well - Anon" becomes "Eat
                            // well -Anon".
                            if (dietQuote.contains("- ")){
                                Log.d("quoteval","yes");
                                dietQuote = dietQuote.replace("- ","-");
                            }
                        }

                        // Goals are added by index in order; one bad entry is skipped without
                        // stopping the rest.
                        if (jsonInfo.has("goals")) {
                            JSONArray dietPointsArr = jsonInfo.getJSONArray("goals");
                            for (int g = 0; g < dietPointsArr.length(); g++) {
                                try {
                                    dietPoints.add(g, dietPointsArr.getString(g));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The activity is passed twice, and navController may be null if lookup failed
                    // in onCreateView.
                    MainSetAdapter dietAdapter = new MainSetAdapter(getActivity(), getActivity(), dietItems, listFilter, navController, dietName, appName, description, dietQuote, dietPoints);
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            try {
                                if (dy > 0) {
                                    ((MainActivity) getActivity()).updateScrollHint(true, false, true);
                                }
                                else if (dy < 0) {
                                    ((MainActivity) getActivity()).updateScrollHint(false, false, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    recyclerView.setAdapter(dietAdapter);
                }
                catch (Exception e){
                    throw e;
                }
            }
        }
        catch (Exception e){
            // Any failure in building rows or adapters ends here; the list shown before, if any,
            // stays.
            Log.d("fahsdkjfs","error: " + e.getMessage());
            Log.d("ioexceptionff",e.getMessage());
            Log.d("fahsdkjfs","error: " + e.getMessage());
            e.printStackTrace();

        }

        try {
            // Runs even when parsing above failed, since this try is separate; saveImageTop has
            // its own catch.
            if (listFilter.equals("all")) {
                saveImageTop(json);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * True when the active network reports connected, false when none is active. When the check
     * throws, it returns true so the request is tried anyway.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (final Exception e) {
            e.printStackTrace();
            // Errs toward trying the request instead of showing the offline dialog.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up shared state first (prefs, navController, baseValues), then reads arguments, then
     * draws cached JSON and starts a refresh. The order matters because the parse and the request
     * both read these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_diet_explore, container, false);
        progressBar = rootView.findViewById(R.id.dietExploreProgress);

        // Must run before any cached JSON is read or parseDietJson is called, since both use
        // prefs.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        try {
            // Throws if the fragment is not hosted by navigation; navController then stays null.
            navController = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView mainSetTextViewHead = rootView.findViewById(R.id.mainSetTextViewHead);

        try {
            // Falls back to a new BaseValues when the host is not MainActivity or its field is
            // null, so baseValues is non-null below.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if (baseValues == null) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }

        try {
            // A missing Bundle makes getArguments() null; the catch then keeps the default
            // appName.
            if (getArguments().getString("appName") != null) {
                appName = getArguments().getString("appName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header is set inside the same try, so a missing Bundle also leaves the header text
        // unset.
        try {
            if (getArguments().getString("dietName") != null) {
                dietName = getArguments().getString("dietName");
            }
            mainSetTextViewHead.setText(dietName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Read before any parse, so MainSetAdapter sees these diet details.
            if (getArguments().getString("dietData") != null) {
                dietJson = getArguments().getString("dietData");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Must be set before parseDietJson below, since it picks the JSON array and the
            // adapter.
            if (getArguments().getString("youOrAll") != null) {
                listFilter = getArguments().getString("youOrAll");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each branch differs only in endpoint path, appname value and cache key. An appName
        // matching none falls to the final else, which uses appName as key.
        if(appName != null && appName.equals("keto.weightloss.diet.plan")){
            try {
                // g and f come from preferences with defaults "m" and "nonveg"; e.g. with neither
                // stored, the query starts g=m&f=nonveg&diet=app.
                String url = "https://dietplans.example/api/keto.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                // Adds whatever extra query text BaseValues supplies, before the appname parameter
                // that loadWebview matches on.
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=keto.weightloss.diet.plan";

                Log.d("ioexceptionff",url);

                // This key must match the one loadWebview writes for this app, or the cache is
                // never read back.
                String data = prefs.getString("ketojsonval", "");
                // A stored but blank value counts as no cache, so the list waits for the network.
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                // Starts the refresh even when the cache was drawn, so later visits get newer
                // data.
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("keto.vegetarian.diet.plan")){
            try {
                String url = "https://dietplans.example/api/dietPlansNew.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=keto.vegetarian.diet.plan";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("ketovegjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("paleo.diet.app")){
            try {
                String url = "https://dietplans.example/api/paleo.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=paleo.diet.app";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("paleojsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("mediterranean.diet.weightloss")){
            try {
                String url = "https://dietplans.example/api/dietPlansNew.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=mediterranean.diet.weightloss";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("mediterraneanjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    Log.d("loadWebview","mediterraneanjsonval");
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("low.carb.recipes.diet")){
            try {
                String url = "https://dietplans.example/api/lowcarb.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=low.carb.recipes.diet";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("lowcarbjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("diabetes.apps.sugar.tracker.log")){
            try {
                String url = "https://dietplans.example/api/diabetic.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=diabetes.apps.sugar.tracker.log";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("diabeticjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("dash.diet.meal.plan")){
            try {
                String url = "https://dietplans.example/api/dietPlansNew.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=dash.diet.meal.plan";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("dashjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("vegan.recipes.diet.plan")){
            try {
                String url = "https://dietplans.example/api/dietPlansNew.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=vegan.recipes.diet.plan";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("veganjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("recipes.low.fat.diet")){
            try {
                String url = "https://dietplans.example/api/dietPlansNew.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=recipes.low.fat.diet";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("lowfatjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(appName != null && appName.equals("weightloss.women.diet.lose_weight")){
            try {
                String url = "https://dietplans.example/api/weightloss.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                url = url+"&appname=weightloss.women.diet.lose_weight";

                Log.d("ioexceptionff",url);

                String data = prefs.getString("weightlossjsonval", "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            // Generic branch: endpoint and cache key both follow appName, so a new app works
            // without a new branch.
            try {
                String url = "https://dietplans.example/api/dietPlansNew.php?g="+prefs.getString("g","m")+"&f="+prefs.getString("f","nonveg");
                url = url+"&diet=app";
                url = url+baseValues.append_UrlParameters();
                // A null appName would reach here as the text "null" in the query.
                url = url+"&appname="+appName;

                Log.d("ioexceptionff",url);

                // Same key that loadWebview's final else writes.
                String data = prefs.getString(appName, "");
                if (data != null && !data.trim().equals("")) {
                    parseDietJson(data);
                }
                loadWebview(url,getActivity());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }


        // Logs a select_content event with the diet's appName; the cast fails and is caught if the
        // host is not MainActivity.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "diet");
            bundle.putString("item_id", appName);
            ((MainActivity) getActivity()).firebaseAnalytics.logEvent("select_content", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even when the fetch is still pending; the adapter is set later, once the
        // response arrives.
        return rootView;
    }

    /**
     * Resets the activity's scroll hint each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        // Call flags differ from the scroll listener's (last flag false here).
        try {
            ((MainActivity) getActivity()).updateScrollHint(true, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume runs after the hint update; a failed cast is caught, so it still runs.
        super.onResume();
    }
}
