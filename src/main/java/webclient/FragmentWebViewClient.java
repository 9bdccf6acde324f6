/*
 * Routes each tapped link by its address. A search link becomes a navigation to the grid
 * destination, carrying a search-typed Category. A recognised app link goes to the hosting
 * activity, which is cast to MainActivity. Any other non-web scheme goes to an ACTION_VIEW intent,
 * and http and file pages load in the WebView itself. The NavController passed in must contain the
 * grid destination.
 */
package webclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.navigation.NavController;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.dietrecipes.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * WebView client of the generic web page (NewSearchWebViewFragment). Shows the progress wheel while
 * a page loads; a search sent by the bundled search page (deeplink.example/search/&lt;terms&gt;) opens
 * the category grid as a search; the app's own deep-link forms go to MainActivity.handleDeepLink;
 * other schemes (mailto:, market:, …) go to the system.
 */
public class FragmentWebViewClient extends WebViewClient {
    private final Activity activity;
    private final ProgressWheel progressWheel;
    private final NavController navController;

    public FragmentWebViewClient(Activity context, Activity activity, String url, WebView webView, ProgressWheel progressWheel,
                                 boolean appCacheReady, BaseValues baseValues, NavController navController, Object unused1, Object unused2) {
        this.activity = activity;
        this.progressWheel = progressWheel;
        this.navController = navController;
        // A page already cached may load offline from the cache.
        if (appCacheReady) webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Tested first because search addresses would also match the general deep-link test below.
        if (url.contains("deeplink.example/search/")) {
            Category category = new Category();
            // The 8 skips "/search/". For an address ending in /search/low%20carb, dbname and name
            // both become "low carb".
            category.setDbname(Uri.decode(url.substring(url.indexOf("/search/") + 8)));
            category.setName(category.getDbname());
            Bundle args = new Bundle();
            args.putSerializable("category", category);
            args.putString("type", "search");
            // The true returned below keeps the WebView from loading the search address itself.
            navController.navigate(R.id.gridFragmentDestination, args);
        } else if (url.contains("deeplink.example/") || url.contains("recipehub.example/") || url.contains("mealapp.example/mealplan")) {
            ((MainActivity) activity).handleDeepLink(url, "", false, navController);
        } else if (!url.startsWith("http") && !url.startsWith("file:")) {
            // An unhandled scheme throws ActivityNotFoundException here. It is printed, and the
            // tap still counts as handled.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // false lets the WebView load http, https and file pages in place.
            return false;
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The wheel is optional, so a null one is skipped both here and when loading finishes.
        if (progressWheel != null) progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressWheel != null) progressWheel.setVisibility(View.GONE);
    }
}
