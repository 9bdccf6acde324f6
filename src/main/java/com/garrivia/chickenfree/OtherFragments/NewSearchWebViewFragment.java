/*
 * Shows one web page in a WebView inside a navigation fragment and ties it to the hosting
 * MainActivity. onViewCreated builds the URL from the arguments, the activity's currentTitle or a
 * bundled asset page, and appends query parameters. It then reads flags from substrings of that
 * URL, sets cookies and clients, and loads the page when online or when the URL is recorded in the
 * cache table. Back presses, date/time picks and lifecycle pauses reach the page as JavaScript
 * calls (handleBackPress, processUserInput, stop). Several MainActivity fields are written here,
 * such as backPressEnabled, activeNavigation, isReady and webViewFragment, so the activity and
 * this fragment share that state.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import webclient.FragmentWebViewClient;

/**
 * Listens to both picker dialogs: onDateSet stores the date and then opens the time picker, so
 * onTimeSet always runs second and sends the combined pair to the page.
 */
public class NewSearchWebViewFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    String url;
    String title;
    WebView webView;
    ProgressWheel progressWheel;

    /**
     * Set only when the URL contains "backstack=true"; it is public so other code can read it.
     */
    public boolean backStack = false;
    public boolean cookingMode = false;
    boolean hasPendingLoad = false;
    boolean saveInstance = false;
    boolean hideToolbar = false;
    /**
     * True only when the URL asks for the app cache and the exact URL string is found in the cache
     * table; it lets the page load or retry without a connection.
     */
    boolean appCacheReady = false;
    Boolean video = false;
    Boolean tabbed = false;
    boolean bannerAd = false;
    /**
     * time and date hold the last formatted picker values and stay empty until a picker has been
     * used.
     */
    String time = "";
    String date = "";
    BaseValues baseValues;
    /**
     * Shared by the two picker callbacks, so the day set in onDateSet is still present when
     * onTimeSet adds the hour and minute.
     */
    Calendar calendar = Calendar.getInstance();

    private NavController navController;

    /**
     * Enables DOM storage, file and content access and the default cache mode; a failure here is
     * swallowed so the rest of the setup still runs.
     */
    private void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose retry or cancel.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle(getString(R.string.no_connection)).setMessage(message)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        try {
                            // Same condition as the first load in onViewCreated; when it still
                            // fails, a new dialog is built and shown, so retry can repeat as often
                            // as needed.
                            if (BaseValues.isOnline(getActivity(), true) || appCacheReady) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);
                            } else
                                buildNoConnectionDialog(getString(R.string.no_internet)).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Cancel leaves the page through the activity's back handling, which
                            // can reach the callback registered in onCreate.
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
    }

    /**
     * Writes the hour and minute into the shared calendar, keeping its date, formats them as
     * 24-hour "HH:mm" (hour 14, minute 5 gives "14:05") and passes date and time to the page's
     * processUserInput; the seconds argument is not used.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            time = timeFormat.format(calendar.getTime());
            Log.e("mealplan", "javascript:processUserInput(organiserName,true,{'date':'" + date + "','time':'" + time + "'});");
            // date is whatever the last onDateSet stored, or empty if none; the result callback is
            // null because no return value is read.
            webView.evaluateJavascript("javascript:processUserInput(organiserName,true,{'date':'" + date + "','time':'" + time + "'});", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calendar months are zero-based, so month 0 is written as "01" in the dd/MM/yy string stored
     * in date.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            date = dateFormat.format(calendar.getTime());
            // This local calendar hides the field, so the time picker opens at the current clock
            // time rather than at a stored time.
            Calendar calendar = Calendar.getInstance();
            // The last argument false asks the picker for 12-hour mode; the callback still
            // receives hourOfDay in 0 to 23.
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            timePickerDialog.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stop() call to the WebView's own thread so it can be called from any lifecycle
     * step; nothing is posted when the view is null.
     */
    public void stopJavascript() {
        try {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            webView.evaluateJavascript("javascript:stop()", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a back callback enabled from the start, so back presses come here first while the
     * fragment is active.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                /**
                 * Callback for handling the {@link Activity#onBackPressed()} call.
                 */
                @Override
                public void handleOnBackPressed() {
                    try {
                        // backPressEnabled is set in onViewCreated from the URL; when true the
                        // page decides what back does, otherwise the activity handles it, and any
                        // exception also falls back to the activity.
                        if (((MainActivity) getActivity()).backPressEnabled && webView != null) {
                            try {
                                webView.evaluateJavascript("javascript:handleBackPress();", null);
                            } catch (Exception e) {
                                ((MainActivity) getActivity()).handleBackPress();
                                e.printStackTrace();
                            }

                        } else {
                            ((MainActivity) getActivity()).handleBackPress();
                        }
                    } catch (Exception e) {
                        try {
                            ((MainActivity) getActivity()).handleBackPress();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
            };
            try {
                // Passing this fragment as the lifecycle owner removes the callback when the
                // fragment is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the NavController both here and in the activity's activeNavigation and
     * secondaryAdManager fields; a lookup failure is only logged so the layout is still inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).activeNavigation = NavHostFragment.findNavController(this);
            try{
                ((MainActivity) getActivity()).activeNavigation = NavHostFragment.findNavController(this);
                ((MainActivity) getActivity()).secondaryAdManager = NavHostFragment.findNavController(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    /**
     * Frees the WebView first and clears the reference, so the null check in stopJavascript then
     * skips posting; stopSpeech stops the activity's speech output.
     */
    @Override
    public void onDestroy() {

        try {
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            ((MainActivity)getActivity()).stopSpeech();
            stopJavascript();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Pauses the WebView, stops speech and page scripts, then resets activity state:
     * hasPendingPurchase false, isAdLoading true, isReady false and webViewFragment detached. Each
     * step has its own try so one failure does not skip the rest.
     */
    @Override
    public void onPause() {
        try {
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            ((MainActivity)getActivity()).stopSpeech();
            stopJavascript();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).hasPendingPurchase = false;
            ((MainActivity) getActivity()).isAdLoading = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).isReady = false;
            ((MainActivity) getActivity()).webViewFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * The scroll hint is refreshed only once a language is set; after the WebView resumes, the
     * toolbar is hidden unless this is a video page, the activity title becomes the stored title
     * and the app bar is expanded without animation.
     */
    @Override
    public void onResume() {
        try {
            if (BaseValues.isLanguageSet())
                try {
                    ((MainActivity) getActivity()).updateScrollHint(false, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!video) {
            try {
                if (!hideToolbar)
                    ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                else
                    ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            getActivity().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            Log.e("onResume", "webviewfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every field from the arguments and the URL, configures the WebView and starts the
     * load; the order matters because later steps test substrings of url and the web client
     * receives url as it is at that point.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("webview", "basevalues");
        try {
            ((MainActivity) getActivity()).initTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Uses the activity's shared BaseValues when hosted by MainActivity, otherwise builds
            // a fresh one.
            if (getActivity() instanceof MainActivity)
                baseValues = ((MainActivity) getActivity()).baseValues;
            else
                baseValues = new BaseValues(getActivity(), null, null);
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }

        try {
            url = getArguments().getString("url");
        } catch (Exception ignored) {
        }
        // With no url argument, a non-empty currentTitle of the activity is used as the URL;
        // otherwise the bundled search page is loaded with saveinstance, enableappcache and
        // handlebackpress flags plus the base parameters.
        if (url == null || url.isEmpty()) {
            if (!((MainActivity) getActivity()).currentTitle.isEmpty())
                url = ((MainActivity) getActivity()).currentTitle;
            else
                url = "file:///android_asset/play/searchStandalone.html?saveinstance=true&enableappcache=true&handlebackpress=true" + baseValues.append_UrlParameters();
        }

        try {
            ((MainActivity) getActivity()).isVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cookingMode = getArguments().getBoolean("cookingmode");
        } catch (Exception ignored) {
        }
        // When the "params" argument is true, base parameters are appended, with
        // append_UrlParameters if the URL already has a "?" and getUrlParameters if not; one
        // package-name match skips this step.
        try {
            boolean joinParams = getArguments().getBoolean("params");

            if (!getContext().getPackageName().contains("thaiRecipesNew")) {
                if (joinParams) {
                    if (url.contains("?"))
                        url = url + baseValues.append_UrlParameters();
                    else
                        url = url + baseValues.getUrlParameters();
                }
            }

            try {
                // Video-plan pages get the stored app name; an unset preference yields "&appname="
                // with an empty value.
                if (url.contains("fromVideoPlan")) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    String currentVideoAppName = sharedPreferences.getString("currentVideoAppName", "");
                    url += "&appname=" + currentVideoAppName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ignored) {
        }


        // Both views are looked up before any step that uses webView or progressWheel.
        webView = view.findViewById(R.id.webView_main);
        progressWheel = view.findViewById(R.id.progress_wheel);

        try {
            // Puts the offline categories into a cookie scoped to this URL, only when the page
            // asks for them.
            if (url.contains("requestofflinecats=true"))
                CookieManager.getInstance().setCookie(url, "offlineCats=" + baseValues.db_sqlite_operations_others.selectOfflineCategoriesAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This first chrome client discards console messages and is replaced later in this
            // method.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                }
            });
            configureWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The page title comes from the "title" argument or falls back to the app name, and is
        // later used by onResume and nameinapp.
        try {
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            } else
                title = getString(com.garvatia.R.string.app_name);

        } catch (Exception ignored) {
        }

        try {
            if (getArguments().containsKey("video")) {
                video = getArguments().getBoolean("video");
            }

        } catch (Exception ignored) {
        }
        try {
            if (getArguments().containsKey("tabbed")) {
                tabbed = getArguments().getBoolean("tabbed");
            }

        } catch (Exception ignored) {
        }


        // Every flag below is a plain, case-sensitive substring test, so a match anywhere in the
        // URL, even inside another parameter's value, sets it.
        try {
            if (url.contains("saveinstance=true"))
                saveInstance = true;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e1.printStackTrace();
            }
        }
        try {
            try {
                if (url.contains("hidetoolbar=true"))
                    hideToolbar = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (url.contains("backstack=true"))
                    backStack = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (url.contains("bannerad=true")) {
                    bannerAd = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The cache check uses the URL as it stands here, before the feedback, referral
                // and nameinapp changes below.
                if (url.contains("enableappcache=true")) {
                    if (baseValues.db_sqlite_operations_others.checkIfCacheurlExist(url))
                        appCacheReady = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The test is case-sensitive, so only the exact "handleBackPress=true" spelling
                // enables page-side back handling.
                if (url.contains("handleBackPress=true"))
                    ((MainActivity) getActivity()).backPressEnabled = true;
                else
                    ((MainActivity) getActivity()).backPressEnabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Feedback mode replaces the whole URL with a decoded base address followed by
                // possibleEmail and the base parameters, logs an analytics event and sets the
                // help-chat title.
                boolean help = getArguments().getBoolean("feedback");
                if (help) {
                    String encodedUrl = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9";
                    byte[] data = Base64.decode(encodedUrl, Base64.DEFAULT);
                    String decodedUrl = new String(data);
                    url = decodedUrl + BaseValues.possibleEmail + baseValues.append_UrlParameters();
                    try {
                        BaseValues.logAnalytics("Settings", "Feedback page loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("url", url);
                        parameters.put("country", BaseValues.simcountry);
                        parameters.put("language", BaseValues.selected_language);
                        parameters.put("email", BaseValues.user_email + " " + BaseValues.possibleEmail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().setTitle(getString(R.string.helpCenterChatTitle));
                }
            } catch (Exception ignored) {
            }

            try {
                // In referral mode, an empty referalId makes the activity run checkReferral first;
                // the URL then gets refKey with the current referalId and an empty social
                // parameter.
                boolean referral = getArguments().getBoolean("referal");
                if (referral) {
                    if (BaseValues.referalId.isEmpty()) {
                        ((MainActivity) getActivity()).checkReferral();
                    }
                }
                if (referral) {
                    try {
                        BaseValues.logAnalytics("Referral", "User opened referal webview page", BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    url += "&refKey=" + BaseValues.referalId;

                    url += "&social=";
                    try {
                        BaseValues.logAnalytics("Referral", "Referal page loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("url", url);
                        parameters.put("country", BaseValues.simcountry);
                        parameters.put("language", BaseValues.selected_language);
                        parameters.put("email", BaseValues.user_email + " " + BaseValues.possibleEmail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().setTitle(getString(R.string.helpCenterChatTitle));
                }
            } catch (Exception ignored) {
            }
            // The client receives url, appCacheReady and navController as they are now, so the
            // nameinapp suffix added below is not part of the url it is given.
            webView.setWebViewClient(new FragmentWebViewClient(getActivity(), getActivity(), url, webView, progressWheel, appCacheReady, baseValues, navController, null, null));

            try {
                // Replaces the earlier chrome client; console messages are still consumed by
                // returning true, and media may autoplay without a user gesture.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        return true;
                    }
                });
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Added only when the URL already contains "&", so a URL with no parameters gets
                // no nameinapp; a title of "My Recipes" is encoded as "&nameinapp=My+Recipes". A
                // null title throws inside the try and nothing is appended.
                String nameInApp = "&nameinapp=" + URLEncoder.encode(title);
                if (url.contains("&"))
                    url = url + nameInApp;

            } catch (Exception ignored) {
            }

            try {
                // Scrolling down calls updateScrollHint(true, ...); scrolling up or an unchanged
                // vertical position calls updateScrollHint(false, ...).
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (scrollY > oldScrollY) {
                            try {
                                ((MainActivity) getActivity()).updateScrollHint(true, false, true);
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                ((MainActivity) getActivity()).updateScrollHint(false, false, true);
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When offline without a cached copy, a normal page hides the progress wheel and shows
            // the retry dialog, while a tabbed page shows only the progress wheel and no dialog.
            if (BaseValues.isOnline(getActivity(), true) || appCacheReady) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            } else {
                if (!tabbed) {
                    progressWheel.setVisibility(View.INVISIBLE);
                    buildNoConnectionDialog(getString(R.string.no_internet)).show();
                } else {
                    progressWheel.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ignored) {
            // Any failure in the setup above leaves the page through the activity's back handling.
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ignored.printStackTrace();
        }
    }
}
