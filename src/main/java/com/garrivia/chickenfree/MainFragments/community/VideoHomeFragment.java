/*
 * Shows the bundled onboarding page in a WebView driven by a CommunityWebViewClient. The client
 * gets an app name taken from the "appName" argument, or a fixed default. onViewCreated calls
 * initialize, which runs setupWebView whatever the connectivity. Setup reads baseValues from
 * MainActivity, clears its isVisible flag and uses up its one-shot isFirstLaunch flag to pick the
 * cache mode. Scroll direction is passed on to MainActivity's scroll hint, and an analytics event
 * is logged under the same name CommunityFragment uses.
 */
package com.garrivia.chickenfree.MainFragments.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

public class VideoHomeFragment extends Fragment {
    LoginButton loginButton;
    WebView webView;
    BaseValues baseValues;

    /**
     * Never pointed at another page; only its query string is replaced on each setup.
     */
    String url = "file:///android_asset/onboarding/videohome.html?";
    /**
     * Passed to the web view client when no "appName" argument is given.
     */
    String appName = "com.sample.ketorecipes";
    CommunityWebViewClient webViewClient;
    SharedPreferences prefs = null;
    /**
     * Set in onCreateView and null if that lookup threw. It is read by setupWebView afterwards.
     */
    private NavController navController;

    private void setupWebView(View v) {
        try {
            loginButton = v.findViewById(R.id.authButton);
            webView = v.findViewById(R.id.community_webView);
            try {
                // Falls back to a local BaseValues when the host is not a MainActivity or its
                // value is null.
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            // Cleared here, and again on every onResume.
            try {
                ((MainActivity) getActivity()).isVisible = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // When there are no arguments at all, getArguments() is null and the resulting
                // exception is caught, so the default app name stays.
                if (getArguments().getString("appName") != null) {
                    appName = getArguments().getString("appName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Keeps everything up to and including the first '?' and then adds fresh parameters,
            // so repeated setups replace the query instead of adding to it. For example,
            // ".../videohome.html?a=1" becomes ".../videohome.html?" followed by the current base
            // parameters. The '?' is always found, because every value this field takes keeps that
            // prefix.
            url = url.substring(0, url.indexOf('?') + 1) + baseValues.append_UrlParameters();
            Log.d("gdgsdegef", "url: " + url);

            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // The client gets the activity twice, plus the preferences, base values, login button,
            // navigation controller and the chosen app name.
            webViewClient = new CommunityWebViewClient(getActivity(), getActivity(), prefs, baseValues, loginButton, navController, appName);

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // isFirstLaunch sits on MainActivity and is shared with CommunityFragment. Only
                // the first setup in that activity uses the default cache policy and clears the
                // flag; later ones prefer cached content, and so does the case where the cast
                // fails.
                if (((MainActivity) getActivity()).isFirstLaunch) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).isFirstLaunch = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            webSettings.setAllowContentAccess(true);

            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);

            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View scrolledView, int scrollX, int newY, int oldScrollX, int oldY) {
                        // Equal offsets count as scrolling up, so only a strictly larger new
                        // offset reports scrolling down.
                        if (newY > oldY) {
                            //scrolling down
                            try {
                                ((MainActivity) getActivity()).updateScrollHint(true, false, true);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //scrolling up
                            try {
                                ((MainActivity) getActivity()).updateScrollHint(false, false, true);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try, so the event is sent even if setup failed. Its name matches the
        // one CommunityFragment logs, and the language defaults to "en".
        try {
            Bundle bundle = new Bundle();
            String languageset = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            bundle.putString("language", languageset);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("communityfragmentopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initialize(Context context, View view) {
        try {
            // the result is not used; the page is loaded either way
            isOnline(context);
            setupWebView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports offline only when no connected active network is found. An exception during the
     * check reports online.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        try {
            // Stored before onViewCreated runs setupWebView, which passes it to the web view
            // client. MainActivity also receives the same controller as activeNavigation and as
            // currentFragment.
            navController = NavHostFragment.findNavController(this);

            ((MainActivity) getActivity()).activeNavigation = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).currentFragment = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {@link Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        // Sets the activity's isVisible flag to false on every resume, as setupWebView does.
        try {
            ((MainActivity) getActivity()).isVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("backtoresume", "resume opens " + ((MainActivity) getActivity()).isVisible);
        super.onResume();
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view rebuilds the URL from the current
        // arguments and loads the page again.
        initialize(getContext(), view);
    }
}
