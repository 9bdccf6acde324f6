/*
 * Runs a recipe search screen: an autocomplete field fed with food categories from the local Room
 * database, typed and voice search, recent-search tags, and scrolling lists of specials, cuisines
 * and featured items. onViewCreated must run first, because it binds the layout and creates appDb,
 * appPref and appUtils, which every later call reads. Each onResume calls checkLocalDbAndUpdate.
 * If the database already has categories, it fills the autocomplete. Otherwise it starts
 * RecipeUpdateService and registers mReceiver, whose ACTION_PREDICTION_UPDATE broadcast calls
 * initializeSearchPredictions again. Database reads run on Dispatchers.IO inside MainScope
 * coroutines and switch back to Dispatchers.Main for view changes.
 */
package com.garvatia.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.garvatia.R
import com.garvatia.activities.MySearchLibX
import com.garvatia.activities.SingleFeaturedListRecipes
import com.garvatia.adapters.BlueTagListAdapter
import com.garvatia.adapters.FeaturedListAdapter
import com.garvatia.adapters.FoodCSearchAdapter
import com.garvatia.adapters.RecentTagListAdapter
import com.garvatia.databinding.ActivitySearchFoodXactivityBinding
import com.garvatia.dbRoom.AppDatabase
import com.garvatia.models.FoodC
import com.garvatia.models.ReCategory
import com.garvatia.models.RecentTag
import com.garvatia.service.RecipeUpdateService
import com.garvatia.test.DummySearchActivity
import com.garvatia.utils.AppPref
import com.garvatia.utils.AppUtils
import com.garvatia.utils.getCuisinesList
import com.garvatia.utils.getDummyFeatured
import com.garvatia.utils.getRecentDefaultList
import com.garvatia.utils.getSpecialsList
import com.garvatia.utils.isMyServiceRunning
import com.google.gson.Gson

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.navigation.NavController

/**
 * The layout id given to the Fragment constructor lets Fragment inflate the view itself, so
 * onViewCreated only binds the existing view instead of inflating it.
 */
class SearchFoodXFragment  : Fragment(R.layout.activity_search_food_xactivity) {
     /**
      * appUtils, binding, appDb and appPref are all assigned in onViewCreated, so reading them
      * before that throws an uninitialized-property exception.
      */
     lateinit var appUtils: AppUtils
    lateinit var binding: ActivitySearchFoodXactivityBinding
    lateinit var appDb: AppDatabase
    lateinit var appPref: AppPref
    /**
     * Assigned only inside initializeVoice; every other voice path goes through startForResult
     * instead.
     */
    lateinit var speechRecognizer: SpeechRecognizer
    /**
     * Filled by initializeSearchPredictions with every category row and handed to the autocomplete
     * adapter.
     */
    lateinit var listFoodC: ArrayList<FoodC>
    var gson = Gson()
    private var navController: NavController? = null
    /**
     * These two names are compared with the running package name in onViewCreated to show or hide
     * layoutFeatured; any other package keeps the layout's own visibility.
     */
    val PACKAGE_SALAD_RECIPES = "com.garrivia.salads"
    val PACKAGE_COOKBOOK_RECIPES = "com.garrivia.cookbook"
    /**
     * Click types for makeAndShowDialogBox: CLICK_STARTSERVICE makes Retry rerun
     * checkLocalDbAndUpdate, while any other value, such as CLICK_FEATURED, only dismisses the
     * dialog.
     */
    var CLICK_STARTSERVICE = 100
    var CLICK_FEATURED = 101
    /**
     * Tracks whether mReceiver is currently registered, so registerReceiver(true) can unregister
     * it first rather than register it twice.
     */
    private var receiverRegistered = false

