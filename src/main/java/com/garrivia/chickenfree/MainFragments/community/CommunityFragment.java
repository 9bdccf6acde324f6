/*
 * Shows a bundled page in a WebView driven by a CommunityWebViewClient, which also receives the
 * login button. The page is the onboarding page, or the community home page when the
 * "openCommunity" argument asks for it. onViewCreated calls initialize, which runs setupWebView
 * whatever the connectivity. Setup shares state with MainActivity: it reads baseValues, clears
 * isVisible and uses up the one-shot isFirstLaunch flag that picks the cache mode. The WebView's
 * scroll direction is passed on to MainActivity's scroll hint, and an analytics event records the
 * saved language.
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

public class CommunityFragment extends Fragment {
    /**
     * Taken from the layout and passed to the web view client, which receives it at construction.
     */
    LoginButton loginButton;
    WebView webView;
    BaseValues baseValues;

    /**
     * Reset to the onboarding page at the start of each setup. It ends in '?', so the appended
     * parameters form its query string.
     */
    String url = "file:///android_asset/onboarding/videohome.html?";
    CommunityWebViewClient webViewClient;
    SharedPreferences prefs = null;
    /**
     * Overwritten only when the argument is present, so a value from an earlier setup is kept if
     * later arguments lack it.
     */
    String openCommunity = "";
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

                url = "file:///android_asset/onboarding/videohome.html?";
                if (getArguments() != null) {
                    if (getArguments().getString("openCommunity") != null) {
                        openCommunity = getArguments().getString("openCommunity");
                    }
                }
                // Only the exact value "openCommunity" switches pages. Any other value, null
                // included, keeps the onboarding page.
                if (openCommunity != null && openCommunity.equals("openCommunity")) {
                    url = "file:///android_asset/community/home.html?";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            url += baseValues.append_UrlParameters();

            try {
                // For this one package, an extra appname parameter is added after the base
                // parameters.
                if(getActivity().getPackageName().equals("drink.cocktail.bar.recipes")){
                    url += "&appname=com.example.cocktailRecipesNew";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("gdgsdegef", "url: " + url);

            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // The app name comes from the static BaseValues.appname, not from fragment arguments.
            webViewClient = new CommunityWebViewClient(getActivity(), getActivity(), prefs, baseValues, loginButton, navController, BaseValues.appname);

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // isFirstLaunch lives on MainActivity, and VideoHomeFragment reads and clears it
                // the same way. Only the first setup in that activity loads with the default cache
                // policy and clears the flag; later setups prefer cached content. If the cast to
                // MainActivity throws, the cache-first mode is used.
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
                        // Any change where the new offset is not greater, including no vertical
                        // change at all, is handled as scrolling up.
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
        // Kept in a separate try, so the event is sent even if WebView setup failed. The language
        // defaults to "en".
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
            // client. MainActivity also receives the same controller in two fields.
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
        // Runs on every view creation, so a recreated view builds and loads the page again.
        initialize(getContext(), view);
    }
}
