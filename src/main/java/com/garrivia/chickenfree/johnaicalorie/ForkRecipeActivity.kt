/*
 * Hosts an in-app browser where the user finds a recipe page, then either hands its address to
 * NewAssistantActivity or turns the page into recipe data through a remote service. onCreate loads
 * a home page, wires the buttons and starts the import when asked. Import reads the page HTML from
 * the WebView, converts it to Markdown, trims it, picks an image address and posts both as JSON.
 * MarkdownResponseHandler then returns the enriched response as the activity result or calls
 * onImportFailed to undo what showLoadingState changed. ForkWebViewClient keeps the back, forward
 * and home buttons matched to the WebView history after each load.
 */
package com.garrivia.chickenfree.johnaicalorie

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.airbnb.lottie.LottieAnimationView
import com.loopj.android.http.JsonHttpResponseHandler
import com.garrivia.chickenfree.Data.BaseValues
import com.garrivia.dietrecipes.R
import com.vladsch.flexmark.html2md.converter.FlexmarkHtmlConverter
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity
import org.jsoup.Jsoup
import org.json.JSONObject

class ForkRecipeActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var importButton: Button
    private lateinit var homeButton: ImageView
    private lateinit var leftButton: ImageView
    private lateinit var rightButton: ImageView
    private lateinit var animationView: LottieAnimationView
    private lateinit var webViewDisabled: View
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read once in onCreate. It is both the page loaded on start and by the home button, and a
     * substring that marks any URL containing it as not importable.
     */
    private var homeUrl: String = ""
    /**
     * Set only by reloadHome and reset after one use in onPageFinished, so only the home load it
     * starts clears history once it finishes. Home is then the sole entry, and back and home stay
     * disabled.
     */
    private var clearHistoryOnHomeLoad = false
    /**
     * Saved by showLoadingState and put back by onImportFailed; a successful import finishes the
     * activity, so nothing restores them in that case.
     */
    private var importButtonBackground: Drawable? = null
    private var importButtonText: CharSequence = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_fork_recipe)
        // Pads the root view by the system bar insets, because edge-to-edge drawing would
        // otherwise put content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Preferences file named after the package; it supplies the ForkingHtmlUrl entry used as
        // the home page.
        sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        webView = findViewById<WebView>(R.id.webView)!!
        val backButton = findViewById<ImageView>(R.id.backArrow)!!
        importButton = findViewById<Button>(R.id.importButton)!!
        leftButton = findViewById<ImageView>(R.id.leftButton)!!
        rightButton = findViewById<ImageView>(R.id.rightButton)!!
        homeButton = findViewById<ImageView>(R.id.homeButton)!!
        animationView = findViewById<LottieAnimationView>(R.id.animationView)!!
        webViewDisabled = findViewById<View>(R.id.webViewDisabled)!!
        // Whether the activity was opened from the AI page
        val fromAIPage = intent.getBooleanExtra("fromAIPage", false)

        backButton.setOnClickListener { finish() }
        // The built-in address is used only when the key is absent; toString turns the nullable
        // result into the non-null String field.
        homeUrl = sharedPreferences.getString(
            "ForkingHtmlUrl",
            "https://recipe-search.example/R10-images/cook-ai/enhanced_recipe_search.html"
        ).toString()

        // JavaScript must be on for fetchPageHtml, which reads the page markup through
        // evaluateJavascript.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ForkWebViewClient()
        Log.d("homeUrl", homeUrl)
        // When offline at start nothing is loaded; the dialog's retry button does the first load
        // instead.
        if (isOnline(this)) {
            webView.loadUrl(homeUrl)
        } else {
            createNoConnectionDialog(this, homeUrl, webView)?.show()
        }
        // System back walks the WebView history first and closes the screen only when there is no
        // earlier page.
        this.onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                }
            })
        importButton.setOnClickListener {
            Log.d("forkActivity", webView.url.toString())
            val currentUrl = webView.url ?: ""

            // A page counts as a recipe only if it is http or https, is not a search results page
            // and does not contain the home URL. For example, a recipe URL on a site passes, the
            // same site's search URL with a query fails, and the home page itself fails.
            val isValidRecipeUrl = (currentUrl.startsWith("http://") || currentUrl.startsWith("https://"))
                    && !currentUrl.contains("/search?")
                    && !currentUrl.contains(homeUrl)

            if (isValidRecipeUrl) {
                // From the AI page only the address is passed on and no HTML is read; otherwise
                // the full import runs and the result comes back through setResult.
                if (fromAIPage) {
                    val url = webView.url?.toString()?.trim()
                    if (!url.isNullOrEmpty()) {
                        Log.d("RecipeUrl", url)
                        // Opened from the AI page: open NewAssistantActivity and pass the URL
                        val intent = Intent(this, NewAssistantActivity::class.java)
                        intent.putExtra("recipeForkUrl", url)
                        // NEW_TASK with CLEAR_TASK clears the existing task, so
                        // NewAssistantActivity becomes its only activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish() // Close fork activity

                    }
                } else {
                    // Otherwise import the page content
                    fetchPageHtml()
                }
            } else {
                // Shown for the home page, search pages and non-web addresses alike.
                Toast.makeText(this, "Please choose a recipe", Toast.LENGTH_SHORT).show()
            }
        }
        // Does nothing when there is no history in that direction; updateNavigationButtons also
        // disables these buttons in that case.
        leftButton.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }
        rightButton.setOnClickListener {
            if (webView.canGoForward()) {
                webView.goForward()
            }
        }
        // Home button functionality to return to the homeUrl
        homeButton.setOnClickListener {
            // Reload the home URL
            reloadHome()
        }
    }

    /**
     * Runs each page's load end and each link click, so the history-based button state is
     * refreshed once the page has loaded.
     */
    private inner class ForkWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (clearHistoryOnHomeLoad) {
                clearHistoryOnHomeLoad = false
                // Clearing here, after the home page is committed, drops the pages visited before
                // home, which the clear in reloadHome before loading could not remove.
                webView.clearHistory()
            }
            updateNavigationButtons()
        }

        /**
         * Always returns true, so the WebView never follows a link on its own. Web links are
         * loaded again explicitly through loadUrl, and any other scheme is dropped with only a log
         * entry.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view?.loadUrl(url)
            } else {
                Log.d("CustomWebViewClient", "Blocked non-http(s) URL: $url")
            }

            return true
        }
    }
    /**
     * Home shares the back state because home is the first history entry after reloadHome; with
     * nothing to go back to, returning home is shown as disabled.
     */
    private fun updateNavigationButtons() {
        // Left (Back) button
        if (webView.canGoBack()) {
            homeButton.isEnabled = true
            leftButton.isEnabled = true
            leftButton.setImageResource(R.drawable.left_arrow)
            homeButton.setImageResource(R.drawable.home_ic)
        } else {
            homeButton.isEnabled = false
            leftButton.isEnabled = false
            leftButton.setImageResource(R.drawable.left_arrow_disabled)
            homeButton.setImageResource(R.drawable.home_ic_disabled)
        }

        // Right (Forward) button
        if (webView.canGoForward()) {
            rightButton.isEnabled = true
            rightButton.setImageResource(R.drawable.right_arrow)
        } else {
            rightButton.isEnabled = false
            rightButton.setImageResource(R.drawable.right_arrow_diabled)
        }
    }
    /**
     * Also clears the cache so the home page is fetched again, and sets the flag so history is
     * cleared a second time when this load finishes.
     */
    private fun reloadHome() {
        // Load the home URL
        webView.clearHistory()
        webView.clearCache(true)
        clearHistoryOnHomeLoad = true
        webView.loadUrl(homeUrl)

        // Called before the load finishes, so the buttons reflect the history just cleared rather
        // than waiting for onPageFinished.
        updateNavigationButtons()
    }
    private fun fetchPageHtml() {
        showLoadingState()
        // evaluateJavascript hands back the return value as a JSON-encoded string, with
        // surrounding quotes and escape sequences, which processHtml undoes before parsing.
        webView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();") { rawHtml ->
            processHtml(rawHtml)
        }
    }

    /**
     * Shows the animation and an overlay over the page, greys the arrows and locks the import
     * button. Its background and text are saved first so onImportFailed can put them back.
     */
    private fun showLoadingState() {
        animationView.visibility = View.VISIBLE
        homeButton.visibility = View.INVISIBLE
        webViewDisabled.visibility = View.VISIBLE
        leftButton.setImageResource(R.drawable.left_arrow_disabled)
        rightButton.setImageResource(R.drawable.right_arrow_diabled)
        importButtonBackground = importButton.background
        importButtonText = importButton.text
        importButton.setBackgroundResource(R.drawable.cookbooks_disabled_bg)
        importButton.isEnabled = false
        importButton.text = "Importing Recipe"
        webView.isEnabled = false
    }

    /**
     * Reverses showLoadingState and lets updateNavigationButtons restore the arrow images from the
     * real history instead of assuming they were enabled.
     */
    private fun onImportFailed() {
        animationView.visibility = View.GONE
        homeButton.visibility = View.VISIBLE
        webViewDisabled.visibility = View.GONE
        importButton.background = importButtonBackground
        importButton.text = importButtonText
        importButton.isEnabled = true
        webView.isEnabled = true
        updateNavigationButtons()
        Toast.makeText(this, "Could not import the recipe, please try again", Toast.LENGTH_SHORT).show()
    }

    private fun processHtml(rawHtml: String?) {
        val cleanedHtml = rawHtml?.let { html ->
            html.removeSurrounding("\"")
                .replace("\\u003C", "<")
                .replace("\\n", "\n")
                .replace("\\t", "\t")
                .replace("\\\"", "\"")
        } ?: ""
        Log.e("ForkActivity", "before converting to markdown")
        val converter = FlexmarkHtmlConverter.builder().build()
        var markdownHtml = converter.convert(cleanedHtml)
        Log.e("ForkActivity", "2.after converting to markdown")
        val urlPattern = Regex("(https?:\\/\\/\\S+|www\\.\\S+)")
        markdownHtml = markdownHtml.replace(urlPattern, "")
        // Keeps only the first 15000 characters of the Markdown; shorter text is sent whole.
        if (markdownHtml.length > 15000) {
            markdownHtml = markdownHtml.substring(0, 15000)
        }
        Log.d("ForkActivity", markdownHtml)
        // The image lookup and post run on the main thread 750 ms after conversion; the loading
        // state stays on during the wait.
        Handler(Looper.getMainLooper()).postDelayed({
            extractImageAndPost(cleanedHtml, markdownHtml)
        }, 750)
    }

    /**
     * Parses the unconverted HTML because the Markdown no longer has meta tags or reliable image
     * tags.
     */
    private fun extractImageAndPost(originalHtml: String, markdownHtml: String) {
        val doc = Jsoup.parse(originalHtml)
        // Prefers the page's og:image meta content. jsoup gives an empty string when no such tag
        // exists, which triggers the fallback to the first img src. With no image either, the
        // value is null and an empty string is posted.
        var imageUrl: String? = doc.select("meta[property=og:image]").attr("content")
        if (imageUrl.isNullOrEmpty()) {
            imageUrl = doc.select("img").first()?.attr("src")
        }
        // Backslashes are doubled first, so the ones added for quotes and apostrophes are not
        // doubled again. For example, a text He said "hi" becomes He said \"hi\". JSONObject
        // escapes the result again when the body is built.
        val safeHtml = markdownHtml
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
        Log.d("ForkActivity", imageUrl ?: "No image found")
        postMarkdownRecipe(safeHtml, imageUrl ?: "")
    }

    /**
     * Builds a JSON body with the Markdown under ogQuery, a fixed app name and reply-mode json,
     * and posts it with a 60 second timeout. The reply goes to MarkdownResponseHandler. An
     * exception while building or sending resets the loading state, so the user can try again.
     */
    fun postMarkdownRecipe(markdownData: String, imageUrl: String) {
        val client = BaseValues(this, null, null).get_asyncObj()
        client.setTimeout(60000)
        try {
            val jsonObject = JSONObject().apply {
                put(
                    "ask-dex",
                    "E1mlR6NaQTuWvkXkEAznvZXXfrcctMC8u2zBfKa3K/Q3b7n01bHOerK8d9rJ9BE7hkJ1FM11Aaub2d/X6915rQjm8MI193OLG8vnujZ7UTaEbymI25J1asCGw0sWLxfoTkDo4xiJmVTGTEx2oz89RSFE9CzNDBHfyC8aXHUBu6tqLzjCmDbtsejWTTiwCl58Z+fMOJDQa44ThMCyBaedAFfFjYmXnLusvDaJER71MbkfIAVa2FCbYETRfnLs0C2zIAwpR4XuGlUbDLl6QqWa/L4c6vqASvFzGpQw13l3+R4Ch8axkIVq+GfTpzWHdZQrz7RdurgMYRNPjGJgAX5c+EH6cmv5dtcOLzRFAwUiF77wrZl4mvX6SR8vyLuCSBoNrXBXWC2Ym218v9ABYLTTLG6cS4Gw3SQU9qN9P9NeV5rILxCFwifMl7yi2E96AzUjGXUeth9R6Fg4QDCzoNYO4yD+q6Nyu91CtbwRQnFWEilpjQk1gOYX3l2LkJDDiiKpGf9kY2X/6R5BpMyLTl12QY0Av3AZ4eINWGAg3hDcDTcLHaweYXCnGv7WeA038jC2kUj21NOhiG+RKqXrvC4Cp7B3T8I8Lz3paWbOrujCFiMaMViLVDjYDmCbUI0FFThbe2MpJgQ5kPImp/mvNNVSrCZUO+NNyyYoWCRl2oc5jeTMgWHeRyPIX9GFP6hH51svtmG15Eo8R/El0si5vEWWELPzan5QUF6BHsSfKG+0gPtvY8ap1VxJm3PDLmOmdPf3OilUavt084P3WY3XCLhasPz1Vxav8q/u7nsPhtLSIoMUl2vtqBQ+q0GEQu/nO90xTpgicvgaJ2HPPiJzdfIDCg8rqUsrJRIPHAfT6ATrntX+Le02fCJP0zYaJjSqDsanv9y1kpA4ZT8KDmB/uQh4mN6dLoJZfF7nWhe0ZGRLE4U1pGcjGzSUZiCjPPQRj6MicNcH6grxBteF6MwWZhoQje1dP7seS8Ne0Y17lbUUXdMLscCBVmEJNAMjG1ESQ1a1VqIxzuwkXEpqOadQKvHyWivibNqgrhB/Y4OrVckRcjzrEOP9YRsSt+krT6qUC5bRi0taX43hOkITXUtFCf2so8IKu0VckOgqsmyLA1tiBO4RlRFBtMddJa6HladI2Sg0xL3ePJeKoZds6IqousMgZtgNi2HSoULdpEpfpB9OB3e9ku51djwXe9gOHHu2FhyVaBj2mjtilORnWDZ1AvdwGpincnY1+ChrHZY8KPILuWgWVM5Jt0grtELGDM2tC+1S16Rn+3NbYRnuC7ucGarWBaFagoYxRD6KdHkH4pEieJJc6PHWFCCOWWpiE6gwHVWRrwaD/Q305iRkszlQwFSzvLTJX2ukUNuZa0THyVR2GBxSEP664pZOHy5skWqyr/shJvSo87QuZWEErUZnYYhc3bxmRrUXxiVYhtoAw4XFasbwuefQfYfFfrvkEI/RM8KAbLhr5SWKWAKQ9vVPrK16G4OwmvOPBGm491yunNDnzOmVNb2y2aNp9qlA/vvYjSK00fNeq5tg5+wNGNjEpPHfx2bcnjKPFzMS83y0JRXOUjY9Xut25G9AakTCZV1i+e7lJ/4X/wj/JcHGErRJvzanOxOT0jp5Lmvb1/N35Bo5BOx0Lh71mi59XsZcHWEwLR8UGTaSnxln0DZsE8kEb8TrSfmsRZ+9DQYCnVhk2ZKYk97NAxhV7oG0CRowGWjJzHim3N971A0FSrX1L7BPzqpi0Fy7csR7yb53eNDTHTD9mM9KU8fmzTRqvAXE9VPqYDve7buxbY1WehXAee5W/2fiSvNrXEhxCu0V1OP5T31UZr/4kJfj1vrLr2dR+nlzvIJ+KLChqLFgMtjF+Bcm+5pHm9KaTtwYTExpKDjDtldDNpi9J1jx2mfFykHOkZIGPawms7hr6CnE+iE/Ccsq614Kirgxf70v1JzhN07CtMRFEkgfAmxm67qWtc/TouRKjgIFdZcBE5VHkWRqB18d01PVMd5WPhL7Vesa7jPHTsoumNYM7ujVXSst2+82FGmX0timRnKmA7f6fYgMiz+rE0avkik6vlcKKago4+tr6sGrNVYcXqibBNWZ7DHo99JMyVsLSl0W79I707iIVBjMFdczTp2hDQE7RDzeDKhIX2qrTLXbweZTxVnHnJXb7PTPji0YALr1OGcK/YD3edFGedzowmkPFHP8eEnzJtmWZn5yUmkbM0lPfCVUnC/gvhRS6xsEAojtKzEfB1GdTFY63OfZBC6IAjT7+PBviNX195gAwLL0jBoWLyLtBgzm52v19uY/9YN8JL21nrqcxrbKslwzWu3jgGDydGM61CGdOABHoU/gDmKQ8bqfmzYkO81sAD5nN9Sj3Yn8OAt+nMAyCzdo4mylK9l31KhyfhzcOMUzs3lLAu7ZVSqovafp5chdtKW0aUMzOYwl20kG9jKztrJSdfsC8ALHPaHM9tdMG+ooVvlbNrjpy480T9OLFsUTmG/Tuzyedah5RSFtKfj9NMxjbe5y36Eox3w7nTS615XoovN+hZQI+Tvc9q5yxDpyXKJsZZmujFgmMXLSME5vcw5uluB7xqXLYGUnE43hld6P+jps2+C69eCY5kU4XIHIcUI1C+jHaXXKWXFv44hIsAL+yReY/S8L/0nVCGaBaC9T+eWzaMnFCTakcUJ+QH5NPcynoMjHlT6xhI7CfXqDl5axybcjpB9ypJiW8P7vA3y+IkhHLKiZ392Ydjxkt65rqw9vaiei/kcbVCWNtZhbV/2yJ7eQebc3C3bk2XIPG8s/d3H6NcfWBC/v9u4CLLLRSjL0T+DDHYW4tAGYYyra5+TZmnQPLXPY5jJOOL5bCMx6BzB/lgLZrqh2LR/dojnzfHGv2XAakk3b3ZdESktTiXYoO1XgBLRklodVjoOzkCaTJJsJiyGOJmkErHdxoEglZfsQ10/mfglxAfnP8R0oL9Ln+vSYXKdv989T/fK14v+VRXeKaTam3OsV+bYq+Kojt6t82NuHNICNuFFKCgtJf1wTmg57JgjGdS2R1o+zeWweegN1wGtHHIufVF9KvIkAdMrZGvRz01OOzjgKkRGj/APOKUcUk8ChCwAfdcb5H0coO8BQLtgxbOTLRUk+cvUN1vAQ+TrlZ1Y/SIO7GEC3hpolEc8gtCKB4QYW3xkzK8HqbOOwZJLkW+kAyARRziHEaeN803tBPSr2C61ykaRz2Jk5lPvOgu2vtk8FYDuPxqwn/4eCMTDN/46eiZTA/6mpRaE/Ax0yBcb4QH+miYP/VbRChdpvAbejzQiHxnx5IWk27Snrc3jK2qFCkhV3/Xh2TsYO9X6Rb4/aNWCBE2QcHluMeTeAH13lNqLqBmsVOI7qECQm+7AIOTGRzMCOlP0nY0+2Nzc5Aj+GgFVA66a5OBFfOLCP90SAiMRJy9Tj8YXnhS04kL3HlwmzGb7NR0cNLNwRzA39vnpx9efJiICpy6xzsvQAfaljPYpPmpTdhtrkCmFQmRPdYoKuXlXPL19tIRHpudu7ozePy34LHdxqJWq037UEOpXKo8lxREUp38pmAAcTXCWtZ/rk8fiPkrRnF6wkbEkadvMto4KWkVoGT+s0o3l8L8cR/pyKdpSd9lkSqFQNJkzAlPnuf84xQQZApnLKR+JTSEzS2U+SLI1l3lZ9D5mG5ykEKwu9GgjLUyd+Fbmt0LBqv/ufPH4q0RDg4nAZLppQlpXE+tRHgszBWT0hCFU2We9u+GmrZ1VCL8rXE/0="
                )
                put("appname", "acd")
                put("ogQuery", markdownData)
                put("reply-mode", "json")
            }
            // No Android context is given for the request. The handler gets the image address and
            // this activity, and calls back into onImportFailed or finish from there.
            client.post(
                null,
                "https://genesis-api.example/genesis?otherFunctions=dexDirect&type=r10-apps-ftw",
                StringEntity(jsonObject.toString(), "UTF-8"),
                "application/json",
                MarkdownResponseHandler(imageUrl,this)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            onImportFailed()
        }
    }

    /**
     * A success containing "data" gets imageURL added and is returned whole as "recipePageData",
     * then the activity finishes. Without "data" nothing is returned, the activity stays open and
     * the loading state is reset. Failures are logged and also reset the loading state.
     */
    class MarkdownResponseHandler(private val imageUrl: String?,
                                  private val activity: ForkRecipeActivity) : JsonHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
            Log.d("MarkdownSuccessAPI", "Success: $response")

            response?.let {
                if (it.has("data")) {
                    val dataObject = it.getJSONObject("data")
                    // The image address is added even when empty, so the returned data always has
                    // an imageURL entry.
                    dataObject.put("imageURL", imageUrl ?: "")

                    it.put("data", dataObject)
                    Log.d("MarkdownUpdatedAPI", "Updated Response: $it")

                    val resultIntent = Intent().apply {
                        // The whole response, not just data, goes back as one JSON string, so the
                        // caller must read the data object from it.
                        putExtra("recipePageData", it.toString())
                    }
                    activity.setResult(Activity.RESULT_OK, resultIntent)
                    activity.finish()
                } else {
                    activity.onImportFailed()
                }
            } ?: activity.onImportFailed()
        }

        /**
         * Two failure overloads are needed because the library reports a JSON error body and a
         * plain text error body through different methods; both end in onImportFailed.
         */
        override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, errorResponse: JSONObject?) {
            Log.e("MarkdownAPI", "Error $statusCode: ${throwable?.message}")
            Log.e("MarkdownAPI", "Response: $errorResponse")
            activity.onImportFailed()
        }

        override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable?) {
            Log.e("MarkdownAPI", "Error $statusCode: $responseString")
            activity.onImportFailed()
        }
    }

    private fun isOnline(context: Context): Boolean {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Modern approach for Android 10+
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                // Checks only that the active network claims internet capability, not that the
                // connection has been validated; no active network gives null capabilities and so
                // false.
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            } else {
                // Deprecated approach for older Android versions
                @Suppress("DEPRECATION")
                val activeNetwork = connectivityManager.activeNetworkInfo
                // Counts a connection still being set up as online.
                activeNetwork?.isConnectedOrConnecting == true
            }
        } catch (e: Exception) {
            // Treated as online when the connection state cannot be read
            true
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose. Retry checks
     * again and loads the URL, or builds and shows a new dialog while still offline, repeating as
     * often as pressed. Cancel closes the activity. It returns null if building fails, and the
     * caller's safe call then shows nothing.
     */
    private fun createNoConnectionDialog(context: Context, url: String, webView: WebView): AlertDialog? {
        return try {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)

            // Retry button
            builder.setPositiveButton(context.getString(R.string.retry)) { _, _ ->
                try {
                    if (isOnline(context)) {
                        webView.loadUrl(url)
                    } else {
                        createNoConnectionDialog(context, url, webView)?.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Cancel button
            builder.setNegativeButton(context.getString(R.string.cancel)) { _, _ ->
                try {
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            builder.setTitle(context.getString(R.string.no_connection))
            builder.setMessage(context.getString(R.string.no_internet))

            builder.create() // return dialog, let caller decide when to show
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
