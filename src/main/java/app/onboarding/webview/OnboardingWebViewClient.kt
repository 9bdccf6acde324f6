/*
 * Turns page navigations in the onboarding WebView into native actions and feeds plan prices into
 * the page. Every navigation is caught in shouldOverrideUrlLoading, and the first URL substring
 * that matches picks one action: a permission prompt, a review request, vibration, a legal page,
 * restore, purchase or going straight to the main screen. Several of these actions first build
 * subscription JSON from price strings cached in SharedPreferences and pass it to the page's
 * setSubscriptionDetails function. The same preferences hold the entitlement flags that decide
 * between opening the app and starting a purchase. The onboarding activity hides its launcher
 * layout when a page finishes and shows its error dialog on main-frame failures.
 */
package app.onboarding.webview

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.garrivia.chickenfree.Activities.MainActivity
import com.garrivia.chickenfree.johnaicalorie.ForkRecipeActivity
import com.garrivia.chickenfree.newOnboarding.NewOnboardingActivity
import com.garrivia.chickenfree.onboarding_activity.GetPremium
import com.garrivia.chickenfree.onboarding_activity.PrivacyAndTerms
import org.json.JSONObject
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Delegates most work to the onboarding activity and the GetPremium helper, and uses
 * SharedPreferences as shared state. Calls to `context` start new screens and fetch the analytics
 * instance.
 */
