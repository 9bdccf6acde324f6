/*
 * Builds a search screen from a view binding. It fills several lists: a featured grid, a banner
 * carousel, recent search tags, and either the specials and cuisines tag lists or category groups
 * built from JSON kept in preferences. It also wires a text box, a search button and voice input.
 * Section visibility is first set from the "lang" preference and then replaced by a package-name
 * check in initialize. Typed or spoken queries are saved as recent tags and passed to
 * MySearchLibX.myapp?.onClick. Tile taps start SingleFeaturedListRecipes with the tapped item
 * serialized by gson under "data". Database and recent-tag work runs in new MainScope coroutines
 * switched to Dispatchers.IO.
 */
package com.garvatia.activities

import androidx.navigation.NavController

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper

import com.garvatia.R
import com.garvatia.adapters.BannerListAdapter
import com.garvatia.adapters.BlueTagListAdapter
import com.garvatia.adapters.CirclePagerIndicatorDecoration
import com.garvatia.adapters.FeaturedListAdapter
import com.garvatia.adapters.RecentTagListAdapter
import com.garvatia.databinding.ActivitySearchFoodXactivityBinding
import com.garvatia.dbRoom.AppDatabase
import com.garvatia.models.Banner
import com.garvatia.models.FoodC
import com.garvatia.models.ReCategory
import com.garvatia.models.RecentTag
import com.garvatia.test.DummySearchActivity
import com.garvatia.utils.AppPref
import com.garvatia.utils.AppUtils
import com.garvatia.utils.getBannerList
import com.garvatia.utils.getCuisinesList
import com.garvatia.utils.getDummyFeatured
import com.garvatia.utils.getSpecialsList
import com.garvatia.utils.changeBgColor
import com.garvatia.utils.getDensityPixel
import com.garvatia.utils.getParams
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity whose views all hang off binding, so binding must be inflated in onCreate before any
 * show or initialize method runs.
 */
class SearchFoodXActivity : AppCompatActivity() {
    /**
     * Codes passed to makeAndShowDialogBox. Only CLICK_STARTSERVICE changes what Retry does; any
     * other value, CLICK_FEATURED included, makes Retry just dismiss the dialog.
     */
    var CLICK_STARTSERVICE: Int = 100
    var CLICK_FEATURED: Int = 101
    /**
     * The lateinit fields are all assigned in onCreate. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySearchFoodXactivityBinding
    lateinit var context: Context
    lateinit var appDb: AppDatabase
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    lateinit var speechRecognizer: SpeechRecognizer
    var gson: Gson = Gson()
    private var navController: NavController? = null

    lateinit var listFoodC: ArrayList<FoodC>

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate to set the entering animation. finish sets the matching
        // exit animation.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        super.onCreate(savedInstanceState)

        binding = ActivitySearchFoodXactivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Holds the application context, not the activity, and the lists and adapters below are
        // built with it.
        context = applicationContext
        // The !! makes onCreate throw if getAppDataBase returns null.
        appDb = AppDatabase.getAppDataBase(context)!!
        appPref = AppPref(context)
        appUtils = AppUtils(context)

        // Order matters: the featured grid and carousel are filled first, and initialize then
        // decides which sections stay visible and attaches the search listeners.
        showFeaturedGrid()
        showCourosel()
        updateRecentSearches()
        initialize()

        // The extra is read as a string. Any value containing "true" starts voice input. A missing
        // extra gives null, the safe call yields null, and comparing it with true gives false.
        val speechRecognitionVoiceToTextQuery = intent.getStringExtra("fromWidget")
        Log.d("myTag", speechRecognitionVoiceToTextQuery.toString())
        if (speechRecognitionVoiceToTextQuery?.contains("true") == true) {
            // Allowed this early because startForResult is registered when the activity is
            // constructed, before onCreate.
            getVoiceToText()
        }

    }

    /**
     * Runs on every return to the foreground, including right after onCreate, so the local
     * database check happens at least once per start.
     */
    override fun onResume() {
        super.onResume()
        checkLocalDbAndUpdate()


    }

