/*
 * Builds and refreshes the app's home feed and runs several once-per-install and once-per-day
 * startup jobs. When the view is created, it may start a daily fetch of extra grid data into
 * shared preferences, starts HomeLoadTask, may fetch article banners, and subscribes the device to
 * push topics. HomeLoadTask reads the home JSON stored in the local database for the selected
 * language and merges it with the stored grid data. It turns them into two parallel lists of row
 * types and list indexes, builds a HomeAdapter from them, and attaches it on the UI thread. After
 * a build, requestHomeData may download a newer home version, write it to the database and start
 * HomeLoadTask again. The static homeLoaded flag, the retryCount and firstLoad fields and the
 * no-connection dialog decide how often that refresh happens. fetchAdConfig copies remote on/off
 * flags into preferences and static BaseValues fields, and runs only on the first successful
 * online build after the process starts.
 */
package com.garrivia.chickenfree.MainFragments;

import widgets.ImageLoaderScrollListener;
import helpers.TokenRegistrar;

import app.recipe.detail.HomeAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Banner;
import com.garrivia.chickenfree.ModelClasses.BannerList;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.dietrecipes.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Home screen fragment. Every call into the host goes through a cast of getActivity() to
 * MainActivity inside its own try/catch, so a detached fragment or a different host only logs a
 * stack trace instead of crashing.
 */
public class HomeFragment extends Fragment{

    /**
     * Shown when a local build fails and while retries run; hidden after a successful build, after
     * the final failed retry, or when the network request fails after a failed build.
     */
    ProgressWheel progressWheel;
    RecyclerView recyclerView;
    /**
     * The shared image loader singleton, set in onViewCreated; it is handed to both the scroll
     * listener and the HomeAdapter, so it must be set before HomeLoadTask finishes.
     */
    private ImageLoader imageLoader;
    /**
     * Kept so that each successful rebuild can remove the previous listener before adding a new
     * one; without the removal, every retry would add one more image-pausing listener.
     */
    private ImageLoaderScrollListener imageLoaderScrollListener;
    /**
     * Taken from baseValues in onViewCreated. HomeLoadTask opens it for reading and
     * requestHomeData opens it for writing, and each closes it when done.
     */
    DB_Sqlite_Operations homeDb;
    /**
     * loadFailed and nativeAdVisible are read or written only in onViewCreated. HomeLoadTask
     * declares its own loadFailed, so a failed build does not change this field. analyticsLogged
     * limits the home-page analytics event to once per fragment instance.
     */
    boolean adFlagA = false, loadFailed = false, adFlagC = false, nativeAdVisible = false, pendingRefresh = false,analyticsLogged = false;
    /**
     * Static, so it lasts as long as the process and is shared by every HomeFragment instance. It
     * becomes true when a successful local build sends the network refresh request, and later
     * builds then skip that request unless their local build fails.
     */
    public static boolean homeLoaded = false;
    ImageView inAppAdImage;
    BaseValues baseValues;
    /**
     * Created off the UI thread in HomeLoadTask.doInBackground and attached in onPostExecute.
     * onResume and ArticlesFetchTask update it only when it is not null, which is the case before
     * the first build ends.
     */
    HomeAdapter homeAdapter;
    /**
     * Set in onCreateView and used by the offline snackbar action when the navigation-component
     * transition is selected.
     */
    private NavController navController = null;
    /**
     * One-shot per instance: the first time the network returns a new home version after a good
     * local build, requestHomeData shows a new-content snackbar and rebuilds once, then clears
     * this.
     */
    boolean firstLoad = true;
    /**
     * Counts the rebuilds that requestHomeData starts after a failed local build; at two or more
     * it shows the no-connection dialog instead. onResume and the dialog's retry button set it
     * back to zero.
     */
    int retryCount = 0;
    /**
     * Replaced by BaseValues.selected_language in onViewCreated; the subscription code declares
     * its own local variable with the same name.
     */
    String language = "en";
    /**
     * Copy of the shared run counter taken right after it is incremented in onViewCreated.
     */
    int runCount = 0;

    /**
     * Static, so the article row survives fragment re-creation. onViewCreated fetches articles
     * again only while this is null or has no children, and HomeLoadTask passes whatever it holds
     * into the adapter.
     */
    public static BannerList articleBannerList = null;

    /**
     * Picked during HomeLoadTask from heroes, top chips or the first category list, depending on a
     * random number from 0 to 3. It is stripped to letters and spaces and saved to preferences
     * after a successful build.
     */
    private String randomHeroName="";

    private boolean splashShown = false;
    int bannerCount = 0;

