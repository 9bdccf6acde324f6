/*
 * Shows one recipe category as a screen of food rows fetched from the web API. onCreate parses the
 * category from the "data" intent extra, then either starts the request or shows a retry dialog
 * when offline. The Rx request shows the spinner while it runs and delivers results to
 * responseApiRequestResponse and failures to handleError. Each entry in the response's
 * home.categoryList becomes one section, built in code and appended to layoutRcHold, and bgPos
 * alternates the gradient background between sections. The retry dialog calls back into
 * getFoodDataFromApi, so reCategory must be set before any dialog is created.
 */
package com.garvatia.activities

import retrofit2.HttpException
import retrofit2.Response
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garvatia.R
import com.garvatia.adapters.FeaturedPageFoodListAdapter
import com.garvatia.databinding.ActivitySingleFeaturedBinding
import com.garvatia.models.FoodC
import com.garvatia.models.ReCategory
import com.garvatia.utils.AppPref
import com.garvatia.utils.AppUtils
import com.garvatia.utils.changeBg
import com.garvatia.utils.getDensityPixel
import com.garvatia.utils.getParamsLin
import com.garvatia.web_service.APIExecutor
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingleFeaturedListRecipes : AppCompatActivity() {

    /**
     * Supplies the "lang" value and the isUserPremium flag that getFoodDataFromApi reads.
     */
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    var gson = Gson()

    lateinit var binding: ActivitySingleFeaturedBinding

    /**
     * Counts the sections built by showCategory; odd counts get the gradient, so starting at 0
     * shades the first section.
     */
    var bgPos: Int = 0
    /**
     * Holds the current request's subscription so onDestroy can dispose it and stop further
     * callbacks.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    lateinit var requestInterface: Observable<Response<JsonObject>>
    /**
     * Parsed once in onCreate and reused by the Retry button.
     */
    lateinit var reCategory: ReCategory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFeaturedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any exception during setup ends the activity. This covers a missing or unparsable "data"
        // extra and a null dialog reaching the !! below.
        try {
            appPref = AppPref(applicationContext)
            appUtils = AppUtils(applicationContext)

            reCategory = gson.fromJson(intent.getStringExtra("data"), ReCategory::class.java)

            if (isOnline(applicationContext)) {
                getFoodDataFromApi(reCategory)
            } else {
                makeAndShowDialogBox(this)!!.show()
            }

            // Newlines in the name become spaces, so a multi-line name shows as one line. This
            // runs whether or not the request started.
            binding.tvCategoryTitle.text = reCategory.name.toString().replace("\n", " ")


        } catch (e: Exception) {
            finish()
        }


    }

    override fun onDestroy() {
        myCompositeDisposable?.dispose()
        super.onDestroy()
    }

    private fun getFoodDataFromApi(category: ReCategory) {

        val lang: String = appPref.getData("lang")
        Log.e("asldfjsfd", category.appname.toString())

        myCompositeDisposable = CompositeDisposable()
        // Non-premium users go through getFoodDataPremium with the extra "1", "1" and empty
        // arguments, and premium users through getFoodData. Both calls pass "home", "home" and the
        // stored language.
        if (!appPref.isUserPremium) {
            requestInterface =
                APIExecutor.getApiService(applicationContext.cacheDir, 0)
                    .getFoodDataPremium(
                        "home",
                        "home",
                        lang,
                        category.appname,
                        "1",
                        "1",
                        "",
                        ""
                    )
        } else {
            requestInterface =
                APIExecutor.getApiService(applicationContext.cacheDir, 0)
                    .getFoodData("home", "home", lang, category.appname, "", "")
        }

        // subscribeOn moves the network call to the io scheduler, and observeOn delivers results
        // and doOnTerminate on the main thread. doOnSubscribe shows the spinner when the
        // subscription starts, and doOnTerminate hides it after success and error alike.
        myCompositeDisposable?.add(
            requestInterface
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoading(true)
                }.doOnTerminate {
                    showLoading(false)
                }.subscribe(this::responseApiRequestResponse, this::handleError)
        )

    }

    /**
     * Builds a dialog the user cannot cancel, but does not show it, so callers must call show().
     * Returns null if building throws.
     */
    private fun makeAndShowDialogBox(context: Context): AlertDialog? {
        var alertDialog: AlertDialog? = null

        try {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setTitle(context.getString(R.string.no_connection))
            builder.setMessage(context.getString(R.string.no_internet))
            builder.setPositiveButton(context.getString(R.string.retry)) { dialog: DialogInterface?, which: Int ->
                try {
                    // Retry checks connectivity again. If online it restarts the request;
                    // otherwise it builds and shows a fresh dialog, so the user stays in this loop
                    // until online or until Cancel.
                    if (isOnline(context)) {
                        getFoodDataFromApi(reCategory)
                    } else {
                        makeAndShowDialogBox(context)!!.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            builder.setNegativeButton(context.getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
                try {
                    dialog.dismiss()
                    // Cancel closes the whole screen, not just the dialog.
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            alertDialog = builder.create()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return alertDialog
    }

    fun isOnline(context: Context): Boolean {
        // Treated as online when the connectivity check itself fails
        var result: Boolean = true

        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo

            // activeNetworkInfo is null when there is no active network, and that counts as
            // offline.
            result = networkInfo != null && networkInfo.isConnected
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    @SuppressLint("ResourceType")
    private fun showCategory(categoryName: String, categoryArrayList: ArrayList<FoodC>) {


        // Incremented before the check below. The first section sees 1 and gets the gradient, the
        // second sees 2 and stays plain, and so on.
        bgPos++
        val layout = LinearLayout(applicationContext)
        val textView = TextView(applicationContext)
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.id = 12345116
        textView.textSize = 20f
        textView.text = categoryName
        val params: LinearLayout.LayoutParams = getParamsLin(
            getDensityPixel(20, applicationContext),
            getDensityPixel(15, applicationContext),
            10,
            getDensityPixel(15, applicationContext)
        )
        textView.layoutParams = params
        textView.typeface = ResourcesCompat.getFont(applicationContext, R.font.sf_pro_display_medium)
        textView.setTextColor(Color.parseColor("#2d2b38"))
        // This color replaces the one set on the line before, so the resource color is what shows.
        textView.setTextColor(ContextCompat.getColor(applicationContext, R.color.font_dark_grey_01))
        layout.addView(textView)
        if (bgPos % 2 != 0) {

            changeBg(layout, R.drawable.bg_gradient_01, applicationContext)


        }
        layout.id = 12345115
        layout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Vertical orientation puts the title above the row of foods.
        layout.orientation = LinearLayout.VERTICAL

        val recyclerView = RecyclerView(applicationContext)
        recyclerView.id = 1234
        val rcvParam: LinearLayout.LayoutParams = getParamsLin(0, 0, 0, 15)
        recyclerView.layoutParams = rcvParam
        // Each category's foods scroll sideways in their own row.
        recyclerView.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
        recyclerView.isNestedScrollingEnabled = false
        layout.addView(recyclerView)

        // The click is forwarded only when MySearchLibX.myapp is non-null.
        recyclerView.adapter = FeaturedPageFoodListAdapter(categoryArrayList, applicationContext) { foodC, _ ->
            Log.d("hjthmjsr", foodC.toString())
            MySearchLibX.myapp?.onClick(foodC.category, "category", foodC.name)
        }

        val layoutRcHold: LinearLayout = binding.layoutRcHold
        // Sections are appended in response order. Nothing clears layoutRcHold first, so each
        // successful response adds its sections after any already shown.
        layoutRcHold.addView(layout)

    }

    /**
     * Walks home.categoryList and builds one section per category from its "name" and "children"
     * array.
     */
    fun responseApiRequestResponse(response: Response<JsonObject>) {
        if (response.isSuccessful) {
            try {

                MainScope().launch {
                    withContext(Dispatchers.IO) {

                    }
                }

                var jsonObject = response.body()

                // A missing body or "home" object makes this cast throw. The catch below then
                // leaves the screen without sections, keeping any built before the failure.
                val home = jsonObject?.get("home") as JsonObject
                val categoryList = home.get("categoryList")?.asJsonArray!!

                for (categoryListEach in categoryList) {

                    val categoryName =
                        (categoryListEach as JsonObject).get("name").asString
                    val children = categoryListEach.get("children").asJsonArray

                    val categoryArrayList = ArrayList<FoodC>()

                    for (i in 0 until children.size()) {

                        val foodC = gson.fromJson(children[i], FoodC::class.java)

                        // Children whose premiumflag is "nonpremium" are logged and dropped. Every
                        // other value, including null, is kept.
                        if (foodC.premiumflag != "nonpremium") {
                            categoryArrayList.add(foodC)
                        } else {
                            Log.e("dfjshsdjf", foodC.toString())
                        }

                        // The section is built once, after the last child; with 3 children it
                        // fires at i = 2. A category with no children never enters the loop and
                        // gets no section. A category whose children were all dropped still gets a
                        // section with an empty row.
                        if (i == children.size() - 1) {
                            showCategory(categoryName, categoryArrayList)
                        }
                    }


                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Non-2xx responses are wrapped in HttpException so they reach the same dialog as
            // transport errors.
            handleError(HttpException(response))
        }
    }

    /**
     * Swaps the list and loading layouts, and loads the GIF spinner only when showing. Any
     * exception here is ignored.
     */
    fun showLoading(show: Boolean) {

        try {
            if (show) {
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.spinner_anim)
                    .into(binding.imgviewSpin)

                binding.layoutFullList.visibility = View.GONE
                binding.layoutLoading.visibility = View.VISIBLE
            } else {
                binding.layoutFullList.visibility = View.VISIBLE
                binding.layoutLoading.visibility = View.GONE
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Receives Rx errors and wrapped HttpExceptions alike. If building the dialog fails, ?. skips
     * showing it instead of throwing.
     */
    fun handleError(error: Throwable) {
        // A failed request offers the same Retry and Cancel as being offline.
        makeAndShowDialogBox(this)?.show()
    }
}
