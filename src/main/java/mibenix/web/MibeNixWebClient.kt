/*
 * Connects a hosted web page in a WebView to the native app, in both directions. Link navigations
 * from the page are caught in shouldOverrideUrlLoading and turned into app actions: opening
 * screens, starting purchases, running cooking timers and haptics, updating widgets and replying
 * with price data. When a page load finishes, any shared image, audio or recipe text is pushed
 * into the page once, and a value already sent is recorded in SharedPreferences so it is not sent
 * again. setImageUri and setAudioUri cover content that arrives after the page has loaded, using
 * the WebView stored by onPageFinished. Main-frame load failures and 502 responses are reported to
 * the fragment, with a cooldown between reports.
 */
package mibenix.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.garrivia.chickenfree.Activities.MainActivity
import com.garrivia.chickenfree.johnCalorieWidget.WidgetTickWorker
import com.garrivia.chickenfree.johnaicalorie.ForkRecipeActivity
import com.garrivia.chickenfree.newOnboarding.NewOnboardingActivity
import com.garrivia.chickenfree.onboarding_activity.GetPremium
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity
import org.json.JSONObject
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlin.math.roundToInt

/**
 * WebViewClient for the fragment's WebView. imageUri and audioUri are vars because setImageUri and
 * setAudioUri replace them after construction; recipeText is fixed for the life of the client.
 */