    /**
     * Registers a back-press handler tied to this fragment's lifecycle, so the dispatcher uses it
     * only while the fragment is started and drops it when the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hand back presses to the activity
        try {
            // Created enabled, so while the home fragment is active it takes every back press and
            // hands it to MainActivity.handleBackPress instead of the default back behaviour.
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try{
                       ((MainActivity)getActivity()).handleBackPress();
                    }
                    catch(Exception e){e.printStackTrace();}
                }
            };
            try {
                // Passing this fragment as the lifecycle owner lets the dispatcher add and remove
                // the callback automatically; requireActivity throws if the fragment is not
                // attached, and the catch turns that into a log entry.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            }
            catch(Exception e){e.printStackTrace();}
        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Inflates the home layout and gives the activity this fragment's NavController.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain the recycler view, the progress wheel and the banner image view
        // that onViewCreated looks up by id.
        View view = inflater.inflate(R.layout.activity_startup, container, false);
        try{
            // The same NavController is stored here and in two MainActivity fields, so other
            // screens that the activity drives navigate through the controller that hosts home.
            navController = NavHostFragment.findNavController(HomeFragment.this);
            ((MainActivity) getActivity()).activeNavigation = NavHostFragment.findNavController(HomeFragment.this);
            ((MainActivity)getActivity()).cookbookDatabase = NavHostFragment.findNavController(HomeFragment.this);
        }
        catch(Exception e){e.printStackTrace();}
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns the up arrow back on as home is left; onResume turns it off, so other screens get it
     * back without setting it themselves.
     */
    @Override
    public void onPause() {
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    /**
     * Resets the host activity's chrome for the home screen each time home becomes visible again,
     * and refreshes follow marks if another screen changed them.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            Log.e("onResume", "homefragment");
        }catch(Exception e){e.printStackTrace();}
        // Sends the same arguments that the scroll listener sends when the list is scrolled
        // upward, so the scroll hint is back in that state when home returns.
        try{
            ((MainActivity) getActivity()).updateScrollHint(false, false,true);
        }catch(Exception e){e.printStackTrace();}
        try{
            // The assistant icon is only made visible here, when the preference is true; a false
            // preference leaves it as it is.
            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("showAssistant",false)) {
                ((MainActivity) getActivity()).assistantIcon.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){e.printStackTrace();}
        try {
            ((MainActivity) getActivity()).isAdLoading = false;
        }catch(Exception e){e.printStackTrace();}
        try {
            // Each return to home gets two fresh retries before requestHomeData gives up with the
            // no-connection dialog.
            retryCount = 0;
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            try{
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            }catch(Exception e){e.printStackTrace();}
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }catch(Exception e){e.printStackTrace();}
        try {
            Log.e("newGridData", "on resume");
            // The isDisplayed flag on MainActivity is used up once: it is cleared and the adapter
            // reloads its follow state. While the adapter is still null the flag is cleared anyway
            // and nothing else happens.
            if(((MainActivity)getActivity()).isDisplayed){
                ((MainActivity)getActivity()).isDisplayed = false;
                if(homeAdapter !=null){
                    homeAdapter.updateCategoryFollowings();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of the steps matters: baseValues and homeDb must be set before HomeLoadTask
     * starts, and imageLoader must exist before that task reaches onPostExecute.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("HomeFragment", "savedInstance null");

        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycleView);
        // Uses the activity's BaseValues when it has one; otherwise a new one is built here, so
        // the later steps always have a database helper to use.
        baseValues = ((MainActivity)getActivity()).baseValues;
        if (baseValues == null) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        // insert default collections only once to local database
        try{
            // Runs once per install. The flag is written only after the insert returns, so an
            // insert that throws is tried again the next time the view is created.
            if(!BaseValues.prefs.getBoolean("defaultcollectioninserted", false)){
                baseValues.db_sqlite_operations_collections.insertDefaultCollections(getResources()
                        .getStringArray(R.array.default_collections), getResources().getStringArray(R.array.default_collections_resources));
                BaseValues.prefs.edit().putBoolean("defaultcollectioninserted", true).apply();
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // Kept across view re-creation, since the fragment instance and this field outlive the
            // view.
            if (imageLoader == null) {
                //Create instance of ImageLoader class
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before HomeLoadTask is started below, because its doInBackground opens this
        // database.
        homeDb = baseValues.db_sqlite_operations;
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        // The counter goes up on every view creation, and BaseValues.DialogCondition further down
        // may reset it when it shows the share dialog.
        BaseValues.IncrRuncount();
        runCount = BaseValues.getruncount();
        language = BaseValues.selected_language;

        try {

            String url = "https://content.example/home-page-insertion-console/grid-new-api.php";
            // The grid address gets the shared query parameters from BaseValues appended before
            // use.
            url = url + baseValues.getUrlParameters();
            try {
                Date currentDate = Calendar.getInstance().getTime();

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

                // the new grid data is fetched at most once a day
                String newGridSeed = formatter.format(currentDate);

                // On first install the stored seed is empty, so it never equals today's formatted
                // date and the fetch runs.
                String oldGridSeed = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("NewGridSeed","");
                if (!oldGridSeed.equals(newGridSeed)) {
                    // The new seed is saved before the request is sent, so a request that fails is
                    // not tried again until the formatted date changes.
                    getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("NewGridSeed",newGridSeed).apply();
                    // The response is only stored in preferences. If it arrives after HomeLoadTask
                    // below has read the preference, it is used on the next build.
                    fetchNewGridData(url);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            // The home build starts only once a language has been selected. If the check itself
            // throws, the catch starts the build anyway.
            if (BaseValues.isLanguageSet()) {
                new HomeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch(Exception e){
            e.printStackTrace();
            new HomeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        try{
            // Articles are fetched only for English and only while the static article list is
            // empty. A cached response with no seed change does not fill the list here.
            if((articleBannerList ==null||articleBannerList.getChildCatArrayList()==null||articleBannerList.getChildCatArrayList().size()==0)&&BaseValues.selected_language.equals("en")) {
                String homeArticles = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("homeArticles", "");
                // With no cached article response, the fetch runs at once and skips the daily seed
                // check.
                if (homeArticles.equals("")) {
                    new ArticlesFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    try {
                        Date currentDate = Calendar.getInstance().getTime();

                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

                        // articles are refreshed at most once a day
                        String newGridSeed = formatter.format(currentDate);

                        String oldGridSeed = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("homeArticleSeed","");
                        if (!oldGridSeed.equals(newGridSeed)) {
                            // The seed is saved before the fetch, so articles are asked for at
                            // most once per formatted date.
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("homeArticleSeed", newGridSeed).apply();
                            new ArticlesFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Ad-supported users only: the banner image view is looked up, and nativeAdVisible is
        // cleared when native home ads are on and the device is online.
        if(!BaseValues.premium &&!BaseValues.removeads_IAP) {

            try {
                inAppAdImage = (ImageView) view.findViewById(R.id.bannerInappAdd);
                try {
                    if (!BaseValues.premium && !BaseValues.removeads_IAP && !loadFailed && BaseValues.enableNativeAdHome
                            && BaseValues.isOnline(getActivity(), false)) {
                        nativeAdVisible = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        try {
            // The run counter is reset before the share dialog is shown, so the condition starts
            // counting again from zero.
            if (BaseValues.DialogCondition()) {
                BaseValues.ResetRuncount();
                BaseValues.share_dialog(getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // Runs once per install, guarded by the subscribed flag. For example, with language en
            // and SIM country in, the topics are all, the package name, sim_in, lang_en and the
            // package name followed by _lang_en_sim_in.
            if (!BaseValues.prefs.getBoolean("subscribed", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName());
                String country = "sim_" + BaseValues.simcountry;
                // This local variable hides the language field for the rest of this block, so the
                // combined topic below uses the prefixed form.
                String language = "lang_" + BaseValues.selected_language;
                FirebaseMessaging.getInstance().subscribeToTopic(country);
                FirebaseMessaging.getInstance().subscribeToTopic(language);
                SharedPreferences.Editor edit = BaseValues.prefs.edit();
                // The flag is saved before the combined-topic subscription, so if that last call
                // throws, it is not tried again on later runs.
                edit.putBoolean("subscribed", true);
                edit.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName() + "_" + language + "_" + country);
            }
            // A separate flag, so installs that already set subscribed still get this topic. Its
            // name has no prefix: the package name, an underscore and the raw language code, such
            // as en.
            if (!BaseValues.prefs.getBoolean("newSubscribed", false)) {
                SharedPreferences.Editor edit = BaseValues.prefs.edit();
                edit.putBoolean("newSubscribed", true);
                edit.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName() + "_" + BaseValues.selected_language);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try{
            // On the first run after this flag appears, gcmUpdated is forced to false so that a
            // token request follows at least once.
            if(!BaseValues.prefs.getBoolean("runoncegcm", false)){
                BaseValues.prefs.edit().putBoolean("gcmUpdated", false).apply();
                BaseValues.prefs.edit().putBoolean("runoncegcm", true).apply();
            }

            // Each time this runs, a push token is requested from Firebase Cloud Messaging. A
            // failed task only logs a warning.
            if (!BaseValues.prefs.getBoolean("gcmUpdated", false)) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    try {
                        if (!task.isSuccessful()) {
                            Log.w("HomeFragment", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        if (token != null) {
                            Log.i("HomeFragment", "Device registered");
                            SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                            preferences.edit().putString("fcm_token", token).apply();
                            // The token is saved together with gcmUpdated false, then
                            // TokenRegisterTask saves both again and registers the token on a pool
                            // thread.
                            preferences.edit().putBoolean("gcmUpdated", false).apply();
                            // Trigger token registration on a background thread
                            new TokenRegisterTask(getActivity(), preferences.getString("fcm_token", ""))
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // The analytics event and the offline ad counter run once per fragment instance, not once
        // per view creation.
        if(!analyticsLogged) {
            try {
                BaseValues.logAnalytics("HomePage","Language- "+BaseValues.selected_language,"Country- "+BaseValues.simcountry,true);
                analyticsLogged = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((MainActivity) getActivity()).checkOfflineAdCounter("home page");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set after the native-ad check above, so that check sees the value from before this view
        // was created, and every later reader in the process sees true.
        BaseValues.enableNativeAdHome = true;

        if(!BaseValues.premium && !BaseValues.removeads_IAP) {
            String cacheImage = BaseValues.deeplinkUrlPrefix;
        }

    }



    /**
     * Asks the server for ad and feature settings and saves each one in both preferences and
     * memory. It is called only from HomeLoadTask.onPostExecute, on the first online build after
     * the process starts.
     */
    private void fetchAdConfig() {
        try {
            // The base address is kept Base64-encoded and decoded at run time; the adcheck query
            // and then the shared parameters from BaseValues are added to it.
            String urlString = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
            urlString = urlString + "?type=adcheck";
            urlString = urlString + baseValues.append_UrlParameters();
            String adDeeplinkPrefix = BaseValues.deeplinkUrlPrefix;
            baseValues.get_asyncObj().get(urlString, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        JSONObject result_Json = new JSONObject(response);
                        // These defaults stay in effect when the ads object or a key is missing or
                        // not a number. Each read has its own try, so one bad key does not stop
                        // the others.
                        int delayOffline = 11;
                        int firstAd = 1;
                        int delayNetwork = 6;
                        String fetchHome = "";
                        String videosEnabled = "";
                        try{
                            // delayOffline and delayNetwork come as strings and are turned into
                            // ints here, while firtsAd is read as an int directly.
                            delayOffline = Integer.parseInt(result_Json.getJSONObject("ads").getString("delayOffline"));
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try{
                            firstAd = result_Json.getJSONObject("ads").getInt("firtsAd");
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            delayNetwork = Integer.parseInt(result_Json.getJSONObject("ads").getString("delayNetwork"));

                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try{
                            // Note the argument order: network delay, then offline delay, then
                            // first ad. The values go in even when all three are still the
                            // defaults.
                            BaseValues.setAdMaxCounts(delayNetwork,delayOffline,firstAd);
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }

                        try{
                            // fetchHome and videosEnabled are stored as raw strings under
                            // lower-case or camel-case keys, with no check on their values.
                            fetchHome = result_Json.getJSONObject("ads").getString("fetchHome");
                            BaseValues.prefs.edit().putString("fetchhome",fetchHome).apply();
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }

                        try{
                            videosEnabled = result_Json.getJSONObject("ads").getString("videosEnabled");
                            BaseValues.prefs.edit().putString("videosEnabled",videosEnabled).apply();
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }

                        // This and the flag blocks after it share one rule: only the exact strings
                        // true or false change the stored preference and the matching field. Any
                        // other value, or a missing key, leaves both as they were.
                        try {

                            String enStar = result_Json.getJSONObject("ads").getString("starRating");
                            if(enStar!=null && !enStar.isEmpty()){
                                if(enStar.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", true).apply();
                                    BaseValues.enableStarRating = true;
                                }
                                else if(enStar.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", false).apply();
                                    BaseValues.enableStarRating = false;
                                }
                            }


                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        try {

                            String enpushCaching = result_Json.getJSONObject("ads").getString("pushCaching");
                            if(enpushCaching!=null && !enpushCaching.isEmpty()){
                                if(enpushCaching.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", true).apply();
                                    BaseValues.enablepushCaching = true;
                                }
                                else if(enpushCaching.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", false).apply();
                                    BaseValues.enablepushCaching = false;
                                }
                            }


                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        try {

                            String enNa = result_Json.getJSONObject("ads").getString("nativeAd");
                            if(enNa!=null && !enNa.isEmpty()){
                                if(enNa.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", true).apply();
                                    BaseValues.enableNativeAd = true;
                                }
                                else if(enNa.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", false).apply();
                                    BaseValues.enableNativeAd = false;
                                }
                            }


                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }


                        // The IAU and enableslider blocks swallow their exceptions without
                        // logging, so a missing key there leaves no trace in the log.
                        try{
                            String enIAU = result_Json.getJSONObject("ads").getString("IAU");
                            if(enIAU!=null && !enIAU.isEmpty()){
                                if(enIAU.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableIAU", true).apply();
                                    BaseValues.enableIAU = true;
                                }
                                else if(enIAU.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableIAU", false).apply();
                                    BaseValues.enableIAU = false;
                                }
                            }

                        }
                        catch(Exception ex){

                        }

                        try{
                            String enSlider = result_Json.getJSONObject("ads").getString("enableslider");
                            if(enSlider!=null && !enSlider.isEmpty()){
                                if(enSlider.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("sliderEnable", true).apply();
                                    // Unlike the other flags, the slider setting goes onto the
                                    // baseValues instance rather than a static BaseValues field.
                                    baseValues.sliderEnable = true;
                                }
                                else if(enSlider.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("sliderEnable", false).apply();
                                    baseValues.sliderEnable = false;
                                }
                            }

                        }
                        catch(Exception ex){

                        }
                        try {

                            String isValidMediaBanner = result_Json.getJSONObject("ads").getString("validmedia");
                            if(isValidMediaBanner!=null && !isValidMediaBanner.isEmpty()){
                                if(isValidMediaBanner.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableValidMediaBanner", true).apply();
                                    BaseValues.enableValidMediaBanner = true;
                                }
                                else if(isValidMediaBanner.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableValidMediaBanner", false).apply();
                                    BaseValues.enableValidMediaBanner = false;
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {

                            String enVertical = result_Json.getJSONObject("ads").getString("verticalbanner");
                            if(enVertical!=null && !enVertical.isEmpty()){
                                if(enVertical.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableVerticalBanner", true).apply();
                                    BaseValues.enableVerticalBanner = true;
                                }
                                else if(enVertical.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableVerticalBanner", false).apply();
                                    BaseValues.enableVerticalBanner = false;
                                }
                            }


                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try{
                            String enableNativeAdHome = result_Json.getJSONObject("ads").getString("nativeAdHome");
                            if(enableNativeAdHome!=null&& !enableNativeAdHome.isEmpty()){
                                if(enableNativeAdHome.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome",true).apply();
                                    BaseValues.enableNativeAdHome= true;
                                }
                                else if(enableNativeAdHome.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", false).apply();
                                    BaseValues.enableNativeAdHome = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try{
                            String enableExitInter = result_Json.getJSONObject("ads").getString("enableExitInter");
                            if(enableExitInter!=null&& !enableExitInter.isEmpty()){
                                if(enableExitInter.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableExitInter",true).apply();
                                    BaseValues.enableExitInter= true;
                                }
                                else if(enableExitInter.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", false).apply();
                                    BaseValues.enableExitInter = false;
                                }
                            }
                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                        }

                        try {

                            String enableNativeAdCategory = result_Json.getJSONObject("ads").getString("nativeAdCategory");
                            if(enableNativeAdCategory!=null&& !enableNativeAdCategory.isEmpty()){
                                if(enableNativeAdCategory.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory",true).apply();
                                    BaseValues.enableNativeAdCategory= true;
                                }
                                else if(enableNativeAdCategory.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", false).apply();
                                    BaseValues.enableNativeAdCategory = false;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try{
                            String enableNativeAdRecipe = result_Json.getJSONObject("ads").getString("nativeAdRecipe");
                            if(enableNativeAdRecipe!=null&& !enableNativeAdRecipe.isEmpty()){
                                if(enableNativeAdRecipe.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe",true).apply();
                                    BaseValues.enableNativeAdRecipe= true;
                                }
                                else if(enableNativeAdRecipe.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", false).apply();
                                    BaseValues.enableNativeAdRecipe= false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String popinAdFlag = "false";

                            // When popinAd or its isVisible key is missing, the flag stays false
                            // and the branch below clears popupAdEnabled.
                            try{
                                popinAdFlag = result_Json.getJSONObject("popinAd").getString("isVisible");
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                // isVisible true with an image and a deeplink saves the pop-in
                                // settings and preloads the image. isVisible true with either one
                                // empty changes nothing. Any other value turns the pop-in off.
                                if (popinAdFlag != null && !popinAdFlag.isEmpty()) {
                                    if (popinAdFlag.equals("true")) {
                                        String adImgUrl = "";
                                        try{
                                            adImgUrl = result_Json.getJSONObject("popinAd").getString("image");
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        String adImgText = "";
                                        try{
                                            adImgText = result_Json.getJSONObject("popinAd").getString("text");
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        String deeplink = "";
                                        try{
                                            deeplink = result_Json.getJSONObject("popinAd").getString("deeplink");
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        String packageName = "";
                                        try{
                                            packageName =  result_Json.getJSONObject("popinAd").getString("package");
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // The image and deeplink must both be non-empty. The
                                        // package and the text are optional and are saved even
                                        // when empty.
                                        if ((adImgUrl != null && deeplink != null) && (!adImgUrl.isEmpty() && !deeplink.isEmpty())) {
                                            BaseValues.prefs.edit().putString("adDeeplink", deeplink).apply();
                                            BaseValues.prefs.edit().putString("adImg", adImgUrl).apply();
                                            baseValues.adDeeplink = deeplink;
                                            baseValues.adImg = adImgUrl;

                                            try{
                                                BaseValues.prefs.edit().putString("adPackage", packageName).apply();
                                                baseValues.adPackage = packageName;
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            try{
                                                BaseValues.prefs.edit().putString("adText", adImgText).apply();
                                                baseValues.adText = adImgText;
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            // The image is only preloaded into the loader's cache.
                                            // popupAdEnabled becomes true only when loading
                                            // completes, so a failed or cancelled load leaves the
                                            // pop-in state unchanged.
                                            ImageLoader.getInstance().loadImage(baseValues.adImg, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    BaseValues.popupAdEnabled = true;
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });
                                        }
                                    } else {
                                        BaseValues.popupAdEnabled = false;
                                    }
                                } else {
                                    BaseValues.popupAdEnabled = false;
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String enableFestivalSplash = "false";

                        // A missing festivalSplash object or key keeps the default false, and the
                        // else branch further down then switches the splash off.
                        try{
                            enableFestivalSplash = result_Json.getJSONObject("festivalSplash").getString("isVisible");
                        }
                        catch (Exception e){
                        }

                        try{
                            if (enableFestivalSplash != null && !enableFestivalSplash.isEmpty() && enableFestivalSplash.equals("true")) {
                                try {
                                    // The preference is set to true at once, but the in-memory
                                    // festivalSplash flag waits until one of the images has
                                    // loaded.
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", true).apply();
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                String fesImageLink = "";
                                try{
                                    fesImageLink = result_Json.getJSONObject("festivalSplash").getString("image");
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }

                                String fesImageText = "";
                                try{
                                    fesImageText = result_Json.getJSONObject("festivalSplash").getString("text");
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }

                                String fesAppIcon = "";
                                try{
                                    fesAppIcon = result_Json.getJSONObject("festivalSplash").getString("appIcon");
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }

                                String fesColor = "";
                                try{
                                    fesColor = result_Json.getJSONObject("festivalSplash").getString("colour");
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }

                                String fesStartDate = "";
                                try{
                                    fesStartDate = result_Json.getJSONObject("festivalSplash").getString("startDate");
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                String fesEndDate = "";
                                try{
                                    fesEndDate = result_Json.getJSONObject("festivalSplash").getString("endDate");
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                // Every festival field is saved even when it is empty, because
                                // each read above falls back to an empty string.
                                try{
                                    BaseValues.prefs.edit().putString("festivalAppIcon", fesAppIcon).apply();
                                    baseValues.festivalAppIcon = fesAppIcon;

                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                try{
                                    BaseValues.prefs.edit().putString("festivalImg", fesImageLink).apply();
                                    baseValues.festivalImg = fesImageLink;

                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                try{
                                    BaseValues.prefs.edit().putString("festivalColor", fesColor).apply();
                                    baseValues.festivalColor = fesColor;

                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                try{
                                    BaseValues.prefs.edit().putString("festivalText", fesImageText).apply();
                                    baseValues.festivalText = fesImageText;
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }

                                try{
                                    BaseValues.prefs.edit().putString("startDate", fesStartDate).apply();
                                    baseValues.startDate = fesStartDate;
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                try{
                                    BaseValues.prefs.edit().putString("endDate", fesEndDate).apply();
                                    baseValues.endDate = fesEndDate;
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                                // Both the splash image and the app icon are preloaded. Whichever
                                // finishes first sets festivalSplash to true; if neither loads,
                                // the flag keeps its earlier value.
                                if (baseValues.festivalImg != null && !baseValues.festivalImg.isEmpty()) {
                                    ImageLoader.getInstance().loadImage(baseValues.festivalImg, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            BaseValues.festivalSplash = true;
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });
                                }
                                if (baseValues.festivalAppIcon != null && !baseValues.festivalAppIcon.isEmpty()) {
                                    ImageLoader.getInstance().loadImage(baseValues.festivalAppIcon, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            BaseValues.festivalSplash = true;
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });
                                }
                            } else {
                                // Any value other than true clears both the in-memory flag and the
                                // stored preference.
                                try {
                                    BaseValues.festivalSplash = false;
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", false).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }

                // A failed request changes nothing, so the settings from the last successful
                // response stay in effect.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the adapter on a pool thread and attaches it on the UI thread. Each retry or refresh
     * runs a new instance, because an AsyncTask can be executed only once.
     */
    public class HomeLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Per-task result: set true when any step of the build throws. onPostExecute then shows
         * the wheel and asks the network for home data.
         */
        boolean loadFailed = false;
        /**
         * The home version stored locally for the selected language. It is sent to the server so
         * that requestHomeData can tell whether the response is newer.
         */
        String currentVersion = "";

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background build, so the recycler has its layout
            // manager before any adapter is set.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            recyclerView.setNestedScrollingEnabled(false);
        }

        /**
         * Builds the home feed from the stored home JSON and the new grid data;
         * marks the load as failed when the stored home data can't be used.
         */
        @Override
        protected Void doInBackground(Void... loadHome) {

            try {

                ArrayList<CatList> newCatList = null;
                ArrayList<BannerList> newBannerList = null;

                // The same stored grid response is parsed twice, once for its category lists and
                // once for its banner lists. Each stays null when the preference is empty or the
                // key is missing.
                String newData = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData","");
                if(!newData.equals("")){
                    newCatList = parseCategoryList(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData",""));
                }
                if(!newData.equals("")){
                    newBannerList = parseBannerList(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData",""));
                }
                JSONArray heroesList = null;
                try {
                    JSONObject json;

                    // The heroes from the grid data are only logged here, but heroesList is kept,
                    // and the home JSON heroes are added to it further down.
                    newData = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData","");
                    if(!newData.equals("")) {
                        json = new JSONObject(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData",""));

                        if (json.has("heroes")) {
                            heroesList = json.getJSONArray("heroes");

                            for (int i = 0; i < heroesList.length(); i++) {
                                JSONObject o = heroesList.getJSONObject(i);
                                String heroName = o.getString("name");
                                Log.d("heroValsNew", heroName);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Opened here and closed only after selectCategories. An exception before the
                // close goes to the outer catch with the database still open.
                homeDb.openReadable();
                String categories = homeDb.selectHomeJson(BaseValues.selected_language);
                JSONObject jsonObject;

                // A missing, empty or literal null home record throws on purpose, so the build is
                // marked failed and onPostExecute asks the network for the home data.
                if(categories!= null && !categories.isEmpty() && !categories.equals("null")) {
                    try{
                        // A copy of the raw home JSON is saved in preferences each time a build
                        // finds it in the database.
                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("appHomeDatas", categories).apply();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    jsonObject = new JSONObject(categories);
                }
                else{
                    throw new Exception();
                }

                // An empty object such as {} also counts as a failed load.
                if (jsonObject.length() == 0) {
                    throw new Exception();

                }
                currentVersion = homeDb.selectCurrentVersion(BaseValues.selected_language);
                ArrayList<String> filterList = new ArrayList<>();
                ArrayList<String> randomList = new ArrayList<>();
                // Gets the position in filterList of each extra category that is placed; it is not
                // passed on to the adapter.
                ArrayList<Integer> normalAdIndexList = new ArrayList<>();
                JSONArray categoryJson ;
                try{
                    // When categories is missing, the array stays null, the merge loop below
                    // throws inside its try, and filterList stays empty.
                    categoryJson = jsonObject.getJSONArray("categories");
                }
                catch (Exception e){
                    e.printStackTrace();
                    categoryJson = null;
                }
                // j walks the extra categories and k the main ones; k always equals i in the merge
                // loop.
                int j = 0, k = 0;
                // The values 0 to 3 choose where randomHeroName comes from: 1 means the top chips,
                // 2 means the first category list, and 0 or 3 keep the hero pick.
                int random = new Random().nextInt(4);
                int startPos = 3;
                try {
                    // startSuper arrives as a string; when it is missing or not a number, extra
                    // categories start at position 3.
                    startPos = Integer.parseInt(jsonObject.getString("startSuper"));
                }
                catch (Exception e){
                }
                JSONArray categoryJsonArray = null;
                try {
                    categoryJsonArray = jsonObject.getJSONArray("scategories");
                }
                catch(Exception e){
                }
                if(categoryJsonArray != null) {
                    try {
                        for (int i = 0; i < categoryJsonArray.length(); i++) {
                            randomList.add(categoryJsonArray.getString(i));

                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

                // from startPos on, every even slot also takes one of the extra categories
                try {
                    // Example with startPos 3, main categories c0 to c5 and extras s0 and s1: the
                    // order is c0 c1 c2 c3 s0 c4 c5. Position 3 is odd, so no extra is placed
                    // there, and s1 is left out because no later even position remains.
                    for (int i = 0; i < categoryJson.length(); i++) {
                        if (i >= startPos) {
                            try {
                                if (i % 2 == 0 && j < randomList.size()) {
                                    filterList.add(randomList.get(j));
                                    normalAdIndexList.add(filterList.size() - 1);
                                    j++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        filterList.add(categoryJson.getString(k));
                        k++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These category rows feed the plain category rows (type 3), whose order in the
                // feed is the order this query returns.
                ArrayList<Category> categoryArrayList = homeDb.selectCategories(filterList);
                // the recipe page's "Explore recipes" row offers these categories
                ((MainActivity) getActivity()).exploreCategories = categoryArrayList;

                // Closed before the banner and category-list parsing, because that parsing uses
                // the separate clearables database.
                homeDb.close();

                // viewtype and viewref grow in step: at each feed position, viewtype holds a
                // row-type code and viewref holds an index into the list that type reads from.
                // itemcount counts the rows added.
                ArrayList<Integer> viewtype = new ArrayList<>();
                ArrayList<Integer> viewref = new ArrayList<>();
                // categoryCount is the number of database categories. categoryIndex is set later
                // to the number of category lists, and the sum of the two decides how long the
                // main loop runs.
                int categoryCount = categoryArrayList.size();
                int categoryIndex = 0;

                int itemcount = 0;

                JSONArray heroesList2;
                try{
                    // sheroes is preferred and heroes is the fallback. When neither exists,
                    // heroesList is cleared, even if the grid data supplied heroes, and the
                    // exception skips the hero row.
                    try{
                        heroesList2 = jsonObject.getJSONArray("sheroes");
                    }
                    catch (Exception e){
                        try {
                            heroesList2 = jsonObject.getJSONArray("heroes");
                            e.printStackTrace();
                        }
                        catch (Exception e2){
                            heroesList = null;
                            throw e2;
                        }
                    }
                    // When the grid data already supplied heroes, the home heroes are added after
                    // them in the same array; otherwise the home array is used alone.
                    if(heroesList!=null){
                        for(int i=0; i<heroesList2.length();i++){
                            heroesList.put(heroesList2.get(i));
                        }
                    }
                    else{
                        heroesList = heroesList2;
                    }

                    // Walking backwards means that removing entry i never shifts an entry that has
                    // not been checked yet.
                    for(int i = heroesList.length()-1; i>=0;i--){

                        Log.d("heroVals",heroesList.getJSONObject(i).getString("name"));

                        try{
                           String flag =  heroesList.getJSONObject(i).getString("premiumflag");
                           // A hero stays when its flag is missing, empty or all; premium requires
                           // a premium or referral user; nonpremium requires neither; nonadfree
                           // also requires no remove-ads purchase. Any other flag removes it.
                           if(flag!=null && !flag.isEmpty() && !flag.equals("all")){
                              if(flag.equals("premium") && (BaseValues.premium||BaseValues.referalPremium)){

                              }
                              else if(flag.equals("nonpremium") && !(BaseValues.premium||BaseValues.referalPremium) ){

                              }
                              else if(flag.equals("nonadfree") && !(BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP) ){

                              }
                              else{
                                  //remove this one
                                  heroesList.remove(i);
                              }

                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    try{
                        // With an empty list, nextInt(0) throws and the earlier name is kept.
                        // Example of the clean-up: a name like Mom's Pie-2 becomes Moms Pie.
                        randomHeroName = heroesList.getJSONObject(new Random().nextInt(heroesList.length())).getString("name");
                        randomHeroName = randomHeroName.replaceAll("[^A-Za-z ]", "");
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                    // The string form of a JSONArray is never empty (an empty one prints as []),
                    // so the hero row (type 11) is added whenever heroesList is not null.
                    if(!heroesList.toString().isEmpty()){
                        viewtype.add(11);
                        viewref.add(0);
                        itemcount++;

                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                // get topchip banner
                JSONArray topchipJson = null;
                try{
                    try{
                        // stopChips is preferred and topChips is the fallback. If both are
                        // missing, the exception skips the chip row and leaves topchipJson null
                        // for the adapter.
                        topchipJson = jsonObject.getJSONArray("stopChips");
                    }
                    catch(Exception e){
                        topchipJson =jsonObject.getJSONArray("topChips");
                        e.printStackTrace();
                    }

                    if(topchipJson != null && !topchipJson.toString().isEmpty()) {

                        itemcount++;

                        viewtype.add(12);
                        viewref.add(0);

                    }

                    // Takes over the name only when the random pick was 1; an empty chip array
                    // throws inside the silent catch and the hero name stays.
                    if(random==1){
                        try{
                            randomHeroName = topchipJson.getJSONObject(new Random().nextInt(topchipJson.length())).getString("name");
                            randomHeroName = randomHeroName.replaceAll("[^A-Za-z ]", "");
                        }
                        catch(Exception e){
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }



                // homeBannerList feeds the banner rows (type 4); docked banners are later inserted
                // into this same list.
                ArrayList <Banner> homeBannerList = new ArrayList<>();
                ArrayList<Banner> dockedBanner = new ArrayList<>();
                int homeBannerCount = 0;

                try {
                    JSONArray bannerJson = jsonObject.getJSONArray("banners");
                    if(bannerJson != null) {
                        for (int i = 0; i < bannerJson.length(); i++) {
                            JSONObject newObject;
                            Banner newBanner;
                            try {

                                newObject = bannerJson.getJSONObject(i);
                                newBanner = new Banner();
                                // category and img are required: if either is missing, the entry
                                // is skipped. displayflag, premiumflag and name are optional.
                                newBanner.setDbName(newObject.getString("category"));
                                newBanner.setImgUrl(newObject.getString("img"));

                                try {
                                    if (newObject.has("displayflag") && newObject.getString("displayflag") != null) {
                                        if (newObject.getString("displayflag").equals("false")) {
                                            newBanner.setDisplayTextFalse(true);
                                        }

                                    }
                                } catch (Exception e) {
                                }

                                try {
                                if (newObject.has("premiumflag") && newObject.getString("premiumflag") != null &&
                                        !newObject.getString("premiumflag").isEmpty()) {
                                    newBanner.setDisplayType(newObject.getString("premiumflag"));
                                    }
                                }
                                catch (Exception e){

                                }

                                try {
                                    newBanner.setName(newObject.getString("name"));
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            try {
                                // The same visibility rule as for heroes, except that banners are
                                // kept rather than removed. If the check throws, the banner is
                                // kept.
                                if (newBanner.getDisplayType() != null && !newBanner.getDisplayType().isEmpty() && !newBanner.getDisplayType().equals("all")) {
                                    if ((newBanner.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                            || (newBanner.getDisplayType().equals("nonpremium") && !(BaseValues.premium || BaseValues.referalPremium))
                                            || (newBanner.getDisplayType().equals("nonadfree") && !(BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP))) {
                                        homeBannerList.add(newBanner);
                                    }
                                } else {
                                    homeBannerList.add(newBanner);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                homeBannerList.add(newBanner);
                            }

                        }
                        homeBannerCount = homeBannerList.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<CatList> categoryList = new ArrayList<>();

                try {
                    // Each category list becomes one type 13 row. An entry needs a deeplink and a
                    // children array, and is dropped when none of its children survive the
                    // filters.
                    JSONArray categoryListJson = jsonObject.getJSONArray("categoryList");
                    if(categoryListJson !=null) {
                        for (int i = 0; i < categoryListJson.length(); i++) {
                            JSONObject newObject;
                            CatList newCategory;
                            try {
                                newObject = categoryListJson.getJSONObject(i);
                                newCategory = new CatList();

                                try {
                                    newCategory.setDbName(newObject.getString("deeplink"));
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                    continue;
                                }

                                try {
                                    if (newObject.has("displayflag") && newObject.getString("displayflag") != null) {
                                        if (newObject.getString("displayflag").equals("false")) {
                                            newCategory.setDisplayTextFalse(true);
                                        }

                                    }
                                } catch (Exception e) {

                                }

                                try {
                                    if (newObject.has("premiumflag") && newObject.getString("premiumflag") != null &&
                                            !newObject.getString("premiumflag").isEmpty()) {
                                        newCategory.setDisplayType(newObject.getString("premiumflag"));
                                    }
                                } catch (Exception e) {

                                }

                                try {
                                    newCategory.setName(newObject.getString("name"));

                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                                JSONArray arrChildren = newObject.getJSONArray("children");
                                ArrayList<Category> newSubCatArrayList = new ArrayList<>();
                                // Opened for each entry to look up follow state and closed after
                                // that entry's children. An exception in between skips the close
                                // for that entry.
                                baseValues.db_sqlite_operations_clearables.openReadable();
                                if(arrChildren != null) {
                                    for (int childIndex = 0; childIndex < arrChildren.length(); childIndex++) {
                                        JSONObject newChildObject = arrChildren.getJSONObject(childIndex);

                                        Category newSubCategory = new Category();

                                        try {
                                            newSubCategory.setDbname(newChildObject.getString("category"));
                                            newSubCategory.setName(newChildObject.getString("name"));
                                            newSubCategory.setImgUrl(newChildObject.getString("images"));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }

                                        try {
                                            // Follow state comes from the clearables database and
                                            // is keyed by the child's category name.
                                            newSubCategory.setFollowing(baseValues.db_sqlite_operations_clearables.isFollowing(newSubCategory.getDbname()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try{
                                            // A recipeCount of 12, for example, becomes 12
                                            // followed by a space and the localized recipes
                                            // string. A missing or empty count gives an empty
                                            // label.
                                            if(!newChildObject.getString("recipeCount").isEmpty()){
                                                newSubCategory.setCount(newChildObject.getString("recipeCount")+" "+getString(R.string.recipes));
                                            }
                                            else{
                                                newSubCategory.setCount("");
                                            }
                                        }
                                        catch(Exception e){
                                            newSubCategory.setCount("");
                                        }

                                        try {
                                            if (newChildObject.has("displayflag") && newChildObject.getString("displayflag") != null) {
                                                if (newChildObject.getString("displayflag").equals("false")) {
                                                    newSubCategory.setDisplayTextFalse(true);
                                                }

                                            }
                                        } catch (Exception e) {

                                        }
                                        try {
                                            if (newChildObject.has("premiumflag") && newChildObject.getString("premiumflag") != null &&
                                                    !newChildObject.getString("premiumflag").isEmpty()) {
                                                // In the second category list only (i is 1), any
                                                // flagged child becomes newCategoryPremium when none
                                                // of the five purchase preferences is set. The
                                                // filter below then shows it to every user who is
                                                // neither premium nor referral premium.
                                                if(i==1 && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased",false)

                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed",false)
                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed",false)
                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false)
                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest",false)){
                                                    newSubCategory.setDisplayType("newCategoryPremium");
                                                }
                                                else{
                                                    newSubCategory.setDisplayType(newChildObject.getString("premiumflag"));
                                                }
                                            }
                                        } catch (Exception e) {

                                        }


                                        try {
                                            if (newSubCategory.getDisplayType() != null && !newSubCategory.getDisplayType().isEmpty() &&
                                                    !newSubCategory.getDisplayType().equals("all")){
                                                // newCategoryPremium is accepted here in addition to
                                                // the shared rule; children with any other flag
                                                // value are dropped.
                                                if (( newSubCategory.getDisplayType().equals("premium") && ( BaseValues.premium || BaseValues.referalPremium))
                                                || (newSubCategory.getDisplayType().equals("newCategoryPremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                                || (newSubCategory.getDisplayType().equals("nonpremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                                || (newSubCategory.getDisplayType().equals("nonadfree") && !(BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP))){
                                                    newSubCatArrayList.add(newSubCategory);
                                                }
                                            } else {
                                                newSubCatArrayList.add(newSubCategory);
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            newSubCatArrayList.add(newSubCategory);
                                        }

                                    }
                                }
                                baseValues.db_sqlite_operations_clearables.close();

                                // The list's own flag is checked only after at least one child
                                // survived, so a list with no visible children is dropped whatever
                                // its flag says.
                                if (newSubCatArrayList.size() > 0) {
                                    newCategory.setChildCatArrayList(newSubCatArrayList);

                                    try {
                                        if (newCategory.getDisplayType() != null && !newCategory.getDisplayType().isEmpty() && !newCategory.getDisplayType().equals("all")){
                                            if (( newCategory.getDisplayType().equals("premium") && ( BaseValues.premium || BaseValues.referalPremium))
                                                    || (newCategory.getDisplayType().equals("nonpremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                                    || (newCategory.getDisplayType().equals("nonadfree") && !(BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP))){
                                                categoryList.add(newCategory);
                                            }
                                        } else {
                                            categoryList.add(newCategory);
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        categoryList.add(newCategory);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }

                        // The number of category lists found; with it, the main loop gets one
                        // extra pass for each list.
                        categoryIndex = categoryList.size();
                        try {
                            // The first list is read even when random is not 2, so a missing first
                            // list only logs a stack trace.
                            int categoryShowIndex = categoryList.get(0).getChildCatArrayList().size();
                            if(random==2){
                                randomHeroName = categoryList.get(0).getChildCatArrayList().get(new Random().nextInt(categoryShowIndex)).getName();
                                randomHeroName = randomHeroName.replaceAll("[^A-Za-z ]", "");
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<BannerList> mainBannerList = new ArrayList<>();
                int bannerListCount = 0;
                try{
                    JSONArray bannerArray = jsonObject.getJSONArray("bannerList");
                    if(bannerArray != null) {
                        for (int i = 0; i < bannerArray.length(); i++) {
                            JSONObject newBannerObject;
                            BannerList bannerEntry;
                            try {
                                newBannerObject = bannerArray.getJSONObject(i);
                                bannerEntry = new BannerList();
                                // deeplink is required here, and its absence skips the entry.
                                // Banner-list children get no recipe count and no follow state,
                                // unlike the category lists.
                                bannerEntry.setDbName(newBannerObject.getString("deeplink"));
                                try {
                                    if (newBannerObject.has("displayflag") && newBannerObject.getString("displayflag") != null) {
                                        if (newBannerObject.getString("displayflag").equals("false")) {
                                            bannerEntry.setDisplayTextFalse(true);
                                        }

                                    }
                                } catch (Exception e) {

                                }

                                try {
                                    if (newBannerObject.has("premiumflag") && newBannerObject.getString("premiumflag") != null &&
                                            !newBannerObject.getString("premiumflag").isEmpty()) {
                                        bannerEntry.setDisplayType(newBannerObject.getString("premiumflag"));
                                    }
                                } catch (Exception e) {

                                }

                                try {
                                    bannerEntry.setName(newBannerObject.getString("name"));
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }

                                JSONArray arrChildren = newBannerObject.getJSONArray("children");
                                ArrayList<Category> newSubCatArrayList = new ArrayList<>();
                                if(arrChildren != null) {
                                    for (int childIndex = 0; childIndex < arrChildren.length(); childIndex++) {
                                        JSONObject newChildObject = arrChildren.getJSONObject(childIndex);

                                        Category newSubCategory = new Category();

                                        try {
                                            newSubCategory.setDbname(newChildObject.getString("category"));
                                            newSubCategory.setName(newChildObject.getString("name"));
                                            newSubCategory.setImgUrl(newChildObject.getString("images"));


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }

                                        try {
                                            if (newChildObject.has("displayflag") && newChildObject.getString("displayflag") != null) {
                                                if (newChildObject.getString("displayflag").equals("false")) {
                                                    newSubCategory.setDisplayTextFalse(true);
                                                }

                                            }
                                        } catch (Exception e) {

                                        }
                                        try {
                                            if (newChildObject.has("premiumflag") && newChildObject.getString("premiumflag") != null &&
                                                    !newChildObject.getString("premiumflag").isEmpty()) {
                                                // In the first banner list only (i is 0), flagged
                                                // children become newBannerPremium for users with
                                                // none of the purchase preferences, so non-premium
                                                // users see them.
                                                if(i==0 && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased",false)

                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed",false)
                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed",false)
                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false)
                                                        && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest",false)){
                                                    newSubCategory.setDisplayType("newBannerPremium");
                                                }
                                                else{
                                                    newSubCategory.setDisplayType(newChildObject.getString("premiumflag"));
                                                }
                                            }
                                        } catch (Exception e) {

                                        }

                                        try {

                                            if (newSubCategory.getDisplayType() != null && !newSubCategory.getDisplayType().isEmpty() && !newSubCategory.getDisplayType().equals("all")){
                                                if ((newSubCategory.getDisplayType().equals("premium") && ( BaseValues.premium || BaseValues.referalPremium))
                                                        || (newSubCategory.getDisplayType().equals("newBannerPremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                                        || (newSubCategory.getDisplayType().equals("nonpremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                                        || (newSubCategory.getDisplayType().equals("nonadfree") && !(BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP))){
                                                    newSubCatArrayList.add(newSubCategory);
                                                }
                                            } else {
                                                newSubCatArrayList.add(newSubCategory);
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            newSubCatArrayList.add(newSubCategory);
                                        }

                                    }
                                }
                                // As with category lists, a banner list is kept only if at least
                                // one child survives and its own flag allows it.
                                if (newSubCatArrayList.size() > 0) {
                                    bannerEntry.setChildCatArrayList(newSubCatArrayList);
                                    try {
                                        if (bannerEntry.getDisplayType() != null && !bannerEntry.getDisplayType().isEmpty() && !bannerEntry.getDisplayType().equals("all")){
                                            if (( bannerEntry.getDisplayType().equals("premium") && ( BaseValues.premium || BaseValues.referalPremium))
                                                    || (bannerEntry.getDisplayType().equals("nonpremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                                    || (bannerEntry.getDisplayType().equals("nonadfree") && !((BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP)))){
                                                mainBannerList.add(bannerEntry);
                                            }
                                        } else {
                                            mainBannerList.add(bannerEntry);
                                        }
                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                        mainBannerList.add(bannerEntry);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        // Moves the last banner list to the front: A, B, C becomes C, A, B.
                        Collections.rotate(mainBannerList, 1);
                        bannerListCount = mainBannerList.size();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                // 1 when the number of banner lists is odd. After all banner lists are used,
                // banners then appear only on passes whose index has this parity.
                int bannerParity = bannerListCount % 2 != 0 ? 1 : 0;

                // interleave the new grid categories (15) and banner lists (16)
                try {
                    // Example with three grid banner lists and two grid category lists: even
                    // passes take banner lists and odd passes take category lists, giving B0 C0 B1
                    // C1 B2. When one kind runs out, the other fills the remaining passes in
                    // order.
                    int maxCount = Math.max(newCatList != null ? newCatList.size() : 0, newBannerList != null ? newBannerList.size() : 0);
                    int newCatIndex = 0, newBannerIndex = 0;
                    for (int i = 0; i < maxCount * 2; i++) {
                        try {
                            // viewref holds the index into newCatList or newBannerList, the two
                            // grid lists that are also passed to the adapter.
                            if (i % 2 != 0 && newCatList != null && newCatIndex < newCatList.size()) {
                                itemcount++;
                                viewtype.add(15);
                                viewref.add(newCatIndex);
                                Log.d("shuffleData", newCatList.get(newCatIndex).getName() + " ,categoryIndex: " + newCatIndex);
                                newCatIndex++;
                            } else if (i % 2 == 0 && newBannerList != null && newBannerIndex < newBannerList.size()) {
                                itemcount++;
                                viewtype.add(16);
                                viewref.add(newBannerIndex);
                                newBannerIndex++;
                            } else if (newCatList != null && newCatIndex < newCatList.size()) {
                                itemcount++;
                                viewtype.add(15);
                                viewref.add(newCatIndex);
                                Log.d("shuffleData", newCatList.get(newCatIndex).getName() + " ,categoryIndex: " + newCatIndex);
                                newCatIndex++;
                            } else if (newBannerList != null && newBannerIndex < newBannerList.size()) {
                                itemcount++;
                                viewtype.add(16);
                                viewref.add(newBannerIndex);
                                newBannerIndex++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int bannerListIndex = 0, categoryRowIndex = 0, catListIndex = 0, bannerIndex = 0, nativeAdIndex = 0;
                // One pass per database category and per category list, stopping early once
                // itemcount goes past BaseValues.homelimit. The check runs only at the start of a
                // pass, so the last pass can add several rows beyond the limit.
                for (int i = 0; i < categoryCount + categoryIndex && itemcount <= BaseValues.homelimit; i++) {
                    // The second pass puts a type 145 row where a banner list would go. The banner
                    // lists are not lost: they move one pass later.
                    if (i == 1) {
                        itemcount++;
                        viewtype.add(145);
                        viewref.add(0);
                    } else if (bannerListIndex < bannerListCount) {
                        itemcount++;
                        viewtype.add(14);
                        viewref.add(bannerListIndex);
                        bannerListIndex++;
                    }
                    // Category lists (13) come first; after they run out, each pass uses the next
                    // database category row (3).
                    if (catListIndex < categoryIndex) {
                        viewtype.add(13);
                        viewref.add(catListIndex);
                        catListIndex++;
                        itemcount++;
                    } else {
                        viewtype.add(3);
                        viewref.add(categoryRowIndex);
                        categoryRowIndex++;
                        itemcount++;
                    }
                    // Example with two banner lists, one category list, three database categories
                    // and three banners: pass 0 gives 14, 13, 4; pass 1 gives 145, 3, 17, 4; pass
                    // 2 gives 14, 3, 4; pass 3 gives only 3.
                    if (bannerIndex < homeBannerCount && (bannerListIndex != bannerListCount || i % 2 == bannerParity)) {
                        // The native ad row (17) goes just before the second and the fourth
                        // banner, and only for users without premium or remove-ads.
                        if ((bannerIndex == 1 || bannerIndex == 3) && !BaseValues.premium && !BaseValues.removeads_IAP) {
                            itemcount++;
                            viewtype.add(17);
                            viewref.add(nativeAdIndex);
                            nativeAdIndex++;
                            Log.d("HomeFragment", "Added banner native ad");
                        }
                        itemcount++;
                        viewtype.add(4);
                        viewref.add(bannerIndex);
                        bannerIndex++;
                    }
                }

                //get docked banner
                boolean footerAdded = false;
                try{
                    // When dockedbanners is missing, the exception skips this block and the footer
                    // is added further down without a viewref entry.
                    JSONArray dockedBannerJson = jsonObject.getJSONArray("dockedbanners");
                    int dockedCount = 0;
                    if(dockedBannerJson != null) {
                        for (int i = 0; i < dockedBannerJson.length(); i++) {
                            JSONObject newDocObject;
                            Banner newDocBanner;
                            try {
                                newDocObject = dockedBannerJson.getJSONObject(i);
                                newDocBanner = new Banner();
                                // img and category are required; a docked banner without either is
                                // skipped before the visibility filter runs.
                                newDocBanner.setImgUrl(newDocObject.getString("img"));
                                newDocBanner.setDbName(newDocObject.getString("category"));

                                try {
                                    if (newDocObject.has("displayflag") && newDocObject.getString("displayflag") != null) {
                                        if (newDocObject.getString("displayflag").equals("false")) {
                                            newDocBanner.setDisplayTextFalse(true);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (newDocObject.has("premiumflag") && newDocObject.getString("premiumflag") != null &&
                                            !newDocObject.getString("premiumflag").isEmpty()) {
                                        newDocBanner.setDisplayType(newDocObject.getString("premiumflag"));
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    newDocBanner.setName(newDocObject.getString("name"));
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            try {
                                if (newDocBanner.getDisplayType() != null &&  !newDocBanner.getDisplayType().isEmpty() && !newDocBanner.getDisplayType().equals("all")){
                                    if (( newDocBanner.getDisplayType().equals("premium") && ( BaseValues.premium || BaseValues.referalPremium))
                                            || (newDocBanner.getDisplayType().equals("nonpremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                            || (newDocBanner.getDisplayType().equals("nonadfree") && !(BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP))){
                                        dockedBanner.add(newDocBanner);
                                    }
                                } else {
                                    dockedBanner.add(newDocBanner);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dockedBanner.add(newDocBanner);
                            }

                        }
                        // One more than the number of banners kept, so an empty array still gives
                        // one pass, and that pass adds only the footer.
                        dockedCount = dockedBanner.size() + 1;
                    }
                    if (dockedCount > 0) {
                        // the last slot is the docked footer (444); it has no banner, so the
                        // lookup past the end of dockedBanner ends the loop there
                        try {
                            for (int i = 0; i < dockedCount; i++) {
                                itemcount++;
                                if (i == dockedCount - 1) {
                                    viewtype.add(444);
                                    footerAdded = true;
                                } else {
                                    viewtype.add(4);
                                }
                                viewref.add(bannerIndex);
                                // Docked banners are inserted at the current banner position,
                                // which pushes unused home banners back. Example: banners H0 H1 H2
                                // with two used and docked D0 give H0 H1 D0 H2, with D0 at index
                                // 2.
                                homeBannerList.add(bannerIndex, dockedBanner.get(i));
                                bannerIndex++;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                catch (Exception e){
                }
                // Adds the footer when the docked block did not, so the feed always ends with one
                // type 444 row.
                if (!footerAdded) {
                    try {
                        viewtype.add(444);
                        itemcount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Keeps itemcount from going above the number of row types actually recorded; a
                // smaller count is left as it is.
                if (viewtype.size() != itemcount && viewtype.size() < itemcount) {
                    itemcount = viewtype.size();
                }

                int screenWidthDp = 0;
                LayoutInflater inflater;
                try {
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                    int heightPixels = displayMetrics.heightPixels;
                    float density = displayMetrics.density;
                    // Width in dp, rounded: for example 1080 pixels at density 2.75 is about
                    // 392.7, so 393.
                    screenWidthDp = Math.round(displayMetrics.widthPixels / density);
                    inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                } catch (Exception e) {
                    e.printStackTrace();
                    inflater = null;
                }
                float screenWidth;
                try {
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                } catch (Exception e) {
                    e.printStackTrace();
                    // 1280 pixels is used as the width when the resources cannot be reached.
                    screenWidth = 1280.0F;
                }
                // Built on the pool thread, so the adapter constructor must not touch views. The
                // nulls fill constructor slots that home does not use.
                homeAdapter = new HomeAdapter(heroesList, topchipJson, categoryArrayList, homeBannerList, itemcount, viewtype, viewref,
                        null, null, null, null, getActivity().getSupportFragmentManager(), imageLoader, inflater, screenWidthDp,
                        getContext(), getActivity(), false, screenWidth, categoryList, mainBannerList, null, articleBannerList,
                        NavHostFragment.findNavController(HomeFragment.this), newCatList, newBannerList);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception that escapes the steps above, including the thrown empty-home
                // cases, marks the build failed and leaves homeAdapter as it was.
                loadFailed = true;
            }
            try {
                Log.d("HomeFragment", "loadFailed: " + loadFailed);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // Runs on the UI thread. Only a successful build changes the recycler; a failed
                // one leaves the previous adapter, if there is one, in place.
                if (!loadFailed) {
                    if (imageLoaderScrollListener != null)
                        recyclerView.removeOnScrollListener(imageLoaderScrollListener);
                    imageLoaderScrollListener = new ImageLoaderScrollListener(imageLoader, true, true);
                    recyclerView.addOnScrollListener(imageLoaderScrollListener);
                    // Scrolling down (positive dy) and scrolling up (negative dy) send different
                    // hint states to MainActivity; a zero dy does nothing.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if(dy>0){
                                try{
                                    ((MainActivity) getActivity()).updateScrollHint(true, false,true);
                                }catch(Exception e){e.printStackTrace();}
                            }
                            else if(dy<0 ){
                                try{
                                    ((MainActivity) getActivity()).updateScrollHint(false, false,true);
                                }catch(Exception e){e.printStackTrace();}
                            }

                        }
                    });
                    // Replaces any adapter from an earlier build, so a refresh swaps the whole
                    // list at once.
                    recyclerView.setAdapter(homeAdapter);

                    progressWheel.setVisibility(View.GONE);

                    try {
                        // mNewAppLoad is cleared before the fetches, so this startup group runs
                        // once per process, on the first successful build made while online.
                        if (BaseValues.mNewAppLoad && BaseValues.isOnline(getActivity(), true)) {
                            BaseValues.mNewAppLoad = false;

                            // The search tip preference is turned off when the tip is still due
                            // and the app load count is not 2.
                            if (BaseValues.showToolTip("search") && BaseValues.total_appload != 2) {
                                BaseValues.prefs.edit().putBoolean("showSearchTip", false).apply();
                            }

                            // The activity's fetch task can be executed only once, and the cleared
                            // mNewAppLoad flag keeps this call from repeating.
                            try {
                                ((MainActivity) getActivity()).fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try{
                                String cacheImage = BaseValues.deeplinkUrlPrefix;
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }

                            try {
                                ((MainActivity) getActivity()).fetchSearchKeywords();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                ((MainActivity) getActivity()).fetchRemoteConfig();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                ((MainActivity) getActivity()).checkReferral();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The only caller of fetchAdConfig.
                                fetchAdConfig();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Offline on a new app load, mNewAppLoad stays true, so the snackbar can
                        // come back on each successful build until an online build clears the
                        // flag.
                        if ((BaseValues.mNewAppLoad && !BaseValues.isOnline(getActivity(), true))) {
                            ArrayList<Category> offlineCategories = baseValues.db_sqlite_operations_logs.selectALLOfflineCats();
                            if (offlineCategories != null && offlineCategories.size() > 0) {
                                Snackbar snackbar =
                                        Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.View_offline), Snackbar.LENGTH_LONG);

                                snackbar.setAction(R.string.View, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The navigation-component route fades between
                                            // screens. The older route swaps
                                            // OfflineCategoriesFragment into frame_container with
                                            // a slide and adds it to the back stack under the
                                            // offline title.
                                            if (BaseValues.newTransition) {
                                                navController.navigate(R.id.offlineFragmentDestination,null,new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                                OfflineCategoriesFragment offlineCategoriesFragment = new OfflineCategoriesFragment();
                                                try {
                                                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                            android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                fragmentTransaction.replace(R.id.frame_container, offlineCategoriesFragment);
                                                fragmentTransaction.addToBackStack(getString(R.string.offline_title));
                                                fragmentTransaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                            // Shows the up arrow and sets the offline title,
                                            // because the offline screen does not come through
                                            // onResume here.
                                            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                getActivity().setTitle(getString(R.string.offline_title));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                snackbar.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    try{
                        // Saved only on a successful build, so a failed build keeps the name
                        // stored before it.
                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("randomHeroName",randomHeroName).apply();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                else{
                    // The network ad counter is updated and the wheel stays visible while the
                    // network request below tries to recover.
                    try{
                        ((MainActivity)getActivity()).checkNetworkAdCounter("home page");
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    progressWheel.setVisibility(View.VISIBLE);
                }

                // Asks the network when this build failed, or once per process after the first
                // good build. For example, a stored version of 7 adds hversion=7 to the query.
                if(loadFailed || !homeLoaded) {
                    String urlString = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                    urlString = urlString + "?page=home&type=home";
                    if (currentVersion != null && !currentVersion.isEmpty()) {
                        urlString = urlString + "&hversion=" + currentVersion;
                    }
                    urlString = urlString + baseValues.append_UrlParameters();
                    // failed tells requestHomeData whether to rebuild and retry, or to rebuild
                    // only once for new content.
                    requestHomeData(urlString, currentVersion, loadFailed);
                    // Set before any response arrives, so later successful builds in the process
                    // skip the request even if this one fails.
                    if(!loadFailed)
                        homeLoaded = true;
                }



            } catch (Exception e) {
                e.printStackTrace();
                // Only a failure in the post-build steps gets here; the dialog needs an attached
                // activity to build.
                if (getActivity() != null) {
                    AlertDialog alert = buildNoConnectionDialog();
                    alert.show();
                }
            }
        }
    }

    /**
     * Downloads home data, stores it in the database when its version differs from the local one,
     * then decides whether to rebuild the feed, retry or show the no-connection dialog.
     */
    private void requestHomeData(String url,final String currentVersion, final boolean failed) {

        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    Log.d("asyncExecute", "Success");
                    String response = new String(responseBody);
                    ArrayList<Category> categoryArrayList = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray;

                    // A response with the same version as the local data returns at once: nothing
                    // is stored, nothing is rebuilt and the wheel is left as it is.
                    String current_version = jsonObject.getString("version");
                    if(currentVersion != null && current_version.equals(currentVersion) )
                        return;
                    try {
                        BaseValues.logAnalytics("New homepage version",""+current_version,"Language- "+BaseValues.selected_language+" Country- "+BaseValues.simcountry,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The home object is required: if it is missing, the exception ends processing
                    // before anything is written.
                    JSONObject home_detail = jsonObject.getJSONObject("home");
                    JSONArray listJsonArrayOriginal = null;
                    jsonArray = null;
                    try{
                        // category and scategory are both optional and end up in one list. Entries
                        // missing category, name or recipes are skipped one at a time.
                        jsonArray = jsonObject.getJSONArray("category");
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        listJsonArrayOriginal = jsonObject.getJSONArray("scategory");
                    }
                    catch(Exception e){
                    }
                    JSONArray scatArray = null;
                    try {
                        // Without recipelist, an empty list goes to selectMissingRecipes.
                        scatArray = jsonObject.getJSONArray("recipelist");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            Category category = new Category();
                            try {
                                category.setDbname(c.getString("category"));
                                category.setName(c.getString("name"));
                                category.setRecipelist(c.getString("recipes"));

                                categoryArrayList.add(category);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (listJsonArrayOriginal != null) {

                        try {
                            for (int j = 0; j < listJsonArrayOriginal.length(); j++) {
                                JSONObject d = listJsonArrayOriginal.getJSONObject(j);
                                Category category = new Category();
                                try{
                                    category.setDbname(d.getString("category"));
                                    category.setName(d.getString("name"));
                                    category.setRecipelist(d.getString("recipes"));
                                    categoryArrayList.add(category);
                                }
                                catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }




                    // The writes are done in this order on one open connection: home record with
                    // version and language, then categories, then the recipe lookup, then close.
                    homeDb.openWritable();
                    homeDb.insertHome(home_detail, current_version,BaseValues.selected_language);

                    homeDb.insertCategory(categoryArrayList);

                    ArrayList<String> recipeList = new ArrayList<>();
                    try{
                        for (int i = 0; i < scatArray.length(); i++) {
                            recipeList.add(scatArray.getString(i));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    homeDb.selectMissingRecipes(recipeList);
                    homeDb.close();

                    // A failed local build is rebuilt at most twice, counted by retryCount. When
                    // the count has reached 2, the dialog is shown whatever failed is. After a
                    // good build, the first new version rebuilds once with a snackbar.
                    if (failed && retryCount < 2) {
                        try {
                            retryCount++;
                            new HomeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(retryCount >=2){

                        // The wheel is hidden before the dialog, so the screen does not keep
                        // spinning behind it.
                        progressWheel.setVisibility(View.GONE);

                        AlertDialog alert = buildNoConnectionDialog();
                        alert.show();
                    }
                    else if(firstLoad){
                        // Cleared before rebuilding. homeLoaded is already true by then, so the
                        // rebuild's onPostExecute does not send another request unless that build
                        // fails.
                        firstLoad = false;
                        try {
                            Snackbar.make(((MainActivity)getActivity()).rootLayout, R.string.new_content, Snackbar.LENGTH_LONG).show();
                            try{
                                new HomeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // A network failure matters only when the local build also failed; after a
                    // good local build, the stored feed stays on screen.
                    if (failed) {
                        progressWheel.setVisibility(View.GONE);

                        // The dialog appears only when the device is offline; a server error while
                        // online just hides the wheel.
                        if (!BaseValues.isOnline(getActivity(), true)) {
                            AlertDialog alert = buildNoConnectionDialog();
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    /**
     * Fetches the home article list and puts it in the static articleBannerList, then gives it to
     * the adapter if both exist.
     */
    public class ArticlesFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... sync) {

            try {
                // The base address is kept Base64-encoded and decoded at run time; the shared
                // parameters and the home banner location are added after it.
                String urlString = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbG9vcHlkYXRhLnBocD9hamF4", Base64.DEFAULT));
                urlString = urlString + baseValues.append_UrlParameters();
                urlString = urlString + "&bannerlocation=home";
                // The request is made with the client from get_syncObj. onPostExecute reads
                // articleBannerList right after doInBackground returns, so the adapter gets the
                // list only if this handler has run by then.
                baseValues.get_syncObj().get(getActivity(), urlString, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        JSONArray jArray;
                        try {
                            String response = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(response);
                            try{
                                // The raw response is cached before the articles array is read, so
                                // a response without articles still counts as cached in
                                // onViewCreated.
                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("homeArticles",response).apply();
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                            // getJSONArray throws when the key is missing, so that case returns
                            // through the catch and leaves the previous article list as it was.
                            jArray = jsonObject.getJSONArray("articles");
                            if (jArray == null) {
                                return;
                            }
                        } catch (Exception ex) {
                            return;
                        }

                        try {
                            // A new list replaces the old one only after the response parsed. Each
                            // child's link is the fixed article prefix followed by its url, and
                            // articles missing url, heading or img are skipped.
                            articleBannerList = new BannerList();
                            articleBannerList.setDbName("articles.example/openurl/");
                            try {
                                articleBannerList.setName(getString(R.string.articles));
                            }
                            catch (Exception e){

                            }

                            ArrayList<Category> childArrayList = new ArrayList<>();

                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject c = jArray.getJSONObject(i);
                                Category category = new Category();

                                try {
                                    category.setDbname("articles.example/openurl/" + c.getString("url"));
                                    category.setName(c.getString("heading"));
                                    category.setImgUrl(c.getString("img"));

                                    childArrayList.add(category);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                            articleBannerList.setChildCatArrayList(childArrayList);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void sync) {
            try {
                // When home has not been built yet, the list waits in the static field, and the
                // next HomeLoadTask passes it to the adapter's constructor.
                if (homeAdapter != null && articleBannerList != null && articleBannerList.getChildCatArrayList().size() > 0) {
                    homeAdapter.setTopBannerList(articleBannerList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores the raw grid response under newGridMainData for HomeLoadTask to read, with no check
     * on its contents. A failure is ignored, and the date seed already saved stops another attempt
     * that day.
     */
    void fetchNewGridData(String url){
        try {

            AsyncHttpClient client = baseValues.get_asyncObj();
            client.get(getActivity(), url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = "";
                    try {
                        response = new String(responseBody);
                        Log.d("newgridData", "data: " + response);
                        // A later response overwrites any earlier one; the next build parses
                        // whatever is stored at that moment.
                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("newGridMainData", response).apply();
                    }catch (Exception e) {
                        Log.d("thepremiumval", "error val: "+e.getMessage());
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /*
     dialog that shown when there is no internet and user is trying to load categories,
    retry ,exit ,cancel from dialog
    */
    public AlertDialog buildNoConnectionDialog() {
        // Each press of retry while offline builds and shows a new copy of this same dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Cancelable, so back or a tap outside runs the cancel listener below instead of either
        // button.
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.no_connection));
        builder.setMessage(getString(R.string.no_internet));
        builder.setPositiveButton(getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            if (!BaseValues.isOnline(getActivity(), true)) {
                                AlertDialog alert = buildNoConnectionDialog();
                                alert.show();
                            } else {
                                // Retry while online clears the retry count and starts a new
                                // build, which can then go through the network path again.
                                retryCount = 0;
                                new HomeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton(getString(com.garvatia.R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // Exit closes the whole host activity, not just the home screen.
                            getActivity().finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        // Cancelling forwards a back press to the activity, which the back callback registered in
        // onCreate may handle.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        return builder.create();
    }

    /**
     * Turns the grid response into banner lists, using the same visibility rules as the home build
     * but without rotating or marking first-list children. It returns null when the text is not
     * JSON or has no bannerList key, and otherwise a list that may be empty.
     */
    ArrayList<BannerList> parseBannerList(String response){
        ArrayList<BannerList> bannerList;
        JSONArray jArray;
        try {
            bannerList = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(response);
            // The null return means there is no grid data, and HomeLoadTask then adds no grid
            // banner rows.
            if(!jsonObject.has("bannerList")){
                return null;
            }
            jArray = jsonObject.getJSONArray("bannerList");
        } catch (Exception ex) {
            return null;
        }

        // Each entry needs a deeplink and a children array; one bad entry is skipped without
        // stopping the loop.
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject c = jArray.getJSONObject(i);
                BannerList bannerDetails = new BannerList();
                ArrayList<Category> categories = new ArrayList<>();
                try {
                    bannerDetails.setDbName(c.getString("deeplink"));
                    try {
                        if (c.has("displayflag") && c.getString("displayflag") != null) {
                            if (c.getString("displayflag").equals("false")) {
                                bannerDetails.setDisplayTextFalse(true);
                            }

                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (c.has("premiumflag") && c.getString("premiumflag") != null &&
                                !c.getString("premiumflag").isEmpty()) {
                            bannerDetails.setDisplayType(c.getString("premiumflag"));
                        }
                    } catch (Exception e) {

                    }

                    try {
                        bannerDetails.setName(c.getString("name"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Children need category, name and images. A child missing any of these is
                    // skipped before its flags are read.
                    JSONArray childrenBanner = c.getJSONArray("children");
                    if(childrenBanner != null) {
                        for (int j = 0; j < childrenBanner.length(); j++) {
                            JSONObject cBannerObject = childrenBanner.getJSONObject(j);
                            Category childBanner = new Category();
                            try {
                                childBanner.setDbname(cBannerObject.getString("category"));
                                childBanner.setName(cBannerObject.getString("name"));
                                childBanner.setImgUrl(cBannerObject.getString("images"));

                                try {
                                    if (cBannerObject.has("displayflag") && cBannerObject.getString("displayflag") != null) {
                                        if (cBannerObject.getString("displayflag").equals("false")) {
                                            childBanner.setDisplayTextFalse(true);
                                        }

                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    if (cBannerObject.has("premiumflag") && cBannerObject.getString("premiumflag") != null &&
                                            !cBannerObject.getString("premiumflag").isEmpty()) {
                                        childBanner.setDisplayType(cBannerObject.getString("premiumflag"));
                                    }
                                } catch (Exception e) {

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                continue;
                            }

                            try {
                                // newBannerPremium passes for non-premium users here too, but only
                                // when the server sends that value, since this parser copies flags
                                // as they are.
                                if (childBanner.getDisplayType() != null && !childBanner.getDisplayType().isEmpty() && !childBanner.getDisplayType().equals("all")){
                                    if (( childBanner.getDisplayType().equals("premium") && ( BaseValues.premium || BaseValues.referalPremium))
                                            || (childBanner.getDisplayType().equals("newBannerPremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                            || (childBanner.getDisplayType().equals("nonpremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                            || (childBanner.getDisplayType().equals("nonadfree") && !(BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP))){
                                        categories.add(childBanner);
                                    }
                                } else {
                                    categories.add(childBanner);
                                }
                            }
                            catch(Exception e){
                                e.printStackTrace();
                                categories.add(childBanner);
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    continue;
                }

                try {
                    // A banner list with no visible children is dropped before its own flag is
                    // checked.
                    if (categories.size() > 0) {
                        bannerDetails.setChildCatArrayList(categories);
                        try {
                            if (bannerDetails.getDisplayType() != null && !bannerDetails.getDisplayType().isEmpty() && !bannerDetails.getDisplayType().equals("all")){
                                if ((bannerDetails.getDisplayType().equals("premium") && ( BaseValues.premium || BaseValues.referalPremium))
                                        || (bannerDetails.getDisplayType().equals("nonpremium") && !( BaseValues.premium || BaseValues.referalPremium))
                                        || (bannerDetails.getDisplayType().equals("nonadfree") && !((BaseValues.premium||BaseValues.referalPremium||BaseValues.removeads_IAP)))){
                                    bannerList.add(bannerDetails);
                                }
                            } else {
                                bannerList.add(bannerDetails);
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            bannerList.add(bannerDetails);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        return bannerList;
    }



    /**
     * Turns the grid response into category lists, using the same visibility rules as the home
     * category lists but without follow state. It returns null when the text is not JSON or has no
     * categoryList key.
     */
    ArrayList<CatList> parseCategoryList(String response){
        ArrayList<CatList> catList;
        JSONArray jArray;
        try {
            catList = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(response);
            if(!jsonObject.has("categoryList")){
                return null;
            }
            jArray = jsonObject.getJSONArray("categoryList");
        } catch (Exception ex) {
            return null;
        }

        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject c = jArray.getJSONObject(i);
                CatList catDetails = new CatList();
                try {
                    // deeplink and children are required. A missing name only logs, and the list
                    // then has no name.
                    catDetails.setDbName(c.getString("deeplink"));
                    try {
                        if (c.has("displayflag") && c.getString("displayflag") != null) {
                            if (c.getString("displayflag").equals("false")) {
                                catDetails.setDisplayTextFalse(true);
                            }

                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (c.has("premiumflag") && c.getString("premiumflag") != null &&
                                !c.getString("premiumflag").isEmpty()) {
                            catDetails.setDisplayType(c.getString("premiumflag"));
                        }
                    } catch (Exception e) {

                    }

                    try {
                        catDetails.setName(c.getString("name"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray childrenBanner = c.getJSONArray("children");
                    ArrayList<Category> categories = new ArrayList<>();
                    if(childrenBanner != null) {
                        for (int j = 0; j < childrenBanner.length(); j++) {
                            JSONObject cBannerObject = childrenBanner.getJSONObject(j);
                            Category childBanner = new Category();
                            try {
                                childBanner.setDbname(cBannerObject.getString("category"));
                                childBanner.setName(cBannerObject.getString("name"));
                                childBanner.setImgUrl(cBannerObject.getString("images"));
                                try {
                                    // A count of 8, for example, becomes 8 followed by a space and
                                    // the localized recipes string; a missing or empty count gives
                                    // an empty label.
                                    if (!cBannerObject.getString("recipeCount").isEmpty()) {
                                        childBanner.setCount(cBannerObject.getString("recipeCount") + " " + getString(R.string.recipes));
                                    } else {
                                        childBanner.setCount("");
                                    }
                                } catch (Exception e) {
                                    childBanner.setCount("");
                                }
                                try {
                                    if (cBannerObject.has("displayflag") && cBannerObject.getString("displayflag") != null) {
                                        if (cBannerObject.getString("displayflag").equals("false")) {
                                            childBanner.setDisplayTextFalse(true);
                                        }

                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    if (cBannerObject.has("premiumflag") && cBannerObject.getString("premiumflag") != null &&
                                            !cBannerObject.getString("premiumflag").isEmpty()) {
                                        // As in the home build, flagged children of the second
                                        // list (i is 1) become newCategoryPremium for users with
                                        // none of the five purchase preferences, so non-premium
                                        // users see them.
                                        if(i==1 && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased",false)

                                                && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed",false)
                                                && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed",false)
                                                && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false)
                                                && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest",false)){
                                            childBanner.setDisplayType("newCategoryPremium");
                                        }
                                        else {
                                            childBanner.setDisplayType(cBannerObject.getString("premiumflag"));
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                continue;
                            }

                            try {

                                // The same rule as in the home build, written the other way round:
                                // no flag, an empty flag or all is kept first, then the premium
                                // cases are checked.
                                if (childBanner.getDisplayType() == null ||  childBanner.getDisplayType().isEmpty() || childBanner.getDisplayType().equals("all")) {
                                    categories.add(childBanner);
                                } else if ((childBanner.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                        || (childBanner.getDisplayType().equals("newCategoryPremium") && !(BaseValues.premium || BaseValues.referalPremium))
                                        || (childBanner.getDisplayType().equals("nonpremium") && !(BaseValues.premium || BaseValues.referalPremium))
                                        || (childBanner.getDisplayType().equals("nonadfree") && !(BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP))) {
                                    categories.add(childBanner);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                categories.add(childBanner);
                            }
                        }
                    }
                    // A list is added only when at least one child survived and its own flag
                    // allows it.
                    if (categories.size() > 0) {
                        catDetails.setChildCatArrayList(categories);
                        try {
                            if (catDetails.getDisplayType() == null ||  catDetails.getDisplayType().isEmpty() || catDetails.getDisplayType().equals("all")) {
                                catList.add(catDetails);
                            } else if ((catDetails.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                    || (catDetails.getDisplayType().equals("nonpremium") && !(BaseValues.premium || BaseValues.referalPremium))
                                    || (catDetails.getDisplayType().equals("nonadfree") && !(BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP))) {
                                catList.add(catDetails);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            catList.add(catDetails);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        // May be empty when every entry was dropped. HomeLoadTask treats an empty list like a
        // missing one and adds no grid category rows.
        return catList;
    }
    /**
     * Registers a push token on a pool thread; onPreExecute and onPostExecute do nothing.
     */
    public class TokenRegisterTask extends AsyncTask<Void, Void, Void> {
        Context context;
        private String token;

        public TokenRegisterTask(Context context, String token){
            this.context = context;
            this.token = token;
        }

        @Override
        protected void onPreExecute(){
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A null or empty token does nothing. Otherwise the token and the gcmUpdated false
                // flag are saved again before registration.
                if(token!=null && !token.isEmpty()){
                    Log.i("HomeFragment", "Device registered");
                    SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    preferences.edit().putString("fcm_token",token).apply();
                    preferences.edit().putBoolean("gcmUpdated",false).apply();
                    // Registration uses the token read back from preferences and the fragment's
                    // activity, not the context passed to the constructor.
                    TokenRegistrar.register(getActivity(), preferences.getString("fcm_token",""));
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result){
        }
    }
}
