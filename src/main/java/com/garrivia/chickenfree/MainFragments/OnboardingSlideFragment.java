/*
 * Runs the app's first-run onboarding inside MainActivity as a pager that the user cannot swipe.
 * In regular mode there are three pages: a welcome page, a page of category chips built from a
 * server response, and an account page with social sign-in cards. When the "signUp" argument is
 * "true", a single sign-in page is shown instead. onViewCreated starts HomeDataTask, which fills
 * topChips, chipCount, minSelection and loadState. Tapping the welcome card polls loadState
 * through advanceAfterDelay until the load resolves. Chip taps edit selectedCategories and send
 * follow requests, and finishOnboarding stores the "onboarding" flag and restarts MainActivity, or
 * goes back in sign-up mode.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.garrivia.dietrecipes.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.util.CustomViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class OnboardingSlideFragment extends Fragment {

    /**
     * Paging is turned off in onViewCreated, so pages change only through the setCurrentItem calls
     * in this class.
     */
    public CustomViewPager viewPager;
    /**
     * Indefinite "please wait" bar, built in onViewCreated; advanceAfterDelay shows it while the
     * chip load is pending and dismisses it once the load resolves.
     */
    Snackbar snackbar;
    /**
     * Read from the "signUp" argument. It picks SignUpPagerAdapter over the three-page adapter,
     * and it makes finishOnboarding go back instead of restarting MainActivity.
     */
    public boolean signUpMode = false;
    /**
     * Three-page adapter, created in both modes. HomeDataTask notifies it, so the chip page is
     * rebuilt once the response has been parsed.
     */
    OnboardingPagerAdapter pagerAdapter;

    /**
     * Built in onViewCreated with disk and memory caching and an 800 ms fade-in, and passed to
     * every displayImage call for the large page images.
     */
    DisplayImageOptions imageOptions;
    /**
     * Only created in sign-up mode; refreshSignUp notifies it so the sign-in buttons re-read the
     * login flags.
     */
    OnboardingSlideFragment.SignUpPagerAdapter signUpAdapter;
    /**
     * Filled lazily in onViewCreated from the library's shared instance.
     */
    ImageLoader imageLoader;
    /**
     * Result of the chip load: 0 while pending, 1 once at least one group has been parsed, 2 on
     * network failure, parse failure or an empty list. advanceAfterDelay branches on it.
     */
    int loadState = 0;
    boolean skipSignUpFlag = false;
    /**
     * Checked before requestSmartLogin is called and set after it, so the request is made once per
     * fragment instance rather than on every visit to the account page.
     */
    boolean loginPromptShown = false;
    /**
     * Total number of child categories across all loaded groups. It is reset to 0 when a response
     * is parsed, so the default of 10 only matters if no response arrives.
     */
    int chipCount = 10;
    /**
     * Number of chips the user must pick before the chip page lets them continue. It is 5 by
     * default and lowered to 3 when fewer than 16 chips were loaded; nothing raises it back.
     */
    int minSelection = 5;


    /**
     * Stays null until a response is parsed. While it is null or empty, the chip page shows its
     * progress wheel instead of chips.
     */
    ArrayList<CatList> topChips = null;
    /**
     * Database names of the picked categories. It is also seeded with categories the local
     * database already marks as followed, and every add is guarded by contains, so a rebuilt page
     * does not insert duplicates.
     */
    ArrayList<String> selectedCategories = new ArrayList<>();

    ArrayList<String> pendingCategories = new ArrayList<>();

    /**
     * Taken from MainActivity or created fresh. It supplies the HTTP clients, the shared URL
     * parameters, the login flags and the local database used below.
     */
    BaseValues baseValues;

    boolean loadedFlag = false;

    /**
     * Builds, but does not show, the offline dialog used before the chip load. Retry checks
     * connectivity again and then either shows a new copy of this dialog or starts HomeDataTask.
     * Exit finishes the activity. Cancelling routes to the activity's back handling, and the
     * dialog is cancelable.
     */
    public AlertDialog createNoConnectionDialog() {
        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The button press has already dismissed this dialog, so a fresh one
                            // is built when the device is still offline.
                            if (!BaseValues.isOnline(getActivity(), true)) {
                                createNoConnectionDialog().show();
                            } else {
                                HomeDataTask homeDataTask = new HomeDataTask();
                                // Runs on the thread pool so the task does not wait behind other
                                // AsyncTasks queued on the default serial executor.
                                homeDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(com.garvatia.R.string.exit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    getActivity().finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .create();
        return ad;
    }

    /**
     * Tells the server to follow or unfollow one category, then records the result locally. The
     * local database row is only written when the server's reply contains "true". Network failures
     * are dropped without a retry. When the device is offline, a retry dialog bound to the same
     * three arguments is shown instead.
     */
    private void sendFollowRequest(final boolean follow,final String category,final String name){
        try{
            // The url variable first holds just the follow suffix, and the full address below is
            // built around it. For example, follow=true with category "soups" gives the decoded
            // base address, then "?followCat=true&category=soups&follow=true", then the shared
            // parameters.
            String url = "";
            if (follow)
                url = "&follow=true";
            else
                url = "&follow=false";
            // The category is URL-encoded so spaces or "&" in a database name cannot split the
            // query string.
            if (follow)
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))+"?followCat=true&category=" + URLEncoder.encode(category)+""+url+
                        baseValues.append_UrlParameters();
            else
                url =new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))+ "?followCat=false&category=" + URLEncoder.encode(category)+""+url+
                        baseValues.append_UrlParameters();
            // Checks connectivity first, so an offline device gets the retry dialog instead of a
            // request that would fail silently.
            if(BaseValues.isOnline(getContext(),true)) {
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onRetry(int retryNo) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try{
                            // Any occurrence of "true" in the body, in any letter case, counts as
                            // success.
                            if(new String(response).toLowerCase().contains("true")){
                                // The database is opened writable, written and closed within this
                                // callback, so no connection stays open between taps.
                                baseValues.db_sqlite_operations_clearables.openWritable();
                                // The follow flag is stored with the row, so an unfollow is
                                // recorded through the same call as a follow.
                                baseValues.db_sqlite_operations_clearables.insertFollowing(category,name,follow);
                                baseValues.db_sqlite_operations_clearables.close();
                            }
                        }catch(Exception ex2){
                            ex2.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statuscode, Header[] headers, byte[] response, Throwable error) {

                    }
                });
            }else{
                // Retry on this dialog replays this same request with the captured category, name
                // and direction.
                createRetryDialog(follow,category,name).show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the onboarding chip groups. The request goes through get_syncObj with the activity
     * as context. Its handler replaces topChips and sets chipCount, minSelection and loadState.
     * onPostExecute then notifies pagerAdapter on the main thread, and POSITION_NONE makes the
     * pager rebuild the chip page from the new fields.
     */
    public class HomeDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Asks for the home page in onboarding form. If appending the shared parameters
                // throws, the request is still sent without them.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=home&type=onboard";
                try {
                    url += baseValues.append_UrlParameters();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reset to pending so that a retried load keeps advanceAfterDelay waiting until
                // this request resolves.
                loadState = 0;

                baseValues.get_syncObj().get(getActivity(), url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onRetry(int retryNo) {

                    }

                    @Override
                    public void onSuccess(int statuscode, Header[] headers, byte[] response) {
                        try {
                            String str_response = new String(response);

                            // The body must be a JSON object holding a "home" object with a
                            // "topChips" array. A missing key throws, and the outer catch marks
                            // the load as failed.
                            JSONObject jsonobject = new JSONObject(str_response);
                            JSONObject homeObject = jsonobject.getJSONObject("home");
                            JSONArray top_array_category = homeObject.getJSONArray("topChips");

                            // A fresh list replaces any earlier result, so a retry does not append
                            // groups a second time.
                            topChips = new ArrayList<>();
                            if (top_array_category != null) {
                                // chipCount is reset here, so it counts only the children parsed
                                // from this response.
                                chipCount = 0;
                                for (int i = 0; i < top_array_category.length(); i++) {
                                    CatList cat_list = new CatList();
                                    JSONObject oobj = top_array_category.getJSONObject(i);
                                    // The group's "name" is used both as its display name and as
                                    // its database name.
                                    cat_list.setName(oobj.getString("name"));
                                    cat_list.setDbName(oobj.getString("name"));
                                    ArrayList<Category> temp_list = new ArrayList<>();
                                    // A group without a "children" array throws past the inner
                                    // catch to the outer one. That sets loadState to 2 even if
                                    // earlier groups already set it to 1, and topChips keeps the
                                    // groups parsed before it.
                                    JSONArray jarray = oobj.getJSONArray("children");
                                    for (int j = 0; j < jarray.length(); j++) {
                                        // A child missing "name" or "category" is skipped on its
                                        // own; its siblings are still kept.
                                        try {
                                            Category category = new Category();
                                            category.setName(jarray.getJSONObject(j).getString("name"));
                                            category.setDbname(jarray.getJSONObject(j).getString("category"));
                                            temp_list.add(category);
                                        } catch (JSONException ex1) {
                                            ex1.printStackTrace();
                                        }
                                    }

                                    cat_list.setChildCatArrayList(temp_list);

                                    try {
                                        // Only children that parsed are counted. For example,
                                        // groups keeping 4, 5 and 6 children give chipCount 15.
                                        chipCount += temp_list.size();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // An empty topChips array counts as a failed load, because
                                    // this is the only place loadState becomes 1, after a group
                                    // has been parsed.
                                    topChips.add(cat_list);
                                    // loadState becomes 1 only after at least one group has been
                                    // parsed. An empty topChips array counts as a failed load.
                                    loadState = 1;
                                }
                                // An empty "topChips" array never enters the loop, so it is marked
                                // as failed here.
                                if (topChips.isEmpty()) {
                                    loadState = 2;
                                }
                            }

                            try {
                                // With fewer than 16 chips the required picks drop to 3. A count
                                // of 15 gives 3; a count of 16 keeps the default of 5.
                                if (chipCount < 16) {
                                    minSelection = 3;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        } catch (Exception ex1) {
                            // Any parse error marks the load as failed, and advanceAfterDelay then
                            // ends onboarding instead of opening the chip page.
                            loadState = 2;
                            ex1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statuscode, Header[] headers, byte[] response, Throwable error) {
                        try {
                            // A network failure also resolves the load, so advanceAfterDelay stops
                            // polling and ends onboarding.
                            loadState = 2;
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns. pagerAdapter is assigned in
         * onViewCreated right after this task is started, before this callback can run.
         */
        protected void onPostExecute(Void result) {
            try {
                pagerAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds, but does not show, the offline dialog for a follow request. Retry re-sends
     * sendFollowRequest with the captured arguments. If the device is still offline, the general
     * no-connection dialog appears, and its retry starts HomeDataTask rather than resending the
     * follow request.
     */
    public AlertDialog createRetryDialog(final boolean follow,final String category,final String name) {
        AlertDialog ad = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (!BaseValues.isOnline(getActivity(), true)) {
                                createNoConnectionDialog().show();
                            } else {
                                sendFollowRequest(follow,category,name);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(com.garvatia.R.string.exit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    getActivity().finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .create();
        return ad;
    }
    /**
     * Ends the flow. showBackIcon=true in regular mode stores the "onboarding" flag and restarts
     * MainActivity straight away, and logs the completion events only when loggedIn is true.
     * showBackIcon=false in regular mode asks for confirmation first. In sign-up mode both paths
     * only send a back press.
     */
    public void finishOnboarding(boolean showBackIcon, boolean loggedIn){
        try{
            // Refreshes the sign-up page first, so its buttons reflect the current login flags
            // even when the flow ends through a back press.
            refreshSignUp();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            if(showBackIcon){
                if(!signUpMode) {
                    try {
                        // The flag is written to BaseValues.prefs under "onboarding" before the
                        // activity is replaced, and apply() queues the write to disk.
                        BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TOP starts the new MainActivity with the
                        // "target" extra set to "none".
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("target", "none");
                        getActivity().finish();
                        startActivity(intent);
                        try {
                            if(loggedIn) {
                                BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                BaseValues.logAnalytics("On boarding", "signup completed", BaseValues.selected_language, false);
                            }
                        }catch(Exception ex2){
                            ex2.printStackTrace();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else {
                    try{
                        getActivity().onBackPressed();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }else{
                if(!signUpMode) {
                    // The positive button takes the same exit steps as the direct path above, but
                    // logs "signup skipped" instead of "signup completed".
                    new AlertDialog.Builder(getContext()).setMessage(R.string.skip_signup).setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("target", "none");
                                getActivity().finish();
                                startActivity(intent);
                                try {
                                    BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                    BaseValues.logAnalytics("On boarding", "signup skipped", BaseValues.selected_language, false);
                                }catch(Exception ex2){
                                        ex2.printStackTrace();
                                }
                            } catch (Exception ex) {
                                    ex.printStackTrace();
                            }
                        }
                    }).setNegativeButton(R.string.signup2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the confirmation leaves the user on the account page.
                            dialog.cancel();
                        }
                    }).show();
                }else{
                    try{
                        getActivity().onBackPressed();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Only acts in sign-up mode. The adapter returns POSITION_NONE, so notifying it rebuilds the
     * single page, which re-reads google_logged_in and fb_logged_in to set the card visibility and
     * labels.
     */
    public void refreshSignUp() {
        try{
            if(signUpMode){
                signUpAdapter.notifyDataSetChanged();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Waits 500 ms, then acts on loadState. With 1 it dismisses the wait bar and opens the chip
     * page. With 2 it finishes onboarding without the logged-in events. With 0 it shows the wait
     * bar and schedules itself again. Polling therefore repeats every 500 ms for as long as the
     * load stays pending.
     */
    void advanceAfterDelay(){
        try{
            // The interval equals the duration, so only onFinish does any work.
            new CountDownTimer(500, 500) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    try{
                        if(loadState==1){
                            try{
                                try{
                                    // The snackbar can be null if building it failed in
                                    // onViewCreated, so dismissing it is guarded separately from
                                    // the page change.
                                    snackbar.dismiss();
                                }catch(Exception exx){
                                    exx.printStackTrace();
                                }
                                // Page 1 is the chip page, which by now has been rebuilt from
                                // topChips through onPostExecute.
                                viewPager.setCurrentItem(1);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("On boarding", "get started clicked", BaseValues.selected_language, false);
                            }catch(Exception exx){
                                exx.printStackTrace();
                            }
                        }else if(loadState==2){
                            try{
                                try{
                                    snackbar.dismiss();
                                }catch(Exception exx){
                                    exx.printStackTrace();
                                }
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            // A failed load skips category selection entirely: in regular mode the
                            // app restarts as if onboarding had been completed.
                            finishOnboarding(true, false);
                        }else if(loadState==0){
                            try{
                                snackbar.show();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            // Each pending round builds a new timer, so waiting continues until
                            // HomeDataTask sets loadState to 1 or 2.
                            advanceAfterDelay();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }.start();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Registers a back callback tied to this fragment's lifecycle, so it is active only while the
     * fragment is started and is removed when the fragment is destroyed. The onBackPressed calls
     * in this class go through the same dispatcher, so while this fragment is started they also
     * reach MainActivity.handleBackPress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            try {
                // Passing the fragment as lifecycle owner ties the callback's lifetime to the
                // fragment rather than to the activity.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Later steps depend on this order: baseValues, imageOptions and signUpMode must be set
        // before an adapter is attached, because attaching instantiates pages that read them.
        super.onViewCreated(view, savedInstanceState);
        try{
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        }catch(Exception ex2){
            ex2.printStackTrace();
        }
        try {
            try {
                // Anchored to MainActivity's root layout and shown indefinitely until
                // advanceAfterDelay dismisses it.
                snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, R.string.pls_wait_recomendations, Snackbar.LENGTH_INDEFINITE);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            try {
                // If the activity has no BaseValues, or the cast fails, a local instance is built
                // so the network and database calls below have one.
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            }catch(Exception ex3){
                baseValues = new BaseValues(getActivity(),null,null);
            }

            try {
                imageOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                        .resetViewBeforeLoading(true)
                        .build();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }

            try {
                // Only the exact string "true" under "signUp" selects sign-up mode. A missing key,
                // another value, or null arguments (which throw and are caught) keep the regular
                // flow.
                if (getArguments().containsKey("signUp")) {
                    if (getArguments().getString("signUp") != null) {
                        if (getArguments().getString("signUp").equals("true")) {
                            signUpMode = true;
                        }
                    }
                }
            } catch (Exception exx) {
                // without arguments the regular onboarding is shown
            }

            // The chip load is only needed in regular mode; sign-up mode has no chip page.
            if(!signUpMode) {
                try {
                    if (!BaseValues.isOnline(getContext(),true)) {
                        createNoConnectionDialog().show();
                    } else {
                        HomeDataTask homeDataTask = new HomeDataTask();
                        homeDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            try {
                // Created in both modes, because the sign-up branch falls back to it if building
                // its own adapter fails.
                pagerAdapter = new OnboardingPagerAdapter(getContext());
            }catch(Exception ex){
                ex.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("On boarding", "On boarding page shown", BaseValues.selected_language, true);
            }catch(Exception ex2){
                ex2.printStackTrace();
            }
            // The layout must contain the custom pager under this id; a missing view or a failed
            // cast aborts the rest of this setup through the outer catch.
            viewPager = (CustomViewPager)view.findViewById(R.id.viewpager);
            if(!signUpMode) {
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page 2 is the account page. Reaching it while logged out asks
                        // MainActivity for a smart login, once per fragment instance.
                        if(position==2){
                            try {
                                if(!loginPromptShown && !BaseValues.logged_in) {
                                    ((MainActivity) getActivity()).requestSmartLogin();
                                    loginPromptShown= true;
                                }
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else{
                try {
                    // Sign-up mode replaces the three pages with a single sign-in page; its page
                    // listener does nothing.
                    signUpAdapter = new SignUpPagerAdapter(getContext());
                    viewPager.setAdapter(signUpAdapter);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }catch(Exception ex){
                    ex.printStackTrace();
                    // If the sign-up adapter cannot be set up, the regular three-page flow is
                    // shown instead.
                    viewPager.setAdapter(pagerAdapter);
                }
            }
                // disabling user scrolling through view pager
            try{
                // Users cannot swipe, so the welcome card, the next card and the finish paths
                // control navigation.
                viewPager.setPagingEnabled(false);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }


    }
    /**
     * Hides the activity's toolbar, collapses the app bar without animation and removes the up
     * arrow while onboarding is visible, then calls updateScrollHint with all-true flags. Each
     * step is guarded on its own so one failure does not skip the others.
     */
    @Override
    public void onResume() {
        super.onResume();

        try{
            ((MainActivity)getActivity()).toolbar.setVisibility(View.GONE);
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(false, false);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            ((MainActivity)getActivity()).updateScrollHint(true,true,true);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Applies the saved language before inflating the layout. The "lang" key is read from
     * preferences named after the package, defaulting to "en". Only a non-English value triggers
     * setAppLocale, so the layout's strings resolve in that language.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String currentLanguage = preferences.getString("lang", "en");
            Locale locale = new Locale(currentLanguage);
            if (!currentLanguage.equals("en")){
                MainActivity.setAppLocale(getActivity(),locale);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        View view = inflater.inflate(R.layout.onboarding_viewpager, container, false);
        return view;
    }

    /**
     * Supplies the three regular pages: 0 is the welcome page, 1 the chip picker and 2 the account
     * page. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged destroys and
     * rebuilds the live pages, and the chip page then re-reads topChips and selectedCategories.
     */
    private class OnboardingPagerAdapter extends PagerAdapter {
        private Context context;

        public OnboardingPagerAdapter(Context con) {
            context = con;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Fixed at three, whatever the load result; a failed load ends the flow through
            // advanceAfterDelay instead of removing pages.
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stays null if inflation fails, and the returned object is matched by identity in
            // isViewFromObject.
            ViewGroup warpperView = null;
            if(position==0){
                try{
                    warpperView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.onbarding_layout0, container, false);
                    container.addView(warpperView);
                }catch(Exception ex){
                    ex.printStackTrace();
                    // Returns early because the remaining welcome-page setup needs the inflated
                    // view.
                    return warpperView;
                }

                try{
                    // Loads the welcome image from the decoded base address with
                    // "?onboarding=home" plus the shared parameters, using the cached fade-in
                    // options.
                    imageLoader.displayImage((new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)))+("?onboarding=home")+baseValues.append_UrlParameters(), ((ImageView) warpperView.findViewById(R.id.largeImg)), imageOptions);
                }catch(Exception ex2){
                    ex2.printStackTrace();
                }

                try{
                    TextView our_newTxt = warpperView.findViewById(R.id.our_newTxt);
                    TextView cookbookTxt = warpperView.findViewById(R.id.cookbooktxt);
                    TextView stv1 = warpperView.findViewById(R.id.textSmall1);
                    TextView stv11 = warpperView.findViewById(R.id.textSmall11);
                    TextView stv12 = warpperView.findViewById(R.id.textSmall12);
                    TextView stv2 = warpperView.findViewById(R.id.textSmall2);

                    // Replaces the header text with the app's name string unless the running
                    // package matches the one compared here.
                    if(!getContext().getPackageName().equals("com.garrivia.cookbook")){
                        cookbookTxt.setText(getContext().getString(com.garvatia.R.string.app_name));
                    }
                    stv1.setPaintFlags(stv12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    stv12.setPaintFlags(stv12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // Opens the terms page through MainActivity.handleDeepLink with this
                    // fragment's nav controller, appending the shared URL parameters, then logs
                    // the tap.
                    stv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                String title = getString(R.string.termsofuse);
                                ((MainActivity)getActivity()).handleDeepLink("http://portal.example/openurl/http://portal.example/terms.php"+baseValues.getUrlParameters(),title,false,NavHostFragment.findNavController(OnboardingSlideFragment.this));
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("On boarding", "terms of use clicked", BaseValues.selected_language, false);
                            }catch(Exception ex2){
                                ex2.printStackTrace();
                            }
                        }
                    });
                    // Same flow as the terms link, opening the privacy page with its own title and
                    // analytics event.
                    stv12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                String title = getString(R.string.privacy_policy);
                                ((MainActivity)getActivity()).handleDeepLink("http://portal.example/openurl/http://portal.example/privacy.php"+baseValues.getUrlParameters(),title,false,NavHostFragment.findNavController(OnboardingSlideFragment.this));
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("On boarding", "privacy policy clicked", BaseValues.selected_language, false);
                            }catch(Exception ex2){
                                ex2.printStackTrace();
                            }
                        }
                    });
                }catch(Exception ex2){
                    ex2.printStackTrace();
                }
                //next card click listener
                try{
                    TextView cardTitle=warpperView.findViewById(R.id.cattitletext1);

                    CardView category= warpperView.findViewById(R.id.cardSingleList);
                    // The welcome card starts the 500 ms polling loop, which opens the chip page
                    // only once the chip load has succeeded.
                    category.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                advanceAfterDelay();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }else if(position == 1){
                try{
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    warpperView = (ViewGroup)inflater.inflate(R.layout.onbarding_layout1, container, false);
                    ScrollView linearLayout = warpperView.findViewById(R.id.scrollViewChips);
                    LinearLayout linearLayoutMain = warpperView.findViewById(R.id.banner_rel_main);
                    final LinearLayout singleCategoryList= warpperView.findViewById(R.id.linSingleList);
                    container.addView(warpperView);

                    TextView our_newTxt = warpperView.findViewById(R.id.our_newTxt);
                    final TextView subheader1= warpperView.findViewById(R.id.subheader1);
                    final TextView subheadNew= warpperView.findViewById(R.id.subheadNew);
                    final TextView cardTitle=warpperView.findViewById(R.id.cattitletext1);

                    CardView category= warpperView.findViewById(R.id.cardSingleList);

                    // Computes the header state from the current selection, so a rebuilt page
                    // matches picks made earlier or seeded from the database.
                    int moreSelection = minSelection - selectedCategories.size();
                    // Three states, shown with minSelection 5: none picked shows "select at least
                    // 5" with a grey next card; 2 picked shows "please select 3 more" in grey; 5
                    // or more clears the text and colours the card with the accent.
                    if(selectedCategories.size() == 0){
                        subheader1.setText(getString(R.string.select_atleast) + " " + minSelection + " " + getString(R.string.collections_from_above));
                        cardTitle.setBackgroundColor(Color.parseColor("#999999"));
                    }else if(selectedCategories.size() > (minSelection - 1)){
                        subheader1.setText("");
                        cardTitle.setBackgroundColor(Color.parseColor("#FD525A"));
                    }else{
                        subheader1.setText(getString(R.string.please_sel) + " " + moreSelection + " " + getString(R.string.more_txt));
                        cardTitle.setBackgroundColor(Color.parseColor("#999999"));
                    }

                    //next card click listener
                    category.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                // Recomputed at tap time because chip taps change
                                // selectedCategories after the page was built.
                                int moreSelection = minSelection - selectedCategories.size();
                                if(moreSelection<=0){
                                    // It is ok to proceed

                                    new CountDownTimer(500, 500) {

                                        public void onTick(long millisUntilFinished) {

                                        }

                                        public void onFinish() {
                                            if(!BaseValues.logged_in){
                                                try{
                                                    viewPager.setCurrentItem(2);
                                                }catch(Exception ex){
                                                    ex.printStackTrace();
                                                }

                                                try {
                                                    BaseValues.logAnalytics("On boarding", "next clicked", BaseValues.selected_language, false);
                                                }catch(Exception ex2){
                                                    ex2.printStackTrace();
                                                }

                                            }else{
                                                try{
                                                    finishOnboarding(true, true);
                                                }catch(Exception ex){
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }.start();
                                }else{
                                    Toast.makeText(getContext(), getString(R.string.please_sel) + " " + moreSelection + " " + getString(R.string.more_txt), Toast.LENGTH_SHORT).show();
                                }
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });

                    // One group view is built per loaded group, each with a flexbox of chips. A
                    // group that fails to build is skipped on its own.
                    if(topChips != null && topChips.size() > 0){
                        for(int i=0;i<topChips.size();i++){
                            try{
                                final  ViewGroup view = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_wrap_view, warpperView, false);
                                final CatList catModel = topChips.get(i);

                                try{
                                    TextView catTxt = view.findViewById(R.id.our_newTxt);
                                    catTxt.setText(catModel.getName());
                                }catch(Exception ex){
                                    try{
                                        ex.printStackTrace();
                                    }catch(Exception ex2){
                                        ex2.printStackTrace();
                                    }
                                }

                                // Chips for this group are inflated into this flexbox, and the
                                // group view is added to the page after its chips.
                                FlexboxLayout flexibox = (FlexboxLayout) view.findViewById(R.id.flexibox);

                                for (int j = 0; j < catModel.getChildCatArrayList().size(); j++) {
                                    // Add the chip view

                                    final Category childCategory = catModel.getChildCatArrayList().get(j);
                                    final ViewGroup chip = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_new_chips, flexibox, false);
                                    final TextView chiptext = chip.findViewById(R.id.topchiptext);
                                    chiptext.setText(childCategory.getName());

                                    try {
                                        // Seeds the selection from categories the local database
                                        // already marks as followed. The contains check keeps a
                                        // rebuilt page from adding them twice.
                                        if (!selectedCategories.contains(childCategory.getDbname())) {
                                            if (baseValues.db_sqlite_operations_clearables.isFollowing(childCategory.getDbname())) {
                                                selectedCategories.add(childCategory.getDbname());
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Only picked chips get the accent styling here; unpicked
                                    // chips keep the layout's default look until toggled.
                                    if (selectedCategories.contains(childCategory.getDbname())) {
                                        chiptext.setBackgroundColor(Color.parseColor("#FD525A"));
                                        chiptext.setTextColor(Color.parseColor("#FFFFFF"));
                                    }
                                    CardView cardView = chip.findViewById(R.id.topchipview);
                                    cardView.setCardBackgroundColor(Color.parseColor("#e4e4e4"));
                                    chip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // Toggles the chip. The UI and selectedCategories
                                                // change at once, whatever the server later replies,
                                                // while the local database row is only written when
                                                // the server confirms.
                                                if (!selectedCategories.contains(childCategory.getDbname())) {
                                                    // Handle the clicked view
                                                    selectedCategories.add(childCategory.getDbname());
                                                    chiptext.setBackgroundColor(Color.parseColor("#FD525A"));
                                                    chiptext.setTextColor(Color.parseColor("#FFFFFF"));
                                                    sendFollowRequest(true, childCategory.getDbname(), childCategory.getName());
                                                    try {
                                                        BaseValues.logAnalytics("On boarding", "top chip selected", BaseValues.selected_language, false);
                                                    } catch (Exception ex2) {
                                                        ex2.printStackTrace();
                                                    }
                                                    // Scroll to the bottom
                                                    try {
                                                        // On a phone, the first pick scrolls the chip list
                                                        // down by the height of the next-card container to
                                                        // bring that card into view.
                                                        if ((selectedCategories.size() == 1) && BaseValues.isPhone) {
                                                            linearLayout.smoothScrollBy(0, singleCategoryList.getHeight());
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else {
                                                    // Handle the clicked view
                                                    selectedCategories.remove(childCategory.getDbname());
                                                    chiptext.setBackgroundColor(Color.parseColor("#DDDDDD"));
                                                    chiptext.setTextColor(Color.parseColor("#5A5A5A"));
                                                    // Unfollowing is sent with the same category and
                                                    // name, so the local row is updated with
                                                    // follow=false once the server confirms.
                                                    sendFollowRequest(false, childCategory.getDbname(), childCategory.getName());
                                                    try {
                                                        BaseValues.logAnalytics("On boarding", "top chip removed", BaseValues.selected_language, false);
                                                    } catch (Exception ex2) {
                                                        ex2.printStackTrace();
                                                    }
                                                }

                                                // Refreshes the header and next-card colour with the
                                                // same three-state rule used when the page was
                                                // built.
                                                int moreSelection2 = minSelection - selectedCategories.size();
                                                if (selectedCategories.size() == 0) {
                                                    subheader1.setText(getString(R.string.select_atleast) + " " + minSelection + " " + getString(R.string.collections_from_above));
                                                    cardTitle.setBackgroundColor(Color.parseColor("#999999"));
                                                } else if (selectedCategories.size() > (minSelection - 1)) {
                                                    subheader1.setText("");
                                                    cardTitle.setBackgroundColor(Color.parseColor("#FD525A"));
                                                } else {
                                                    subheader1.setText(getString(R.string.please_sel) + " " + moreSelection2 + " " + getString(R.string.more_txt));
                                                    cardTitle.setBackgroundColor(Color.parseColor("#999999"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                    flexibox.addView(chip);
                                }
                                linearLayoutMain.addView(view);
                            }catch(Exception ex5){
                                ex5.printStackTrace();
                            }
                        }
                        ((ProgressWheel)warpperView.findViewById(R.id.progress_wheel)).setVisibility(View.INVISIBLE);
                    }else{
                        // chips not loaded yet
                        ((ProgressWheel)warpperView.findViewById(R.id.progress_wheel)).setVisibility(View.VISIBLE);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            } else if(position==2){ //account creation
                try{
                    warpperView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.onbarding_layout2, container, false);
                    container.addView(warpperView);

                    // On boarding layout 2
                    try{
                        // Same image source as the welcome page, but with "?onboarding=signup".
                        imageLoader.displayImage((new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)))+("?onboarding=signup")+baseValues.append_UrlParameters(), ((ImageView) warpperView.findViewById(R.id.largeImg)), imageOptions);
                    }catch(Exception ex2){
                        ex2.printStackTrace();
                    }
                    try {
                        TextView our_newTxt = warpperView.findViewById(R.id.our_newTxt);
                        TextView cookbookTxt = warpperView.findViewById(R.id.cookbooktxt);
                        TextView stv1 = warpperView.findViewById(R.id.textSmall1);
                        TextView stv11 = warpperView.findViewById(R.id.textSmall11);
                        TextView stv12 = warpperView.findViewById(R.id.textSmall12);
                        TextView stv2 = warpperView.findViewById(R.id.textSmall2);

                        // The skip text calls finishOnboarding with showBackIcon=false. In regular
                        // mode that asks for confirmation before leaving; in sign-up mode it goes
                        // back.
                        stv2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            finishOnboarding(false, true);
                                            BaseValues.logAnalytics("On boarding", "skip clicked", BaseValues.selected_language, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                        });
                    }catch(Exception ex2){
                        ex2.printStackTrace();
                    }

                    try {
                        try{
                            TextView fbText = warpperView.findViewById(R.id.fbTxt);
                            CardView cardFacebook = warpperView.findViewById(R.id.cardFacebook);
                            LoginButton loginButton = (LoginButton) warpperView.findViewById(R.id.authButton);
                            try {
                                loginButton.setReadPermissions("email");
                                loginButton.setReadPermissions("user_friends");
                                loginButton.setReadPermissions("public_profile");
                                loginButton.setReadPermissions("user_birthday");
                                loginButton.setReadPermissions("user_location");
                            }catch(Exception ex2){
                                ex2.printStackTrace();
                            }
                            loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email", "user_location", "user_birthday"));
                            // The styled card forwards its tap to the library's login button, so
                            // the card starts that button's login flow.
                            cardFacebook.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        loginButton.performClick();
                                        try {
                                            BaseValues.logAnalytics("On boarding", "fb signin clicked", BaseValues.selected_language, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception ex) {
                                        try {
                                            ex.printStackTrace();
                                        } catch (Exception ex2) {
                                            ex2.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }catch(Exception ex2){
                        ex2.printStackTrace();
                    }

                    //google
                    try{
                        TextView googleText = warpperView.findViewById(R.id.googleTxt);
                        CardView cardGoogle = warpperView.findViewById(R.id.cardGoogle);
                        cardGoogle.performClick();
                        // The Google card hands sign-in to MainActivity and then logs the tap.
                        cardGoogle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    ((MainActivity)getActivity()).startGoogleSignIn();
                                    try{
                                        BaseValues.logAnalytics("On boarding", "google sign in clicked", BaseValues.selected_language, false);
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception ex2){
                        ex2.printStackTrace();
                    }



                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            return warpperView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes exactly the view that instantiateItem added, since that view is also the key
            // object.
            container.removeView((View) view);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough here.
            return view == object;
        }

    }

    /**
     * Single-page adapter for sign-up mode. Building its page may request a smart login, the
     * Facebook card is hidden, and the Google card toggles between signing in and signing out.
     * POSITION_NONE lets refreshSignUp rebuild the page so the buttons follow the current login
     * flags.
     */
    private class SignUpPagerAdapter extends PagerAdapter {
        private Context context;

        public SignUpPagerAdapter(Context con) {
            context = con;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Only the sign-in page exists in this mode.
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup warpperView = null;
             if(position==0){ //account creation
                try{
                    try {
                        // The smart-login request is shared with the regular account page through
                        // loginPromptShown, so it is made once per fragment instance.
                        if(!loginPromptShown && !BaseValues.logged_in) {
                            ((MainActivity) Objects.requireNonNull(getActivity())).requestSmartLogin();
                            loginPromptShown= true;
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    warpperView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_onbarding_layout2, container, false);
                    container.addView(warpperView);

                    // On boarding layout 2
                    try{
                        imageLoader.displayImage((new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)))+("?onboarding=signup")+baseValues.append_UrlParameters(), ((ImageView) warpperView.findViewById(R.id.largeImg)), imageOptions);
                    }catch(Exception ex2){
                        ex2.printStackTrace();
                    }
                    try {
                        TextView our_newTxt = warpperView.findViewById(R.id.our_newTxt);
                        TextView cookbookTxt = warpperView.findViewById(R.id.cookbooktxt);
                        TextView stv1 = warpperView.findViewById(R.id.textSmall1);
                        TextView stv11 = warpperView.findViewById(R.id.textSmall11);
                        TextView stv12 = warpperView.findViewById(R.id.textSmall12);
                        TextView stv2 = warpperView.findViewById(R.id.textSmall2);

                        // Skipping here ends in a back press, because finishOnboarding goes back
                        // whenever signUpMode is set.
                        stv2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    finishOnboarding(false, true);
                                    BaseValues.logAnalytics("Sign in page", "skip clicked", BaseValues.selected_language, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception ex2){
                        ex2.printStackTrace();
                    }

                    TextView fbText = warpperView.findViewById(R.id.fbTxt);
                    CardView cardFacebook = warpperView.findViewById(R.id.cardFacebook);
                    // The Facebook card is hidden in this mode, although its forwarding listener
                    // is still attached below.
                    cardFacebook.setVisibility(View.GONE);
                    try {
                        LoginButton loginButton = (LoginButton) warpperView.findViewById(R.id.authButton);
                        try {
                            loginButton.setReadPermissions("email");
                            loginButton.setReadPermissions("user_friends");
                            loginButton.setReadPermissions("public_profile");
                            loginButton.setReadPermissions("user_birthday");
                            loginButton.setReadPermissions("user_location");
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        loginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email", "user_location", "user_birthday"));
                        cardFacebook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    loginButton.performClick();
                                    try {
                                        BaseValues.logAnalytics("Sign in page", "fb signin clicked", BaseValues.selected_language, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    try {
                                        ex.printStackTrace();
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                }

                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    //google
                    TextView googleText = warpperView.findViewById(R.id.googleTxt);
                    CardView cardGoogle = warpperView.findViewById(R.id.cardGoogle);
                    try{
                        cardGoogle.performClick();
                        cardGoogle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    // The card starts Google sign-in when the user is signed out,
                                    // and signs them out otherwise.
                                    if(!baseValues.google_logged_in){
                                        ((MainActivity)getActivity()).startGoogleSignIn();
                                    }else{
                                        ((MainActivity)getActivity()).signOutGoogle();
                                    }
                                    try{
                                        BaseValues.logAnalytics("Sign in page", "google sign in clicked", BaseValues.selected_language, false);
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                    }


                                    // After 2000 ms the flag is checked once. If sign-in has
                                    // finished by then, the page leaves through a back press; if
                                    // it finishes later, the page stays open.
                                    int delay = 2000; // 1000 milliseconds == 1 second
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if(baseValues.google_logged_in){
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    }, delay);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception ex2){
                        ex2.printStackTrace();
                    }


                    // Card visibility follows the login flags. With neither flag set the Google
                    // card is shown. With Facebook logged in the Google card is made INVISIBLE,
                    // keeping its space, and the Facebook text changes. With Google logged in its
                    // card shows the logout text.
                    if(!baseValues.google_logged_in && !baseValues.fb_logged_in){
                        cardFacebook.setVisibility(View.GONE);
                        cardGoogle.setVisibility(View.VISIBLE);
                    }else if(baseValues.fb_logged_in){
                        cardFacebook.setVisibility(View.GONE);
                        cardGoogle.setVisibility(View.INVISIBLE);
                        fbText.setText(R.string.logout_fb);
                    }else if(baseValues.google_logged_in){
                        cardFacebook.setVisibility(View.GONE);
                        cardGoogle.setVisibility(View.VISIBLE);
                        googleText.setText(R.string.logout_fb);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            return warpperView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page view that instantiateItem added, which is also its key object.
            container.removeView((View) view);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so the identity check
            // matches them.
            return view == object;
        }

    }

}
