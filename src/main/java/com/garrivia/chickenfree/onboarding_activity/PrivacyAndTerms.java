/*
 * Shows the terms of use when the intent has a termsofuse extra, and the privacy policy otherwise.
 * Each is a fixed page loaded into a WebView under the matching title.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.dietrecipes.R;

/** The privacy policy (extra privacy) or the terms of use (extra termsofuse) in a WebView. */
public class PrivacyAndTerms extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        boolean terms = getIntent().hasExtra("termsofuse");
        setTitle(terms ? R.string.termsofuse : R.string.privacy_policy);
        WebView webView = findViewById(R.id.privacyWebView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(terms ? "http://portal.example/terms.php" : "http://portal.example/privacy.php");
    }
}
