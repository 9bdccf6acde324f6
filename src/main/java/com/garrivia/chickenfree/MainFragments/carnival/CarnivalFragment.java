/*
 * Shows a bundled carnival page in a WebView and builds its URL from several sources: the fridge
 * variant when the launching intent carries tags, parameters from the shared BaseValues, a
 * night-mode flag and a tag tied to the package name. onViewCreated calls loadContent. When a
 * connected network is found, loadContent builds the page through setupWebView; otherwise it shows
 * a modal dialog whose retry button runs the same check again. onCreateView must run first,
 * because it stores the NavController that setupWebView hands to the web view client, and it also
 * gives that controller to MainActivity. Once setup is done, an analytics event records the saved
 * language.
 */
package com.garrivia.chickenfree.MainFragments.carnival;

import app.pelmeto.ContentLinkWebViewClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

public class CarnivalFragment extends Fragment {

    /**
     * Looked up from the inflated view on each setupWebView call, so it refers to the view passed
     * in.
     */
    WebView webView;
    /**
     * Reset to the plain page at the start of setupWebView, so a second setup after a retry does
     * not stack a second set of parameters.
     */
    String url = "file:///android_asset/newplayer/carnival.html";

    BaseValues baseValues;
    SharedPreferences prefs = null;
    ContentLinkWebViewClient webViewClient;
    /**
     * Set in onCreateView and read later by setupWebView, which runs from onViewCreated. It stays
     * null if the lookup throws.
     */
    private NavController navController;

    /**
     * The dialog cannot be cancelled with back or an outside tap, so the user must pick retry or
     * cancel. Retry checks connectivity again and either builds the page or shows a new copy of
     * this dialog, as many times as needed. Cancel finishes the host by casting context to
     * Activity. If building the dialog throws, null is returned.
     */
    private AlertDialog buildNoInternetDialog(Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isOnline(context)) {
                                    setupWebView(view);
                                } else {
                                    buildNoInternetDialog(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    private void setupWebView(View v) {
        try {
            webView = v.findViewById(R.id.newHome_webView);
            try {
                // Reuses the activity's shared BaseValues. A local instance is built instead when
                // the host is not a MainActivity (the cast throws) or its value is null.
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            // Tags are read from the activity's intent, not from fragment arguments. A null, empty
            // or whitespace-only value counts as absent and keeps the plain page.
            String recipeTags = getActivity().getIntent().getStringExtra("recipeTags");
            url = "file:///android_asset/newplayer/carnival.html";
            if (recipeTags != null && !recipeTags.trim().isEmpty()) {
                url = "file:///android_asset/newplayer/carnivalFridge.html";
            }

            // Parameters are appended in a fixed order: base values, then tags, then the dark
            // flag, then the package tag. For example, tags "egg" in night mode give
            // carnivalFridge.html, then the base parameters, then "&tags=egg", then "&dark".
            url += baseValues.getUrlParameters();
            if (recipeTags != null && !recipeTags.trim().isEmpty()) {
                // The tags are percent-encoded before appending, e.g. "egg" gives
                // "...&tags=egg".
                url += "&tags=" + Uri.encode(recipeTags);
            }
            try {
                // Noice, we're night-mode
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The package name doubles as the preferences file name; the analytics block below
            // reads the language from the same file.
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

            try {
                if (getContext().getPackageName().equals("com.example.salads")) {
                    url += "&tags=Salads";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The client gets the activity in both of its first two arguments, plus the
            // preferences and the NavController stored in onCreateView.
            webViewClient = new ContentLinkWebViewClient(getActivity(), getActivity(), prefs, navController);

            WebSettings webSettings = webView.getSettings();

            try {
                // Both settings are in their own try, so a failure is logged and setup still goes
                // on to load the page.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cached resources are used whenever present, even if stale, and the network is used
            // only on a cache miss.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            Log.d("newhomeopen", "url: " + url);
            webSettings.setAllowContentAccess(true);

            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try, so the open event is logged even when WebView setup failed. The
        // language defaults to "en" when none is saved.
        try {
            Bundle bundle = new Bundle();
            String languageset = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            bundle.putString("language", languageset);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called from onViewCreated. Any exception here is logged and swallowed, including one from
     * calling show() on a null dialog.
     */
    public void loadContent(Context context, View view) {
        try {
            if (isOnline(context)) {
                setupWebView(view);
            } else {
                //No internet connection
                buildNoInternetDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports offline only when there is no active network or it is not connected. If the check
     * itself throws, the method reports online, so loading goes ahead.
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
            // Captured here so that setupWebView, which runs later from onViewCreated, can pass it
            // to the web view client. MainActivity also stores the same controller as
            // activeNavigation and as currentFragment.
            navController = NavHostFragment.findNavController(this);

            ((MainActivity) getActivity()).activeNavigation = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).currentFragment = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.carnival_fragment, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent(getContext(), view);


    }

}