    /**
     * Starts checkLocalDbAndUpdateTask on the IO dispatcher without waiting for it. The try only
     * guards starting the coroutine.
     */
    private fun checkLocalDbAndUpdate() {
        try {

            MainScope().launch {
                withContext(Dispatchers.IO) {
                    checkLocalDbAndUpdateTask()
                }

            }
        } catch (e: Exception) {
        }
    }



    @SuppressLint("InlinedApi")
    fun getVoiceToText() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form")

            startForResult.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            appUtils.showErrorToasty("exception")
        }

    }

    /**
     * Returns false when there is no active network or it is not connected. If querying the
     * ConnectivityManager throws, it returns true, so callers carry on as if online.
     */
    fun isOnline(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            networkInfo != null && networkInfo.isConnected
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Creates a non-cancelable no-connection dialog but does not show it; callers must call show()
     * on the returned value. It returns null if building fails. The title, message and button
     * texts come from string resources.
     */
    internal fun makeAndShowDialogBox(context: Context, clickForCall: Int): AlertDialog? {
        var dialog: AlertDialog? = null
        try {
            dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.no_connection))
                .setMessage(context.getString(R.string.no_internet))
                .setPositiveButton(context.getString(R.string.retry)) { dialog, which ->
                    try {
                        // Retry checks the network again. When online with CLICK_STARTSERVICE
                        // (100), the database check is rerun; with any other code, such as 101,
                        // the dialog is only dismissed.
                        if (isOnline(context)) {
                            if (clickForCall == CLICK_STARTSERVICE) {
                                checkLocalDbAndUpdate()
                            } else {

                                dialog.dismiss()
                            }

                        } else {
                            // While still offline, a fresh dialog with the same code is built and
                            // shown, so Retry can repeat until a connection appears or Cancel is
                            // pressed.
                            val retryDialog = makeAndShowDialogBox(context, clickForCall)
                            retryDialog!!.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, which ->
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .create()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    /**
     * Chooses a category source in order. First is the "categoryList" array inside the
     * "appHomeDatas" JSON object. Next is a standalone "categoryList" JSON array. If both
     * preferences are empty, it falls back to the local database check. Parse errors are swallowed
     * and nothing is drawn.
     */
    fun getCategoriesX() {
        try {

            val jsonStringHome = appPref.getData("appHomeDatas")
            if (jsonStringHome.isNotEmpty()) {
                Log.e("ajkllhdjklsa", "jsonStringHome.isNotEmpty()")
                val jsonObjMain = JsonParser.parseString(jsonStringHome).asJsonObject
                val categoryArray = jsonObjMain.get("categoryList").asJsonArray
                showCategories(jsonArrayCat = categoryArray)
            } else {
                val categoryList = appPref.getData("categoryList")
                if (categoryList.isNotEmpty()) {
                    val categoryArray = JsonParser.parseString(categoryList).asJsonArray
                    showCategories(jsonArrayCat = categoryArray)
                } else {
                    checkLocalDbAndUpdate()

                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Draws only the first three top-level categories, indices 0 to 2. With a two-element array,
     * two groups are added, then get(2) throws and is caught, so the drawn groups stay.
     */
    fun showCategories(jsonArrayCat: JsonArray) {
        try {
            val categoryList = appPref.getData("categoryList")

            for (all in 0..2) {
                // A new list per group keeps each group's children separate.
                var groupCategories = arrayListOf<ReCategory>()

                val categoryNameCover = jsonArrayCat.get(all).asJsonObject.get("name").asString
                val childList = jsonArrayCat.get(all).asJsonObject.get("children")
                val jsonArrayChild = childList.asJsonArray

                for (child in jsonArrayChild) {
                    // Each child needs string fields "name" and "category". If either is missing,
                    // asString fails and the catch ends the whole loop, leaving later groups
                    // undrawn.
                    val itemName = child.asJsonObject.get("name").asString
                    val itemLink = child.asJsonObject.get("category").asString



                    groupCategories.add(ReCategory(itemName, 0, itemLink))
                }
                // Each group is appended below the previous ones in rcViewHold, so calling
                // showCategories twice adds the groups again.
                showCategoryList(categoryNameCover, groupCategories)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("ResourceType")
    private fun showCategoryList(categoryNameCover: String, listCategoryX: java.util.ArrayList<ReCategory>) {
        try {

            val linear = LinearLayout(applicationContext)

            val textview = TextView(applicationContext)

            val mLayoutParams = ViewGroup.LayoutParams(

                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textview.id = 12345116
            textview.textSize = 20f
            textview.text = categoryNameCover
            textview.layoutParams = getParams(getDensityPixel(20, applicationContext),
                getDensityPixel(15, applicationContext)
                ,
                10,
                getDensityPixel(15, applicationContext)
            )
            textview.typeface = ResourcesCompat.getFont(applicationContext, R.font.sf_pro_display_medium)
            textview.setTextColor(Color.parseColor("#2d2b38"))

            textview.setTextColor(ContextCompat.getColor(applicationContext,
                R.color.font_dark_grey_01))

            linear.addView(textview)
            linear.id = 12345115

            linear.layoutParams = mLayoutParams
            linear.orientation = LinearLayout.VERTICAL

            val recyclerView = RecyclerView(applicationContext)
            recyclerView.id = 1234
            recyclerView.layoutParams = getParams(getDensityPixel(10, applicationContext),
                0
                ,
                getDensityPixel(10, applicationContext),
                15
            )

            // FlexboxLayoutManager with ROW direction and FLEX_START places chips side by side
            // from the start edge, wrapping to new lines as needed.
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START
            recyclerView.layoutManager = layoutManager
            // Turned off so the surrounding scroll view does the scrolling instead of the embedded
            // list.
            recyclerView.isNestedScrollingEnabled = false

            linear.addView(recyclerView)


            val adapter = BlueTagListAdapter(listTagsData = listCategoryX, mContext = applicationContext) {category: ReCategory, _ ->
                    Log.d("hjthmjsr", category.toString())
                // Forwards the tag's appname, the kind "category" and its name. The safe call
                // makes the tap do nothing when myapp is null.
                MySearchLibX.myapp?.onClick(category.appname, "category", category.name)

                }

            recyclerView.adapter = adapter
            binding.rcViewHold.addView(linear)


        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Fills the specials section as wrapping chips from getSpecialsList. Tapping a chip opens
     * SingleFeaturedListRecipes with the category as JSON under "data". Failures are only logged.
     */
    private fun showSpecials() {
        try {
            val staggeredLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            val flexboxLayoutManager = FlexboxLayoutManager(context)
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            binding.rcViewSpecials.layoutManager = flexboxLayoutManager
            binding.rcViewSpecials.isNestedScrollingEnabled = true
            val listData = getSpecialsList(context)

            val adapter = BlueTagListAdapter(listData, context) {category: ReCategory, _ ->
                val intent = Intent(context, SingleFeaturedListRecipes::class.java)
                intent.putExtra("data", gson.toJson(category))
                startActivity(intent)
            }
        
            binding.rcViewSpecials.adapter =  adapter


            Log.e("slkdd", Gson().toJson(getSpecialsList(context)).toString())

        } catch (e: Exception) {
            Log.e("slkdd", e.message.toString())
        }
    }

    private fun showCuisines() {
        try {
            // Two rows that scroll sideways; items flow column by column.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            binding.rcViewMeal.layoutManager = layoutManager
            binding.rcViewMeal.isNestedScrollingEnabled = true
            // Same tap handling as specials. Errors are silently ignored, which leaves the
            // cuisines list empty.
            val listData = getCuisinesList(context)
            val adapter = BlueTagListAdapter(listData, context) {category: ReCategory, _ ->
                val intent = Intent(context, SingleFeaturedListRecipes::class.java)
                intent.putExtra("data", gson.toJson(category))

                startActivity(intent)
            }
            binding.rcViewMeal.adapter =   adapter
        } catch (e: Exception) {
        }
    }

    private fun showFeaturedGrid() {
        try {
        // Three columns per row, filled from getDummyFeatured; tapping a tile opens
        // SingleFeaturedListRecipes with the category JSON.
        val layoutManager = GridLayoutManager(context, 3)
        binding.rcViewFeatured.layoutManager = layoutManager
        binding.rcViewFeatured.isNestedScrollingEnabled = true


        val listData = getDummyFeatured(context)
        val adapter = FeaturedListAdapter(listData, context) {category: ReCategory, _ ->
            val intent = Intent(context, SingleFeaturedListRecipes::class.java)
            intent.putExtra("data", gson.toJson(category))
            startActivity(intent)
        }
        binding.rcViewFeatured.adapter = adapter

       } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up the horizontal banner carousel with a dot indicator decoration. Each call adds
     * another decoration to rcViewHeroes. The list is shown only after the adapter is set.
     */
    fun showCourosel() {
        try {
            val linearSnapHelper = LinearSnapHelper()
            binding.rcViewHeroes.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    // each banner takes the list width minus a peek of the next one
                    lp.width = width - 100
                    return true
                }
            }
            binding.rcViewHeroes.isNestedScrollingEnabled = false
            binding.rcViewHeroes.setHasFixedSize(true)

            binding.rcViewHeroes.addItemDecoration(CirclePagerIndicatorDecoration(applicationContext))

            val listData = getBannerList(applicationContext)
            // Hidden for any language other than "en", including an empty or unset value.
            if(appPref.getData("lang") != "en"){
                binding.layoutForU.visibility=View.GONE
            }

            // The !! throws if getBannerList returns null. The outer catch then leaves the
            // carousel without an adapter and not made visible.
            val adapter = BannerListAdapter(listBannerData = listData!!, mContext = applicationContext) {banner: Banner, position: Int, rowPosition: Int ->
                when (rowPosition) {
                    0-> {
                        MySearchLibX.myapp?.onClick("", "carnival", "")
                    }
                    1-> {
                        MySearchLibX.myapp?.onClick("", "fridge", "")
                    }
                    2 -> {
                        MySearchLibX.myapp?.onClick("com.example.ketorecipes", "freeVideoKeto", "")
                    }
                }
            }
            binding.rcViewHeroes.adapter = adapter
            binding.rcViewHeroes.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
        }
    }

    @SuppressLint("NewApi")
    private fun initialize() {

        // Sets sections by language first. Both branches below call showHideViews again, which
        // replaces that choice unless something throws first.
        hideUnsupportedLanguageViews()

        try {

            // For this one package name, all three sections are shown, the dividers appear, the
            // background is blue, and the specials and cuisines lists are filled. Any other
            // package hides them, uses a white background and draws category groups from
            // preferences instead.
            if (packageName == "com.example.cookbook") {
                Log.d("sajkhasd", "231")
                showHideViews(true, true, true)
                binding.linex1.visibility = View.VISIBLE
                binding.linex2.visibility = View.VISIBLE
                binding.root.changeBgColor(R.color.background_shade_of_blue, applicationContext)
                showSpecials()
                showCuisines()
                Log.d("sajkhasd", "241")
            } else {

                showHideViews(false, false, false)
                binding.linex1.visibility = View.GONE
                binding.linex2.visibility = View.GONE
                binding.root.changeBgColor(R.color.background_shade_of_white, applicationContext)

                getCategoriesX()
                Log.d("sajkhasd", "253")
                Log.d("sajkhasd", "hide()")
            }

            // initializeTask runs on the main thread. initializeSearchPredictions then starts its
            // own IO coroutine.
            MainScope().launch {
                withContext(Dispatchers.Main) {
                    initializeTask()
                    initializeSearchPredictions()
                }
            }

            binding.etSearchView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // True is returned for every editor action, so all of them are consumed. Only
                    // IME_ACTION_SEARCH triggers a search and closes the suggestion list.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // callOnClick runs the search button's listener exactly as a tap would.
                        binding.clickSearch.callOnClick()
                        binding.etSearchView.dismissDropDown()
                    }
                    return true
                }
            })
            binding.clickVoiceSearch.setOnClickListener {
                Log.d("ooo yaaa", "clicked")
                getVoiceToText()
            }
            // Hides the keyboard, then searches only when the text is longer than two characters.
            // For example, "egg" is saved as a recent tag and sent with kind "search", while "ok"
            // is ignored. The tag save runs asynchronously and is not awaited before the search is
            // forwarded.
            binding.clickSearch.setOnClickListener {
                hideSoftKeyboard(this)
                if (binding.etSearchView.text.toString().isNotEmpty() && binding.etSearchView.text.toString().length > 2) {
                    updateRecentSearch(RecentTag(null, binding.etSearchView.text.toString()))
                    MySearchLibX.myapp?.onClick(binding.etSearchView.text.toString(), "search", "")

                }
            }


            binding.clickClearText.setOnClickListener {
                binding.etSearchView.setText("")
            }

            // Every scroll of the page hides the keyboard, so this can fire many times per
            // gesture. Errors are ignored.
            binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
                try {
                    hideSoftKeyboard(this)
                } catch (e: Exception) {
                }
            }

        } catch (e: Exception) {
        }
    }


    fun isPremium() {
    }

    /**
     * Records the first premium state seen under "userTypeChangedX" and returns false that time.
     * Later it returns true whenever the current state differs. The stored value is not changed
     * here, so a user who went from "normal" to premium keeps getting true on each call.
     */
    fun isUpdateRequired(): Boolean {
        try {
            val premiumCurrent = if (appPref.isUserPremium()) {
                "premium"
            } else {
                "normal"
            }
            if (appPref.getData("userTypeChangedX").isEmpty()) {
                appPref.putData("userTypeChangedX", premiumCurrent)
            } else {
                if (appPref.getData("userTypeChangedX") != premiumCurrent) {

                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }


    @SuppressLint("NewApi")
    fun hideSoftKeyboard(activity: Activity) {
        try {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Find the currently focused view, so we can grab the correct window token from it.
            if (inputMethodManager.isAcceptingText) {
                var view = activity.currentFocus
                inputMethodManager.hideSoftInputFromWindow(view!!.windowToken, 0)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Runs initializeSearchPredictionsTask on the IO dispatcher without waiting for it to finish.
     */
    internal fun initializeSearchPredictions() {

        try {

            MainScope().launch {
                withContext(Dispatchers.IO) {
                    initializeSearchPredictionsTask()
                }

            }
        } catch (e: Exception) {
        }
    }


    internal fun showHeroes() {
    }

    /**
     * Installs a new adapter over the given tags on each call. The click handler receives the same
     * tagsRecent list so deletions can update it.
     */
    internal fun showRecentTags(tagsRecent: ArrayList<RecentTag>) {
        try {
            Log.e("update_stuff", "showRecentTags()")
            Log.e("update_stuff", "size ${tagsRecent.size}")
            binding.rcViewTags.adapter = RecentTagListAdapter(tagsRecent, context) { item, clickFor, position ->
                onRecentTagClick(tagsRecent, item, clickFor, position)
            }
            binding.rcViewTags.visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    private fun onRecentTagClick(
        tagsRecent: ArrayList<RecentTag>,
        item: RecentTag,
        clickFor: Int,
        position: Int
    ) {
        // A clickFor of 1 deletes the tag: it is removed from the in-memory list, deleted from the
        // database asynchronously, and the list is redrawn at once. Any other value opens
        // DummySearchActivity.
        if (clickFor == 1) {
            tagsRecent.remove(item)
            deleteRecentTag(item)
            binding.rcViewTags.adapter!!.notifyDataSetChanged()
        } else {
            startActivity(Intent(context, DummySearchActivity::class.java))
        }
    }

    /**
     * The database delete runs on the IO dispatcher, so the tag can vanish from the screen before
     * it is removed from storage.
     */
    private fun deleteRecentTag(item: RecentTag) {
        try {
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    deleteRecentTagTask(item)
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Loads stored recent searches off the main thread through updateRecentSearchesTask.
     */
    private fun updateRecentSearches() {
        try {
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    updateRecentSearchesTask()
                }

            }
        } catch (e: Exception) {
        }
    }


    /**
     * Saves one search tag off the main thread. New tags are created with a null first argument by
     * both callers.
     */
    private fun updateRecentSearch(recentTag: RecentTag) {
        try {
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    updateRecentSearchTask(recentTag)
                }

            }
        } catch (e: Exception) {
        }
    }


    @SuppressLint("NewApi")
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top)
    }

    /**
     * This is registered as a property initializer, so registration happens before the activity is
     * started, which the result API requires. Any missing intent or extras is swallowed and
     * nothing is searched. Without a "query" value the first recognition result is used.
     */
    @SuppressLint("InlinedApi")
    val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                // Any failure here, such as a null result.data, is swallowed by the catch, so
                // nothing is searched.
                val text = result.data!!.extras!!["query"]?.toString()
                    ?: result.data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                    ?: ""
                if (text.isNotEmpty()) {
                    binding.etSearchView.setText(text, true)
                    // Runs the search handler, which needs more than two characters. A one- or
                    // two-character spoken text is saved as a recent tag on the next line but not
                    // searched.
                    binding.clickSearch.callOnClick()
                    updateRecentSearch(RecentTag(null, text))
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Swaps the microphone icon and the progress spinner: true shows the spinner, false shows the
     * icon.
     */
    fun showSpeechAnimation(start: Boolean) {
        try {
            if (start) {
                binding.imgVoice.visibility = View.GONE
                binding.spinKit.visibility = View.VISIBLE

            } else {
                binding.imgVoice.visibility = View.VISIBLE
                binding.spinKit.visibility = View.GONE
            }


        } catch (e: Exception) {
        }
    }



    /**
     * Member extensions, usable only inside this activity.
     */
    fun View.show() {
        this.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
     */
    fun View.hide() {
        this.visibility = View.GONE
    }

    /**
     * Each flag controls one section on its own: true shows it, false hides it.
     */
    fun showHideViews(featured: Boolean, specials: Boolean, cuisines: Boolean) {
        if (featured) {
            binding.layoutFeatured.show()
        }else{
            binding.layoutFeatured.hide()
        }

        if (specials) {
            binding.layoutSpecials.show()
        }else{
            binding.layoutSpecials.hide()
        }

        if (cuisines) {
            binding.layoutCuisines.show()
        }else{
            binding.layoutCuisines.hide()
        }
    }

    /**
     * Maps the "lang" preference to visible sections. "en" and "fr" show all three, "de" shows
     * featured and specials, "it" shows specials only, "es" featured only, "ja" cuisines only. Any
     * other value, including empty, hides all three. For example, "it" gives showHideViews(false,
     * true, false).
     */
    private fun hideUnsupportedLanguageViews() {
        val lang = appPref.getData("lang")
        Log.e("shdlas", lang)
        when(lang) {
            "en" -> {
                showHideViews(true, true, true)
            }
            "de" -> {
                showHideViews(true, true, false)

            }
            "it" -> {
                showHideViews(false, true, false)

            }
            "es" -> {
                showHideViews(true, false, false)

            }
            "ja" -> {
                showHideViews(false, false, true)
            }
            "fr" -> {
                showHideViews(true, true, true)
            }
            else -> {
                binding.layoutFeatured.hide()
                binding.layoutSpecials.hide()
                binding.layoutCuisines.hide()
            }
        }
    }
}