class MibeNixWebClient(
    private val activity: Activity,
    private val context: Context,
    private val johnMibeNixFragment: JohnMibeNixFragment,
    private val progressBar: ProgressBar?,
    private val sharedPreferences: SharedPreferences,
    private val getPremium: GetPremium,
    private var imageUri: Uri?,
    private var audioUri: Uri?,
    private val recipeText: String?
) : WebViewClient() {

    /**
     * Set only in onPageFinished when it gets a non-null view; postImageToPage and postAudioToPage
     * read it, so they depend on a page load having finished first.
     */
    private lateinit var webView: WebView
    /**
     * Becomes true on the first onPageFinished and never goes back to false. The setters use it to
     * decide whether they must push content themselves.
     */
    private var pageFinished = false
    /**
     * Together with lastTimerAction, holds the last timer command that was acted on. A timer URL
     * with the same id and the same action is then ignored.
     */
    private var lastTimerId = ""
    private var lastTimerAction = ""
    /**
     * Time of the last error screen shown by onReceivedError. It starts at 0, so the first error
     * is never held back by the cooldown.
     */
    private var lastErrorTime = 0L
    private val errorCooldownMillis = 3000L // 3 seconds

    /**
     * Builds the subscription price JSON from the two stored product strings and sends it to the
     * page. The monthly string is split on "b;b" into price and currency code. The other string is
     * split on "c;c" into price, then an optional trial, then a duration. A missing key reads as
     * "", which yields a single empty part, so the prices stay "0.00" and the trial is 0.
     */
    private fun sendPriceInfo(view: WebView) {
        val mMonthlyData = sharedPreferences.getString("monthlyData", "").toString()
        val mSixMonthData = sharedPreferences.getString("6monthData", "").toString()
        val monthlyData = mMonthlyData.split("b;b")
        val sixMonthData = mSixMonthData.split("c;c")
        val currency = monthlyData.getOrNull(1) ?: ""
        val currencySymbol = johnMibeNixFragment.getCurrencySymbol(currency)
        Log.d("currencyVal","currency: ${currency} , symbol ${currencySymbol}")

        var monthlyPriceStr = "0.00"
        var sixMonthPriceStr = "0.00"

        monthlyData.getOrNull(0)?.let {
            monthlyPriceStr =
                it.replace(currencySymbol, "").replace(",", "")
        }

        sixMonthData.getOrNull(0)?.let {
            sixMonthPriceStr =
                it.replace(currencySymbol, "").replace(",", "")
        }
        Log.d(
            "NewGetPremium",
            "monthlyPriceStr $monthlyPriceStr , yearlyPriceStr: $sixMonthPriceStr"
        )

        // A trial value is read only when there are three parts. "1W" gives 1 × 7 = 7 days and
        // "3D" gives 3. Any other unit gives 0. The check is case-sensitive, so a lowercase "w" or
        // "d" also gives 0.
        val trialDays = if (sixMonthData.size > 2) {
            val trialStr = sixMonthData[1]
            when {
                trialStr.contains("W") -> trialStr.filter { it.isDigit() }
                    .toIntOrNull()?.times(7) ?: 0

                trialStr.contains("D") -> trialStr.filter { it.isDigit() }.toIntOrNull() ?: 0
                else -> 0
            }
        } else 0

        val durationMonthCount: Int
        // The duration is the last part: index 2 when there are three parts, index 1 when there
        // are two. It is lowercased first. For example "1y" gives 12 months with a 12-month label,
        // while "6m" gives 6 months with a 6-month label. With one part there is no duration, so
        // yearlyDuration is 0 and the label defaults to 12 months.
        val yearlyDuration = if (sixMonthData.size == 2 || sixMonthData.size > 2) {
            val yearlyDurationIndex = if (sixMonthData.size > 2) 2 else 1
            val yearlyDurationStr = sixMonthData[yearlyDurationIndex].lowercase()
            val numericPart = yearlyDurationStr.filter { it.isDigit() }
            val durationNum = numericPart.toIntOrNull() ?: 0
            durationMonthCount = if (yearlyDurationStr.contains('y')) 12 else 6
            if (yearlyDurationStr.contains('y')) durationNum * 12 else durationNum
        } else {
            durationMonthCount = 12
            0
        }
        Log.d("NewGetPremium", "yearlyDuration ${yearlyDuration}")
        val monthlyPrice = monthlyPriceStr.toDoubleOrNull() ?: 0.0
        val yearlyPrice = sixMonthPriceStr.toDoubleOrNull() ?: 0.0
        // The savings figure compares the long plan with paying monthly for the same number of
        // months. Worked example: monthly 4.99 over 12 months is 59.88, and the plan costs 29.99,
        // so (59.88 − 29.99) / 59.88 × 100 = 49.9, which rounds to 50. When yearlyDuration is 0
        // the base is 0 and the savings are 0, which avoids dividing by zero.
        val originalYearlyPrice = monthlyPrice * yearlyDuration
        val savingsPercentage = if (originalYearlyPrice > 0) {
            ((originalYearlyPrice - yearlyPrice) / originalYearlyPrice * 100).roundToInt()
        } else 0

        val jsonObject = JSONObject().apply {
            put("monthlyPrice", monthlyPriceStr)
            put("yearlyPrice", sixMonthPriceStr)
            if (durationMonthCount == 12) {
                put("mainDurationName", "year")
                put("mainDurationMonthCount", "12")
            } else {
                put("mainDurationName", "6mo")
                put("mainDurationMonthCount", "6")
            }
            put("yearlySavingsPercentage", savingsPercentage.toString())
            put("currency", currencySymbol)
            put("trialDuration", trialDays.toString())
            put("trialDurationUnit", "day")
            // The values with double-brace placeholders are sent exactly as written. Nothing on
            // the native side fills them in, so the page has to resolve them from the other
            // fields.
            put("reminderDay", "{{trialDuration}} - 1")
            put("billingStartDate", "today")
            put(
                "formattedBillingDate",
                "today + {{trialDuration}} {{trialDurationUnit}}"
            )
            put(
                "subscriptionInfoMonthly",
                "{{trialDuration}} days free, then {{currency}}{{monthlyPrice}} per month"
            )
            if (durationMonthCount == 12) {
                put(
                    "subscriptionInfoYearly",
                    "{{trialDuration}} days free, then {{currency}}{{yearlyPrice}} per year"
                )
            } else {
                put(
                    "subscriptionInfoYearly",
                    "{{trialDuration}} days free, then {{currency}}{{yearlyPrice}} per 6 month"
                )
            }

            // SKU ids come from stored trial ids when they exist, otherwise from the defaults
            // shown.
            put(
                "monthlySku",
                sharedPreferences.getString("monthlyTrialId", "monthly_premium_ios4_3trial")
            )
            put(
                "yearlySku",
                sharedPreferences.getString("annualTrialId", "6month_premium_annually_ios4_3trial")
            )
        }
        // Posting to the view runs the JavaScript call on the view's UI thread, where WebView
        // calls are expected. shouldOverrideUrlLoading then returns without waiting for it.
        view.post {
            pushSubscriptionDetails(jsonObject, view)
        }
    }

    private fun pushSubscriptionDetails(jsonObject: JSONObject, view: WebView) {
        try {
            Log.d("NewGetPremium", "javascript:setSubscriptionDetails($jsonObject)")
            // The JSON text is placed inside single quotes, so the page function receives it as
            // one string argument, not as an object literal.
            view.evaluateJavascript("javascript:setSubscriptionDetails('$jsonObject')", null)
        } catch (e: Exception) {
            Log.e("webviewurl", e.message!!)
            e.printStackTrace()
        }
    }

    /**
     * The image, audio and text post methods build the same call to getContentSharedFromApp. Each
     * caller must already have escaped the JSON so it fits inside the double-quoted JavaScript
     * literal.
     */
    private fun postImageToView(view: WebView?, base64String: String) {
        view?.evaluateJavascript(
            "javascript:getContentSharedFromApp(\"$base64String\");",
            null
        )
    }

    private fun postAudioToView(view: WebView?, base64String: String) {
        view?.evaluateJavascript(
            "javascript:getContentSharedFromApp(\"$base64String\");",
            null
        )
    }

    private fun postTextToView(view: WebView?, textContent: String) {
        view?.evaluateJavascript(
            "javascript:getContentSharedFromApp(\"$textContent\");",
            null
        )
    }

    /**
     * Runs after every page load. The finished flag and the stored WebView are set first, so the
     * setters can deliver content later. Then image, audio and text are each sent once per
     * distinct value.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Log.d("onPageFinished", "progress gone url: $url")
        johnMibeNixFragment.showContent()
        pageFinished = true
        if (view != null) {
            webView = view
        }

        // The image is sent only if its URI string differs from the one stored as last sent. The
        // same shared image therefore is not pushed again on a reload or when a new client is
        // created. If encoding returns null, nothing is recorded, so the next load tries again.
        imageUri?.let {
            Log.d("onPageFinished", "imageFromOtherApp")
            val lastSentUri = sharedPreferences.getString("lastSentImageUri", null)
            if (it.toString() != lastSentUri) {
                val base64String = johnMibeNixFragment.encodeImageUriToBase64(it)
                if (base64String != null) {
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "image")
                    jsonObject.put("base64String", base64String)
                    // Only double quotes are escaped here, which lets the JSON sit inside the
                    // double-quoted string that postImageToView builds.
                    val jsonString = jsonObject.toString().replace("\"", "\\\"")
                    // The push is delayed 500 ms on the main thread. The URI is recorded as sent
                    // straight away, before the delayed call actually runs.
                    Handler(Looper.getMainLooper()).postDelayed({
                        postImageToView(view, jsonString)
                    }, 500)

                    sharedPreferences.edit().putString("lastSentImageUri", it.toString()).apply()
                }
            }
        }

        // Audio follows the same path as the image: compare with the stored last URI, encode, send
        // after a delay, record. It uses the "voice" type and its own preference key.
        audioUri?.let { audioUri ->
            Log.d("INFO:CONSOLE", "On page finished audio")
            val lastSentUri = sharedPreferences.getString("lastSentAudioUri", null)
            if (audioUri.toString() != lastSentUri) {
                val base64String = johnMibeNixFragment.encodeAudioUriToBase64(audioUri)
                if (base64String != null) {
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "voice")
                    jsonObject.put("base64String", base64String)
                    val jsonString = jsonObject.toString().replace("\"", "\\\"")

                    Handler(Looper.getMainLooper()).postDelayed({
                        postAudioToView(view, jsonString)
                    }, 500)

                    sharedPreferences.edit().putString("lastSentAudioUri", audioUri.toString())
                        .apply()
                }
            }
        }

        if (!recipeText.isNullOrEmpty()) {
            Log.d("IncomingURL", "On page finished text")
            val lastSendText = sharedPreferences.getString("lastSentRecipeText", null)
            // This early return leaves the whole method, but since the text block comes last it
            // only skips resending the same recipe text.
            if (recipeText == lastSendText) return
            val jsonObject = JSONObject()
            jsonObject.put("type", "text")
            jsonObject.put("textContent", recipeText)
            // Escape backslashes and quotes so the JSON survives as a JavaScript string literal
            val jsonString = jsonObject.toString().replace("\\", "\\\\").replace("\"", "\\\"")
            Handler(Looper.getMainLooper()).postDelayed({
                postTextToView(view, jsonString)
            }, 500)
            Log.d("IncomingURL", "INFO:CONSOLE: $jsonString")
            sharedPreferences.edit().putString("lastSentRecipeText", recipeText).apply()
        }
    }

    /**
     * Shows the fragment's error state for four network error codes on the main frame. Other codes
     * are only logged.
     */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        error?.let { err ->
            val errorCode = err.errorCode
            Log.e("ErrorMessageCode", "onReceivedError error : $errorCode")

            // Ignore repeated errors within cooldown period
            if (request?.isForMainFrame == false) return
            val now = System.currentTimeMillis()
            // Worked example: an error at 10 000 ms sets the stamp, one at 12 000 ms is skipped (2
            // 000 < 3 000), and one at 13 500 ms is shown.
            if (now - lastErrorTime < errorCooldownMillis) return
            // The cooldown stamp is set only for the error codes the when below handles, so an
            // ignored error does not hide a timeout that follows within 3 s.

            when (errorCode) {
                ERROR_TIMEOUT,   // WebViewClient.ERROR_TIMEOUT == -8
                ERROR_IO -> {   // WebViewClient.ERROR_IO == -7
                    lastErrorTime = now
                    johnMibeNixFragment.showErrorState()
                }
                ERROR_CONNECT,  // WebViewClient.ERROR_CONNECT == -6
                ERROR_HOST_LOOKUP -> {   // WebViewClient.ERROR_HOST_LOOKUP == -2
                    lastErrorTime = now
                    johnMibeNixFragment.showErrorState()
                }
            }
        }
    }

    /**
     * Among HTTP error statuses, only 502 reaches the error state. The check has no cooldown, and
     * a null request counts as main frame because the test is "not false".
     */
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, response)

        response?.let {
            Log.e("ErrorMessageCode", "onReceivedHttpError error : ${it.statusCode}")

            // 502 Bad Gateway
            if (it.statusCode == 502 && request?.isForMainFrame != false) {
                johnMibeNixFragment.showErrorState()
            }
        }
    }

    /**
     * Delivers a shared image that arrives after the page has already loaded. Before that point it
     * only stores the URI, and onPageFinished sends it. The duplicate check, the 500 ms delay and
     * the recorded key all match onPageFinished.
     */
    fun setImageUri(uri: Uri?) {
        imageUri = uri
        Log.d("MibeNixWebClient", "Audio URI updated = $uri")
        Log.d("MibeNixWebClient", "isPageFinished = $pageFinished")

        // If the page already finished, onPageFinished() will never fire again.
        if (pageFinished && imageUri != null) {
            val uriToSend = imageUri!!
            Log.d("onPageFinished", "imageFromOtherApp")
            val lastSentUri = sharedPreferences.getString("lastSentImageUri", null)
            if (uriToSend.toString() != lastSentUri) {
                val base64String = johnMibeNixFragment.encodeImageUriToBase64(uriToSend)
                if (base64String != null) {
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "image")
                    jsonObject.put("base64String", base64String)
                    val jsonString = jsonObject.toString().replace("\"", "\\\"")
                    // Posting through postImageToPage uses the WebView stored by onPageFinished,
                    // because this method has no view parameter.
                    Handler(Looper.getMainLooper()).postDelayed({ postImageToPage(this,
                        jsonString
                    ) }, 500)
                    sharedPreferences.edit()
                        .putString("lastSentImageUri", uriToSend.toString())
                        .apply()
                }
            }
        }
    }

    /**
     * Audio counterpart of setImageUri. It stores the URI, and once the page has finished it
     * encodes the audio and pushes it with the "voice" type, unless the same URI was the last one
     * sent.
     */
    fun setAudioUri(uri: Uri?) {
        audioUri = uri
        Log.d("MibeNixWebClient", "Audio URI updated = $uri")
        Log.d("MibeNixWebClient", "isPageFinished = $pageFinished")

        // If the page already finished, onPageFinished() will never fire again.
        if (pageFinished && audioUri != null) {
            val uriToSend = audioUri!!
            Log.d("INFO:CONSOLE", "1.On page finished audio")

            val lastSentUri = sharedPreferences.getString("lastSentAudioUri", null)
            if (uriToSend.toString() != lastSentUri) {
                val base64String = johnMibeNixFragment.encodeAudioUriToBase64(uriToSend)
                if (base64String != null) {
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "voice")
                    jsonObject.put("base64String", base64String)

                    Log.d("INFO:CONSOLE", "audio base64: $base64String")
                    val jsonString = jsonObject.toString().replace("\"", "\\\"")

                    Handler(Looper.getMainLooper()).postDelayed({ postAudioToPage(this, jsonString) }, 500)

                    sharedPreferences.edit()
                        .putString("lastSentAudioUri", uriToSend.toString())
                        .apply()
                }
            }
        }
    }

    private fun postAudioToPage(client: MibeNixWebClient, jsonString: String) {
        client.webView.evaluateJavascript(
            "javascript:getContentSharedFromApp(\"$jsonString\");",
            null
        )
    }

    private fun postImageToPage(client: MibeNixWebClient, jsonString: String) {
        client.webView.evaluateJavascript(
            "javascript:getContentSharedFromApp(\"$jsonString\");",
            null
        )
    }

    /**
     * Turns page navigations into app commands, matched by substring in the order written, so the
     * first match wins. For example, any URL containing "/premium/" takes the purchase branch
     * before the later, host-specific premium checks are reached. Every path returns true, so the
     * WebView never follows a link itself, and a URL that matches nothing is silently dropped.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        Log.d("openUrl", url)
        if (url.contains("activateVoiceSearch")) {
            johnMibeNixFragment.startVoiceRecognition("")
        } else if (url.contains("updatePreference")) {
            val intent = Intent(activity, NewOnboardingActivity::class.java)
            intent.putExtra("openPage", "changePref")
            activity.startActivity(intent)
        } else if (url.contains("openOldCookBook")) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("fromJohnAiPage", true)
            activity.startActivity(intent)
        } else if (url.contains("openForkPage")) {
            val intent = Intent(activity, ForkRecipeActivity::class.java)
            intent.putExtra("fromAIPage", true)
            activity.startActivity(intent)
        } else if (url.contains("https://apps.recipes.example/openInternalBrowser")) {
            val browserUrl = url.substringAfter("openInternalBrowser/")
            val intent = Intent(activity, OnBoardingMainActivity::class.java)
            intent.putExtra("fromCardView", "fromOpenInternalBrowser")
            intent.putExtra("internalBrowserUrl", browserUrl)
            activity.startActivity(intent)
            return true
        } else if (url.contains("https://apps.recipes.example/openBrowser")) {
            val intent = Intent(activity, ForkRecipeActivity::class.java)
            intent.putExtra("fromAIPage", true)
            activity.startActivity(intent)
            return true
        } else if (url.contains("https://apps.recipes.example/updateWidget")) {
            // Starts the widget worker right away. The page is not told anything back.
            WidgetTickWorker.startNow2(context)

            // This will prevent from the WebView trying to
            // "navigate" to this URL
            return true
        } else if (url.contains("https://apps.recipes.example/addWidget")) {
            johnMibeNixFragment.addHomeWidget()

            // This will prevent from the WebView trying to
            // "navigate" to this URL
            return true
        } else if (url.contains("/premium/")) {
            // The text after "premium/" is URL-encoded JSON carrying the user's choices and,
            // optionally, the selected SKU. An empty remainder skips all of the handling below,
            // but the method still returns true.
            var premiumData = url.substringAfter("premium/")
            if (premiumData.isNotEmpty()) {
                premiumData = URLDecoder.decode(premiumData, StandardCharsets.UTF_8.name())
                Log.d("NewGetPremium", "decoded json: $premiumData")
                val jsonObject = JSONObject(premiumData)
                // The raw JSON is stored as the saved plan only when the current page is not the
                // stored premium page (or its default). On that page, an existing saved plan that
                // is blank is removed instead.
                if (view?.url.toString().contains(
                        sharedPreferences.getString(
                            "luckyPremiumURL",
                            "https://onboarding.example/premium"
                        ).toString()
                    )
                ) {
                    val prefsPlan = sharedPreferences.getString("prefsPlan", "")
                    if (prefsPlan != null && prefsPlan.trim().isEmpty()) {
                        sharedPreferences.edit().remove("prefsPlan").apply()
                    }
                } else {
                    sharedPreferences.edit().putString("prefsPlan", "" + premiumData).apply()
                }
                try {
                    if (jsonObject.has("gender")) {
                        val gender = jsonObject.getString("gender")
                        sharedPreferences.edit().putString("g", gender).apply()
                    }
                    if (jsonObject.has("food")) {
                        val food = jsonObject.getString("food")
                        sharedPreferences.edit().putString("f", food).apply()
                    }
                    // The calorie goal is stored exactly as sent. If it is empty, it is replaced
                    // with a default of 2500 for the two package names listed and 1600 for any
                    // other.
                    if (jsonObject.has("planCalorie")) {
                        val planCalorie = jsonObject.getString("planCalorie")
                        sharedPreferences.edit().putString("planCalorie", planCalorie).apply()
                        if (planCalorie.isEmpty()) {
                            if (activity.packageName == "pregnancy.health.tips.nutrition.dietplan" || activity.packageName == "fit.mom.losing.weight.pregnancy") {
                                sharedPreferences.edit().putString("planCalorie", "2500")
                                    .apply()
                            } else {
                                sharedPreferences.edit().putString("planCalorie", "1600").apply()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Any SKU whose id does not contain "monthly" is bought as "6month". An entitled
                // user, shown by any of the four stored flags or by a page opened from change
                // preferences, is sent to MainActivity with appOpened set instead of being charged
                // again.
                val premiumSkuIdKeyValue =
                    if (jsonObject.has("premiumSkuIdSelectedByUser")) jsonObject.optString("premiumSkuIdSelectedByUser") else ""

                if (premiumSkuIdKeyValue.isNotEmpty()) {
                    var subscriptionPeriod = "monthly"
                    if (!premiumSkuIdKeyValue.contains("monthly")) {
                        subscriptionPeriod = "6month"
                    }

                    if (sharedPreferences.getBoolean(
                            "purchased",
                            false
                        ) || sharedPreferences.getBoolean(
                            "monthlySubscribed",
                            false
                        ) || sharedPreferences.getBoolean(
                            "sixMonthSubscribed",
                            false
                        ) || sharedPreferences.getBoolean(
                            "ConsumablePremiumFullApp",
                            false
                        ) || view?.url.toString().contains("opened-from-change-preferences=true")
                    ) {
                        sharedPreferences.edit().putBoolean("appOpened", true).apply()
                        val intent = Intent(activity, MainActivity::class.java)
                        activity.startActivity(intent)
                    } else {
                        getPremium.startPurchase(
                            activity,
                            premiumSkuIdKeyValue,
                            subscriptionPeriod
                        )
                    }
                } else if (sharedPreferences.getBoolean(
                        "purchased",
                        false
                    ) || sharedPreferences.getBoolean(
                        "monthlySubscribed",
                        false
                    ) || sharedPreferences.getBoolean(
                        "sixMonthSubscribed",
                        false
                    ) || sharedPreferences.getBoolean(
                        "ConsumablePremiumFullApp",
                        false
                    ) || view?.url.toString().contains("opened-from-change-preferences=true")
                ) {
                    sharedPreferences.edit().putBoolean("appOpened", true).apply()
                    val intent = Intent(activity, MainActivity::class.java)
                    activity.startActivity(intent)
                }
            }
            return true
        } else if (url.contains("https://apps.recipes.example/premium")) {
            val intent = Intent(activity, NewOnboardingActivity::class.java)
            intent.putExtra("OfferPageOpen", true)
            activity.startActivity(intent)
        } else if (url == "http://recipes.example/premium") {
            val intent = Intent(activity, NewOnboardingActivity::class.java)
            intent.putExtra("OfferPageOpen", true)
            activity.startActivity(intent)
        } else if (url.contains("/settingsPage") || url.contains("open-settings-page")) {
            try {
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("deeplinkURL", "http://cookbook.example/settings")
                intent.putExtra("secondmainactivity", true)
                intent.putExtra("fromJohnMibeNixPage", true)
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (url.contains("haptics/")) {
            // The whole URL is decoded before splitting, so the JSON after "haptics/" arrives with
            // its percent-escapes resolved.
            val decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
            val timerJson = decodedUrl.substringAfter("haptics/")
            Log.d("timerJson", timerJson)
            johnMibeNixFragment.handleHaptics(timerJson)
        } else if (url.contains("http://recipes.example/exitAppFromHome")) {
            // Which action runs when exit is requested depends on the fragment's check for deleted
            // user data: the new assistant is opened, or the exit dialog is shown.
            if (johnMibeNixFragment.isDeleteUserData()) {
                johnMibeNixFragment.openNewAssistant()
            } else {
                johnMibeNixFragment.showExitDialog()
            }

            Log.d("deeplink", url)
        }
        else if (url.contains("apps.recipes.example/timer/")) {
            // The timer payload is JSON after "timer/". A missing timerId becomes "default_timer"
            // and a missing action becomes an empty string, which matches neither start nor stop.
            val decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
            val timerJson = decodedUrl.substringAfter("timer/")

            Log.d("timerJson1", timerJson)
            val json = JSONObject(timerJson)
            val timerId = json.optString("timerId", "default_timer")
            val action = json.optString("action", "")
            // Only a change in id or action is acted on. Worked example: start A, then start A
            // again, gives one start; a following stop A is handled, and so is a later start A.
            // Actions other than start or stop still update the remembered pair.
            if (lastTimerId != timerId || lastTimerAction != action) {
                lastTimerId = timerId
                lastTimerAction = action
                Log.d("timerJson1", "top action: $action")

                if (action.equals("start", ignoreCase = true)) {
                    //check permission first
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On Android 13 and later the notification permission is requested if it
                        // is missing. The timer is started in the same call either way, without
                        // waiting for the user to answer.
                        if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.POST_NOTIFICATIONS
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            johnMibeNixFragment.requestNotificationPermission()
                        }
                    }

                    Log.d("timerJson1", "startTimer")
                    johnMibeNixFragment.startCookingTimer(timerJson)
                } else if (action.equals("stop", ignoreCase = true)) {
                    Log.d("timerJson1", "action: $action")
                    johnMibeNixFragment.stopCookingTimer(timerJson)
                }
            }
        }
        else if (url.contains("open-os-permission-page-since-permission-denied")) {
            // The cache and history are cleared and the home page is reloaded before the system
            // settings are opened. openAppSettings sits outside the try, so it runs even if the
            // reset throws or the view is null.
            try {
                if (view != null) {
                    view.clearCache(true)
                    view.clearHistory()
                    johnMibeNixFragment.loadHomeUrl()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            johnMibeNixFragment.openAppSettings()
        } else if (url.contains("/todayscalorie/")) {
            try {
                url.substringAfter("todayscalorie/")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (url.contains("apps.recipes.example/get-price-info")) {
            // Price info is sent only when a view exists. sendPriceInfo posts the result back into
            // that same view.
            if (view != null) {
                try {
                    sendPriceInfo(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return true
    }
}