    private fun checkLocalDbAndUpdate() {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // Only a sample of up to the first rows is read; a non-empty result is taken to
                // mean the category table was already filled.
                var checkFCList = appDb.foodCatDao().foodCFirst10 as ArrayList<FoodC>
                // The fragment may have been detached while the query ran, and requireContext
                // would then throw, so the rest is skipped.
                if (!isAdded) return@withContext
                if (checkFCList.size > 0) {
                    withContext(Dispatchers.Main) {
                        initializeSearchPredictions()
                    }
                } else {
                    // When the service is already running, nothing is started or shown here.
                    if (!requireContext().isMyServiceRunning(
                            RecipeUpdateService::class.java
                        )
                    ) {
                        // The service is only started when online; offline, a dialog whose Retry
                        // button re-enters this method is shown instead.
                        if (isOnline(getContext()!!)) {
                            val svc = Intent(requireContext(), RecipeUpdateService::class.java)
                            ContextCompat.startForegroundService(
                                requireContext(),
                                svc
                            )
                            // Registering mReceiver after starting the service lets the service's
                            // update broadcast refill the predictions once its data is stored.
                            registerReceiver(true)
                        } else {
                            // Dialogs must be created and shown on the main thread
                            withContext(Dispatchers.Main) {
                                val errorDialog =
                                    makeAndShowDialogBox(getContext() ?: return@withContext, CLICK_STARTSERVICE)
                                errorDialog!!.show()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the stored row is removed here; onRecentTagAction updates the in-memory list and
     * adapter itself, without waiting for this delete.
     */
    private fun deleteRecentTag(tag: RecentTag){
        MainScope().launch {
            withContext(Dispatchers.IO){
               appDb.recentTagsDao().deleteRecentTag(tag)
            }
        }
    }

    @SuppressLint("NewApi")
    private fun initialize() {
        // MainScope uses the main dispatcher, so this block is posted to the main thread and the
        // item-click listener is set after the other listeners below.
        MainScope().launch {
            withContext(Dispatchers.Main) {
                binding.etSearchView.onItemClickListener =
                    object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            try {
                                // The cast and keyboard call are wrapped so a missing or
                                // non-AppCompat context cannot stop the category from being
                                // reported.
                                hideSoftKeyboard(context as AppCompatActivity)
                            } catch (e: Exception) {
                            }
                            // The clicked category and its name are reported with the type
                            // "category". The position is read from the dropdown's filtered list.
                            val foodC = parent!!.getItemAtPosition(position) as FoodC
                            MySearchLibX.myapp?.onClick(
                                foodC.category,
                                "category",foodC.categoryName
                            )
                        }
                    }
            }
        }
        // A search key press reuses the clickSearch handler, so typed and button searches pass the
        // same length check.
        binding.etSearchView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    binding.clickSearch.callOnClick()
                    binding.etSearchView.dismissDropDown()
                }
                // Returning true for every action consumes all editor actions, not only
                // IME_ACTION_SEARCH.
                return true
            }

        })
        binding.clickVoiceSearch.setOnClickListener {
            getVoiceToText()
        }