class OnboardingWebViewClient(
    private val context: Context,
    private val activity: NewOnboardingActivity,
    private val prefs: SharedPreferences,
    private val premiumHelper: GetPremium
) : WebViewClient() {

    /**
     * Builds the JSON the page needs for its paywall and queues a push into the page. If either
     * cached price string is missing, the method starts the activity's purchase flow and pushes
     * nothing.
     */
    private fun sendSubscriptionDetails(webView: WebView) {
        // The monthly entry is split on "b;b" and the longer plan's entry on "c;c". In both, part
        // 0 is the formatted price.
        val monthlyData = prefs.getString("monthlyData", "").toString()
        val yearlyData = prefs.getString("6monthData", "").toString()

        // An empty string here means the prices have not been cached yet.
        if (monthlyData == "" || yearlyData == "") {
            activity.startPurchaseFlow()
            return
        }

        val monthlyParts = monthlyData.split("b;b")
        val yearlyParts = yearlyData.split("c;c")

        // Part 1 of the monthly entry is passed to the activity, which turns it into the symbol
        // that is stripped from both prices below.
        val currencyJson = monthlyParts.getOrNull(1) ?: ""
        val currencySymbol = activity.getCurrencySymbol(currencyJson)
        Log.d("currencyVal", "currency: $currencyJson , symbol $currencySymbol")

        // Removes the symbol and the commas so the price can be parsed as a number. For example,
        // "$1,299.00" becomes "1299.00".
        val monthlyPriceStr =
            monthlyParts.getOrNull(0)?.replace(currencySymbol, "")?.replace(",", "") ?: "0.00"
        val yearlyPriceStr = yearlyParts.getOrNull(0)?.replace(currencySymbol, "")
            ?.replace(",", "") ?: "0.00"

        Log.d("NewGetPremium", "monthlyPriceStr $monthlyPriceStr , yearlyPriceStr: $yearlyPriceStr")

        // The trial period is read only when the longer plan has three parts, where part 1 is the
        // trial. "P1W" gives 7 days and "P3D" gives 3 days. The check is case-sensitive and tests
        // "W" before "D"; any other text leaves 0.
        var trialDays = 0
        if (yearlyParts.size > 2) {
            val trialPeriod = yearlyParts[1]
            if (trialPeriod.contains("W")) {
                val weeks = trialPeriod.filter { it.isDigit() }.toIntOrNull() ?: 0
                trialDays = weeks * 7
            } else if (trialPeriod.contains("D")) {
                trialDays = trialPeriod.filter { it.isDigit() }.toIntOrNull() ?: 0
            }
        }

        // Number of months covered by the longer plan, used to compare against the monthly price
        var yearlyDuration: Int
        // Only controls the label and month count sent to the page. Any duration text without a
        // 'y' counts as 6 months, even when its digits say otherwise.
        val mainDurationMonthCount: Int
        if (yearlyParts.size > 2) {
            val durationStr = yearlyParts[2].lowercase()
            yearlyDuration = durationStr.filter { it.isDigit() }.toIntOrNull() ?: 0
            // The duration is lowercased first, so "P1Y" gives yearlyDuration 1*12 = 12 and a
            // month count of 12, and "P6M" gives 6 and 6.
            mainDurationMonthCount = if (durationStr.contains('y')) 12 else 6
            if (durationStr.contains('y')) {
                yearlyDuration *= 12
            }
        } else if (yearlyParts.size == 2) {
            val durationStr = yearlyParts[1].lowercase()
            yearlyDuration = durationStr.filter { it.isDigit() }.toIntOrNull() ?: 0
            mainDurationMonthCount = if (durationStr.contains('y')) 12 else 6
            if (durationStr.contains('y')) {
                yearlyDuration *= 12
            }
        } else {
            mainDurationMonthCount = 12
            yearlyDuration = 0
        }

        Log.d("NewGetPremium", "yearlyDuration $yearlyDuration")

        val monthlyPriceDouble = monthlyPriceStr.toDoubleOrNull() ?: 0.0
        val yearlyPriceDouble = yearlyPriceStr.toDoubleOrNull() ?: 0.0
        // The cost of paying monthly over the longer plan's span. For example, 9.99 * 6 = 59.94.
        val monthlyYearlyVal = monthlyPriceDouble * yearlyDuration.toDouble()

        var discountPercentage = 0
        // Guards against division by zero. With a yearly price of 49.99: (59.94 - 49.99) / 59.94 *
        // 100 ≈ 16.6, which rounds to 17. A longer plan that costs more gives a negative value.
        if (monthlyYearlyVal > 0) {
            discountPercentage =
                ((monthlyYearlyVal - yearlyPriceDouble) / monthlyYearlyVal * 100.0).roundToInt()
        }

        // All values are sent as strings, including the counts and percentages.
        val subscriptionDetails = JSONObject()
        subscriptionDetails.put("monthlyPrice", monthlyPriceStr)
        subscriptionDetails.put("yearlyPrice", yearlyPriceStr)

        // Picks both the label and the matching month count, so the page gets either "year"/"12"
        // or "6mo"/"6".
        if (mainDurationMonthCount == 12) {
            subscriptionDetails.put("mainDurationName", "year")
            subscriptionDetails.put("mainDurationMonthCount", "12")
        } else {
            subscriptionDetails.put("mainDurationName", "6mo")
            subscriptionDetails.put("mainDurationMonthCount", "6")
        }

        subscriptionDetails.put("yearlySavingsPercentage", discountPercentage.toString())
        subscriptionDetails.put(
            "currency",
            currencySymbol
        )
        subscriptionDetails.put("trialDuration", trialDays.toString())
        subscriptionDetails.put("trialDurationUnit", "day")
        // The {{...}} placeholders are sent as literal template text. Nothing in this class
        // replaces them.
        subscriptionDetails.put("reminderDay", "{{trialDuration}} - 1")
        subscriptionDetails.put("billingStartDate", "today")
        subscriptionDetails.put("formattedBillingDate", "today + {{trialDuration}} {{trialDurationUnit}}")
        subscriptionDetails.put(
            "subscriptionInfoMonthly",
            "{{trialDuration}} days free, then {{currency}}{{monthlyPrice}} per month"
        )

        if (mainDurationMonthCount == 12) {
            subscriptionDetails.put(
                "subscriptionInfoYearly",
                "{{trialDuration}} days free, then {{currency}}{{yearlyPrice}} per year"
            )
        } else {
            subscriptionDetails.put(
                "subscriptionInfoYearly",
                "{{trialDuration}} days free, then {{currency}}{{yearlyPrice}} per 6 month"
            )
        }

        // The SKUs come from preferences and fall back to fixed defaults when unset.
        subscriptionDetails.put(
            "monthlySku",
            prefs.getString("monthlyTrialId", "monthly_premium_ios4_3trial")
        )
        subscriptionDetails.put(
            "yearlySku",
            prefs.getString("annualTrialId", "6month_premium_annually_ios4_3trial")
        )

        // Queues the push on the WebView's message queue, so it runs after the current callback
        // instead of inside it.
        webView.post {
            pushSubscriptionDetails(subscriptionDetails, webView)
        }
    }

    /**
     * Exceptions from the JavaScript call are logged and swallowed, so a failed push does not
     * reach the caller.
     */
    private fun pushSubscriptionDetails(subscriptionDetails: JSONObject, webView: WebView) {
        try {
            Log.d("NewGetPremium", "javascript:setSubscriptionDetails($subscriptionDetails)")
            // The JSON text is wrapped in single quotes, so the page function receives a string,
            // not an object.
            webView.evaluateJavascript(
                "javascript:setSubscriptionDetails('$subscriptionDetails')",
                null
            )
        } catch (e: Exception) {
            Log.e("webviewurl", e.message!!)
            e.printStackTrace()
        }
    }

    /**
     * The launcher layout is hidden after every finished page load, not only the first one.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        try {
            // Any exception from the activity's layout access is caught, so a page load never
            // crashes here.
            activity.launcherLayout.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        if (error != null) {
            // A null request counts as the main frame. Only timeout, I/O, connect and host-lookup
            // errors show the dialog, so failed subresources are ignored.
            if (request?.isForMainFrame != false && (error.errorCode == ERROR_TIMEOUT || error.errorCode == ERROR_IO || error.errorCode == ERROR_CONNECT || error.errorCode == ERROR_HOST_LOOKUP)) {
                activity.showErrorDialog(activity, view)
            }
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (errorResponse != null) {
            Log.e("ErrorMessageCode", "onReceivedHttpError error : " + errorResponse.statusCode)

            // Other HTTP statuses are only logged. A 502 on the main frame, or with a null
            // request, shows the error dialog.
            if (errorResponse.statusCode == 502 && request?.isForMainFrame != false) {
                activity.showErrorDialog(activity, view)
            }
        }
    }

    /**
     * Every branch returns true, so the WebView never loads a navigated URL itself; native code
     * handles each navigation or drops it. Branches are tested in order with contains, so a URL
     * that matches several substrings takes the first. For example, a URL with both "/refresh" and
     * "/terms" only refreshes.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        Log.d("deeplinkVal", "shouldOverrideUrlLoading")

        // A null request makes this the text "null", which matches no branch and falls through to
        // else.
        val url = request?.url.toString()
        Log.d("deeplinkVal", url)

        when {
            url.contains("/openBroswer") -> {
                // Going through the activity's result launcher sends the result back to the
                // activity, not to this client.
                activity.activityResultLauncher.launch(
                    Intent(activity, ForkRecipeActivity::class.java)
                )
                return true
            }
            url.contains("request-notification-permission") -> {
                // The page gets fresh prices before the permission prompt starts.
                view?.let { sendSubscriptionDetails(it) }
                activity.checkNotificationPermission()
                return true
            }
            url.contains("request-rating-permission") -> {
                activity.requestInAppReview()
                return true
            }
            url.contains("request-camera-permission") -> {
                activity.checkCameraPermission()
                return true
            }
            url.contains("request-microphone-permission") -> {
                activity.checkMicrophonePermission()
                return true
            }
            url.contains("/refresh") -> {
                view?.let { sendSubscriptionDetails(it) }
                return true
            }
            // Writes five entitlement and state flags in separate edits, then opens the main
            // screen without a purchase.
            url.contains("/OpenAppForTesting") -> {
                prefs.edit().putBoolean("appOpened", true).apply()
                prefs.edit().putBoolean("purchased", true).apply()
                prefs.edit().putBoolean("premiumapp", true).apply()
                prefs.edit().putBoolean("cookbookPremiumTest", true).apply()
                prefs.edit().putBoolean("checkForPlayUsers", false).apply()
                val intent = Intent(context, MainActivity::class.java)
                context.startActivity(intent)
                return true
            }
            // Both "/terms" and "/privacy" open PrivacyAndTerms and tell it which page to show
            // through an extra. Both log the same event name with the device language, and a
            // logging failure does not undo the navigation.
            url.contains("/terms") -> {
                val intent = Intent(context, PrivacyAndTerms::class.java)
                intent.putExtra("termsofuse", "termsofuse")
                context.startActivity(intent)
                try {
                    val bundle = Bundle()
                    bundle.putString("language", Locale.getDefault().language)
                    FirebaseAnalytics.getInstance(context)
                        .logEvent("NewOnBoardingTermsClicked", bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            url.contains("/privacy") -> {
                val intent = Intent(context, PrivacyAndTerms::class.java)
                intent.putExtra("privacy", "privacy")
                context.startActivity(intent)
                try {
                    val bundle = Bundle()
                    bundle.putString("language", Locale.getDefault().language)
                    FirebaseAnalytics.getInstance(context)
                        .logEvent("NewOnBoardingTermsClicked", bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            url.contains("/vibrate") -> {
                try {
                    view?.let { sendSubscriptionDetails(it) }
                    // Sends prices first, then gives a 40 ms one-shot vibration. API 26 and later
                    // use VibrationEffect; older versions use the deprecated millisecond call.
                    val vibrator = activity.getSystemService(android.content.Context.VIBRATOR_SERVICE) as? Vibrator
                    if (vibrator != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(40)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            url.contains("/restore") -> {
                // Restore checks only the four cached entitlement flags. When none is set, a toast
                // appears; otherwise the activity reloads premium prices.
                if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean(
                        "monthlySubscribed",
                        false
                    ) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean(
                        "ConsumablePremiumFullApp",
                        false
                    )
                ) {
                    try {
                        Toast.makeText(
                            activity,
                            "Unable to restore any purchases",
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    activity.initPremiumPrices()
                }
                return true
            }
            url.contains("/premium/") -> {
                // The text after "premium/" is a URL-encoded JSON payload from the page.
                val referralJson = url.substringAfter("premium/")
                if (referralJson.isNotEmpty()) {
                    val decoded = URLDecoder.decode(referralJson, StandardCharsets.UTF_8.name())
                    Log.d("NewGetPremium", "decoded json: $decoded")

                    val obj = JSONObject(decoded)
                    // A missing key gives an empty SKU, which skips the purchase path.
                    val premiumSkuIdSelectedByUser =
                        if (obj.has("premiumSkuIdSelectedByUser")) obj.optString("premiumSkuIdSelectedByUser") else ""

                    if (premiumSkuIdSelectedByUser.isNotEmpty()) {
                        prefs.edit().putString("prefsPlan", "" + decoded).apply()
                        // The SKU text picks the plan type. Any SKU containing "monthly" is
                        // "monthly", and every other SKU is "6month".
                        val duration =
                            if (premiumSkuIdSelectedByUser.contains("monthly")) "monthly" else "6month"

                        // Already-entitled users, and pages opened from the change-preferences
                        // flow, go straight to the main screen. Everyone else is sent to the
                        // purchase helper.
                        if (prefs.getBoolean("purchased", false)
                            || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("sixMonthSubscribed", false)
                            || prefs.getBoolean("ConsumablePremiumFullApp", false)
                            || view?.url.toString()
                                .contains("opened-from-change-preferences=true")
                        ) {
                            prefs.edit().putBoolean("appOpened", true).apply()
                            val intent = Intent(context, MainActivity::class.java)
                            context.startActivity(intent)
                        } else {
                            premiumHelper.startPurchase(
                                context,
                                premiumSkuIdSelectedByUser,
                                duration
                            )
                        }
                    } else {
                        // Without a SKU only entitled users or the change-preferences flow move
                        // on. Anyone else stays on the page.
                        if (prefs.getBoolean("purchased", false)
                            || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("sixMonthSubscribed", false)
                            || prefs.getBoolean("ConsumablePremiumFullApp", false)
                            || view?.url.toString()
                                .contains("opened-from-change-preferences=true")
                        ) {
                            prefs.edit().putBoolean("appOpened", true).apply()
                            val intent = Intent(context, MainActivity::class.java)
                            context.startActivity(intent)
                        }
                    }
                }
                return true
            }
            url.contains("/skip") -> {
                // If the URL has no "skip/", substringAfter returns the whole URL. That fails to
                // parse as JSON, so only the app-opening steps below run. An empty payload after
                // "skip/" does nothing.
                val referralJson = url.substringAfter("skip/")
                if (referralJson.isNotEmpty()) {
                    // Text that is not URL-encoded JSON stores nothing, and the app still opens.
                    try {
                        val decoded = URLDecoder.decode(referralJson, StandardCharsets.UTF_8.name())
                        prefs.edit().putString("prefsPlan", "" + decoded).apply()
                        Log.d("premiumVal", "decoded json: $decoded")
                        val obj = JSONObject(decoded)
                        if (obj.has("gender")) {
                            val gender = obj.getString("gender")
                            prefs.edit().putString("g", gender).apply()
                        }
                        if (obj.has("food")) {
                            val food = obj.getString("food")
                            prefs.edit().putString("f", food).apply()
                        }

                        if (obj.has("planCalorie")) {
                            val planCalorie = obj.getString("planCalorie")
                            prefs.edit().putString("planCalorie", planCalorie).apply()
                            // An empty calorie target gets a default: "2500" for two specific
                            // package names and "1600" for all others.
                            if (planCalorie.isEmpty()) {
                                if (activity.packageName == "pregnancy.health.tips.nutrition.dietplan" || activity.packageName == "fit.mom.losing.weight.pregnancy") {
                                    prefs.edit().putString("planCalorie", "2500").apply()
                                } else {
                                    prefs.edit().putString("planCalorie", "1600").apply()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs whether or not parsing succeeded, so any non-empty skip payload opens
                    // the app.
                    prefs.edit().putBoolean("appOpened", true).apply()
                    val intent = Intent(context, MainActivity::class.java)
                    context.startActivity(intent)
                }
                return true
            }
            // Navigations to this host are consumed without loading, like every URL that reaches
            // the else branch.
            url.contains("onboarding-host.example") -> {
                return true
            }
            else -> return true
        }
    }
}