        binding.clickSearch.setOnClickListener {
            hideSoftKeyboard(context as AppCompatActivity)
            // Both checks together require at least three characters: "egg" is recorded and
            // reported, "ok" is ignored.
            if(binding.etSearchView.text.toString().length>0 && binding.etSearchView.text.toString().length>2){
                // The query is saved as a recent tag before it is reported with the type "search"
                // and an empty third argument.
                updateRecentSearch(RecentTag(null, binding.etSearchView.text.toString()))
                MySearchLibX.myapp?.onClick(binding.etSearchView.text.toString(),"search","")
            }

        }
        binding.clickClearText.setOnClickListener {
            binding.etSearchView.setText("")
        }
        // Any scroll of the page hides the keyboard; failures are ignored in the same way as in
        // the item-click handler.
        binding.nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            try {
                hideSoftKeyboard(context as AppCompatActivity)
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Loads every category row on the IO dispatcher and installs a new FoodCSearchAdapter on the
     * search field. It is called by checkLocalDbAndUpdate and by mReceiver. With an empty table,
     * the adapter stays unchanged and showHeroes is not called. Any exception, including
     * requireContext failing after detachment, is logged and dropped.
     */
    fun initializeSearchPredictions() {
        Log.e("searchlog","initializeSearchPredictions")
        MainScope().launch {
            withContext(Dispatchers.IO) {
                var foodc = appDb.foodCatDao()
                try {
                    listFoodC = foodc.foodCFAll as ArrayList<FoodC>
                    if (listFoodC.size > 0) {
                        withContext(Dispatchers.Main) {
                            val searchAdapter = FoodCSearchAdapter(
                                requireContext(),
                                R.id.foodName,
                                listFoodC!!
                            )
                            // Setting the adapter replaces any earlier one, so each broadcast
                            // refreshes the suggestions with the latest table contents.
                            binding.etSearchView.setAdapter(searchAdapter)
                            Log.e("searchlog","top here")
                            showHeroes()
                        }
                    }
                }catch (e:Exception){
                    Log.e("searchlog","exception")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Runs recognition inside the fragment with a SpeechRecognizer rather than the system activity
     * used by getVoiceToText. The animation is switched on at once and again when ready, then
     * switched off on end of speech, error or results.
     */
    @SuppressLint("NewApi")
    private fun initializeVoice() {
        showSpeechAnimation(true)
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext())
        var speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            Locale.getDefault()
        )
        // Only the ready, end, error and results callbacks act; partial results, level changes and
        // raw audio are ignored.
        speechRecognizer.setRecognitionListener(object : RecognitionListener {
            override fun onPartialResults(partialResults: Bundle?) {

            }

            override fun onReadyForSpeech(params: Bundle?) {
                showSpeechAnimation(true)
            }

            override fun onRmsChanged(rmsdB: Float) {

            }

            override fun onBufferReceived(buffer: ByteArray?) {

            }

            override fun onEvent(eventType: Int, params: Bundle?) {

            }

            override fun onBeginningOfSpeech() {

            }

            override fun onEndOfSpeech() {
                showSpeechAnimation(false)
            }

            override fun onError(error: Int) {
                showSpeechAnimation(false)
            }

            override fun onResults(results: Bundle?) {
                showSpeechAnimation(false)
                // Only the first, most likely match is used.
                var matches = results!!.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) as ArrayList<String>
                Log.e("voice_result", matches[0].toString())
                if (matches[0].length > 0) {
                    // Passing true to setText keeps filtering on, so the dropdown shows categories
                    // matching the spoken text.
                    binding.etSearchView.setText(matches[0], true)
                    // The cursor is moved to the end so further typing extends the recognized
                    // text.
                    binding.etSearchView.setSelection(binding.etSearchView.text.length)
                    binding.etSearchView.showDropDown()
                    updateRecentSearch(RecentTag(null, matches[0]))
                }
            }
        })
        speechRecognizer.startListening(speechRecognizerIntent)
    }

    /**
     * Despite its name, this only builds the dialog and returns it; callers must call show. It
     * returns null if building throws. The dialog is not cancelable, so the user has to pick Retry
     * or Cancel.
     */
    fun makeAndShowDialogBox(context: Context, clickType: Int): AlertDialog? {
        var progressDialog: AlertDialog? = null
        try {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context)
            alertDialog.setCancelable(false)
            alertDialog.setTitle(context.getString(R.string.no_connection))
            alertDialog.setMessage(context.getString(R.string.no_internet))
            alertDialog.setPositiveButton(
                context.getString(R.string.retry),
                DialogInterface.OnClickListener { d, which ->
                    try {
                        if (isOnline(context)) {
                            // Online with CLICK_STARTSERVICE, the whole database check runs again,
                            // which may start the service or fill predictions.
                            if (clickType == CLICK_STARTSERVICE) {
                                checkLocalDbAndUpdate()
                            } else {
                                d.dismiss()
                            }
                        } else {
                            // Dialog buttons close their dialog after the click, so while still
                            // offline, a fresh dialog is built and shown to keep the prompt on
                            // screen.
                            val errorDialog = makeAndShowDialogBox(context, clickType)
                            errorDialog!!.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            alertDialog.setNegativeButton(
                context.getString(R.string.cancel),
                DialogInterface.OnClickListener { d, which ->
                    try {
                        d.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            progressDialog = alertDialog.create()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return progressDialog
    }

    /**
     * With true, any earlier registration is removed before registering for
     * ACTION_PREDICTION_UPDATE with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not
     * delivered. With false, it unregisters without checking the flag, which throws if the
     * receiver is not registered; onDestroyView catches that.
     */
    fun registerReceiver(register: Boolean) {
        if (register) {
            if (receiverRegistered)
                requireContext().unregisterReceiver(mReceiver)
            ContextCompat.registerReceiver(
                requireContext(),
                mReceiver,
                IntentFilter(RecipeUpdateService.ACTION_PREDICTION_UPDATE),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            receiverRegistered = true
        } else {
            requireContext().unregisterReceiver(mReceiver)
            receiverRegistered = false
        }
    }

    /**
     * Fills rcViewSpecials with two horizontal rows of specials tags. A tap serializes the tapped
     * category to JSON under "data" for SingleFeaturedListRecipes. Errors are dropped without
     * logging.
     */
    private fun showDifficulty() {
        try {
            val gridLayoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            binding.rcViewSpecials.layoutManager = gridLayoutManager
            binding.rcViewSpecials.isNestedScrollingEnabled = true
            binding.rcViewSpecials.adapter = BlueTagListAdapter(getSpecialsList(requireContext()),
                requireContext()
            ) { category, ai ->
                var intent = Intent(requireContext(), SingleFeaturedListRecipes::class.java)
                intent!!.putExtra("data", gson?.toJson(category))
                startActivity(intent)
            }

        } catch (e: Exception) {
        }
    }

    private fun showFeaturedGrid() {
        try {
            // Three columns; the grid is filled whether or not layoutFeatured is visible.
            var gridLayoutManager = GridLayoutManager(requireContext(), 3)
            binding.rcViewFeatured.setLayoutManager(gridLayoutManager)
            binding.rcViewFeatured.setNestedScrollingEnabled(true)
            binding.rcViewFeatured.setAdapter(
                FeaturedListAdapter(
                    getDummyFeatured(requireContext()),
                    requireContext()
                ) { category, ai ->
                    var intent = Intent(requireContext(), SingleFeaturedListRecipes::class.java)
                    // Same "data" JSON extra as the tag lists, so SingleFeaturedListRecipes
                    // receives one format from all three lists.
                    intent!!.putExtra("data", gson?.toJson(category))
                    startActivity(intent)
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the banner list from preferences and only logs it as JSON; its one visible effect is
     * hiding heroesLayout when reading or logging throws.
     */
    fun showHeroes(){
        try {
            var list = appPref!!.getHeroesBanner()
            Log.e("akdnlaskd","size-."+gson!!.toJson(list))
        }
        catch (e:Exception){
            e.printStackTrace()
            binding.heroesLayout.visibility = View.GONE
        }
    }

    /**
     * Same two-row horizontal layout and click handling as showDifficulty, filled with the
     * cuisines list into rcViewMeal.
     */
    private fun showMealList() {
        try {
            val gridLayoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            binding.rcViewMeal.layoutManager = gridLayoutManager
            binding.rcViewMeal.isNestedScrollingEnabled = true
            binding.rcViewMeal.adapter = BlueTagListAdapter(getCuisinesList(requireContext()),
                requireContext()
            ) { category, ai ->
                var intent = Intent(requireContext(), SingleFeaturedListRecipes::class.java)
                intent!!.putExtra("data", gson?.toJson(category))
                startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    fun showRecentTags(list: ArrayList<RecentTag>) {
        Log.e("update_stuff","showRecentTags()")
        Log.e("update_stuff","size "+list.size)
        // The same ArrayList is given to the adapter and to the click callback, so removing an
        // item in onRecentTagAction changes what the adapter shows. The adapter's second callback
        // value goes into the parameter named position.
        binding.rcViewTags.adapter = RecentTagListAdapter(list, requireContext()) { item, code, position ->
            onRecentTagAction(list, this, item, code, position)
        }
        binding.rcViewTags.visibility = View.VISIBLE
    }

    /**
     * A code of 1 deletes the tag from the shared list and the database, then redraws the whole
     * list; any other code opens DummySearchActivity. Default tags from getRecentDefaultList are
     * passed to deleteRecentTag too.
     */
    private fun onRecentTagAction(list: ArrayList<RecentTag>, fragment: SearchFoodXFragment, item: RecentTag, position: Int, which: Int) {

        if (position == 1) {
            list.remove(item)
            fragment.deleteRecentTag(item)
            var adapter = fragment.binding.rcViewTags.adapter!!
            adapter.notifyDataSetChanged()
        } else {
            fragment.startActivity(Intent(fragment.requireContext(),DummySearchActivity::class.java))
        }

    }

    /**
     * Runs the two DAO calls in order on the IO dispatcher, then rereads recentTagLast10 so the
     * list reflects both. Tags are shown only when more than three come back: after a third saved
     * search the default tags stay, and a fourth replaces them.
     */
    private fun updateRecentSearch(tag: RecentTag) {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                var dao = appDb!!.recentTagsDao()
                dao.deleteRecentByName(tag.name)
                dao.insertRecentTag(tag)
                var list =  appDb!!.recentTagsDao().recentTagLast10 as ArrayList<RecentTag>
                withContext(Dispatchers.Main) {
                    if(list.size>3){
                        showRecentTags(list)
                    }


                }
            }
        }

    }

    /**
     * Initial fill of the tag row: more than three stored tags are shown as they are; three or
     * fewer fall back to the default list.
     */
    private fun updateRecentSearches() {
        Log.e("update_stuff","updateRecentSearches---")
        MainScope().launch {
            withContext(Dispatchers.IO) {
                var list =  appDb!!.recentTagsDao().recentTagLast10 as ArrayList<RecentTag>
                withContext(Dispatchers.Main) {
                    if(list.size>3){
                        showRecentTags(list)
                    }
                    else{
                        showRecentTags(getRecentDefaultList(requireContext()))
                    }

                }
            }
        }

    }

    /**
     * Registered in a property initializer, so it exists when the fragment is constructed, as the
     * Activity Result API requires. A RESULT_OK result is handled like onResults in
     * initializeVoice. Missing data or an empty result list ends in the empty catch.
     */
    @SuppressLint("InlinedApi")
    val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK ) {
            try {
                val intent = result.data
                var query = intent!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!![0].toString()
                if(query.length>0){
                    binding.etSearchView.setText(query,true)
                    binding.etSearchView.setSelection(binding.etSearchView.text.length)
                    binding.etSearchView.showDropDown()
                    updateRecentSearch(RecentTag(null, query))
                }
            }catch (e:Exception){}

        }
    }

    @SuppressLint("InlinedApi")
    fun getVoiceToText() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            startForResult.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            appUtils.showErrorToasty("exception")
        }
    }

    /**
     * Hides the keyboard only while an editor is taking input. With no focused view, currentFocus
     * is null, the !! throws, and the catch ignores it.
     */
    fun hideSoftKeyboard(activity: Activity) {
        try{

            val inputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager

            if (inputMethodManager.isAcceptingText) {
                inputMethodManager.hideSoftInputFromWindow(
                    activity.currentFocus!!.windowToken, 0
                )
            }

        }catch (e:Exception){

        }

    }

    fun isOnline(context: Context): Boolean {
        // Starts as true, so if the ConnectivityManager query throws, the device is treated as
        // online; no active network gives false.
        var isNetworkAvailable:Boolean = true
        try {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
             isNetworkAvailable =
                netInfo != null && netInfo.isConnected
        }
        catch (e:Exception){
            e.printStackTrace()
        }

        return isNetworkAvailable
    }
    /**
     * Swaps the microphone image and the spinner, so exactly one of them is visible; the catch
     * also covers binding not yet being assigned.
     */
    fun showSpeechAnimation(show: Boolean) {
        try {
            if (show) {
                binding.imgVoice.setVisibility(View.GONE)
                binding.spinKit.setVisibility(View.VISIBLE)
            } else {
                binding.imgVoice.setVisibility(View.VISIBLE)
                binding.spinKit.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Running the check on every resume reloads predictions each time the screen comes back,
        // and may start the service again while the table is still empty.
        checkLocalDbAndUpdate()
        Log.e("asljkhdlsd","HAI ONVIEWCREATED")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Errors are swallowed because the receiver may never have been registered for this
            // view.
            registerReceiver(false)
        } catch (e: Exception) {
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("asljkhdlsd","HAI ONVIEWCREATED")
        // Everything after this uses binding or the objects created in the next lines, so these
        // assignments must come first.
        binding = ActivitySearchFoodXactivityBinding.bind(view)
        // Throws at once if no database instance is returned.
        appDb = AppDatabase.getAppDataBase(requireContext())!!
        appPref = AppPref(requireContext())
        appUtils = AppUtils(requireContext())
        Log.d("asljkhdlsd", requireContext().packageName)
        if(requireContext().packageName==PACKAGE_COOKBOOK_RECIPES){
            binding.layoutFeatured.visibility = View.VISIBLE
        }
        else if(requireContext().packageName==PACKAGE_SALAD_RECIPES){
            binding.layoutFeatured.visibility = View.GONE
        }

        // The three lists and the tag row are built before initialize wires the search listeners;
        // the suggestions themselves wait for onResume.
        showFeaturedGrid()
        showDifficulty()
        showMealList()
        updateRecentSearches()
        initialize()

    }

     /**
      * The receiver checks the action again because it is called with whatever the registered
      * filter lets through. A new predictions broadcast reloads every category into the
      * autocomplete adapter.
      */
     private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action

            // There is a new predictions list
            if (action == RecipeUpdateService.ACTION_PREDICTION_UPDATE) {
                initializeSearchPredictions()
            }
        }
    }

    private fun showCourosel() {}
}
