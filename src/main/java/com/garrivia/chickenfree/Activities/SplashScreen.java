/*
 * Shows a launch splash screen and, about half a second later, forwards to the next activity.
 * onCreate first applies the saved language to the resources. It then updates launch counters and
 * flags in the package-named preferences and decides whether a dated festival splash is active.
 * Next it fills either the standard logo layout or a festival layout built from remote images,
 * text and a color. Each path starts a CountDownTimer, kept in splashTimer, whose onFinish picks
 * the destination from the incoming deep link extra and the languageselected flag; onPause cancels
 * that timer and finishes the activity.
 */
package com.garrivia.chickenfree.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplashScreen extends Activity {


    /**
     * Root content view of the window, assigned only on the branch for one specific package name.
     */
    View contentView;
    /**
     * Full-screen festival background image, assigned only when the festival splash is active;
     * otherwise it stays null.
     */
    ImageView backgroundView;
    boolean isSplashPending = false;
    /**
     * Timer that performs the navigation. Each branch of onCreate assigns and starts one, and
     * onPause cancels it.
     */
    CountDownTimer splashTimer;
    /**
     * Returns the first entry of the configuration's locale list, which is its primary locale; any
     * exception is printed and null is returned instead.
     */
    private Locale getLocale(Configuration c) {
        try{
            return c.getLocales().get(0);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Switches the process default locale and this context's resources to newLocale, but only when
     * it differs from the current primary locale. It copies the current configuration so its other
     * fields are kept, and updateConfiguration applies the copy in place, so resources loaded
     * afterwards resolve in the new language. A null from getLocale makes the equals call throw;
     * that and any other exception is printed, and the configuration is left as it was.
     */
    void setAppLocale(Context mContext, Locale newLocale) {
        try{
            Resources res = mContext.getResources();

            Configuration conf = res.getConfiguration();
            if (!getLocale(conf).equals(newLocale)) {
                Locale.setDefault(newLocale);
                Configuration config = new Configuration(conf);
                config.setLocale(newLocale);
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Sets up the shared image loader once per process with caching, placeholders, network
     * timeouts and a size-limited disk cache; failures are printed and leave the loader
     * uninitialized.
     */
    public void initImageLoader(Context context) {
        // The loader is a process-wide singleton, so this early return turns every call after the
        // first successful one into a no-op.
        if (ImageLoader.getInstance().isInited()) return;
        try {
            // Default options for every displayImage call. Images are kept in both the memory and
            // disk caches, and a fade-in of 800 ms is used only for images that come fresh from
            // the network, not from disk or memory. The view is also cleared before loading, and
            // the placeholder is shown while loading, on failure and for an empty URI.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.placeholder)
                    .showImageOnFail(R.drawable.placeholder)
                    .showImageOnLoading(R.drawable.placeholder).build();
            File cacheDir = StorageUtils.getCacheDirectory(context);
            // Uses three download threads. The disk cache evicts the least recently used files
            // once it exceeds 90,000,000 bytes, about 90 MB, and names each file by the hash code
            // of its URI.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(defaultOptions).threadPoolSize(3)
                    .imageDownloader(BaseValues.imageDownloader(context, 5 * 1000, 20 * 1000)) // connectTimeout (5 s),
                            // readTimeout (20 s)
                    .diskCache(
                            new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90000000)).build();
            // If anything above throws, this line is never reached and the loader stays
            // uninitialized; the festival code wraps each displayImage call in its own try.
            ImageLoader.getInstance().init(config);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The language is applied before super.onCreate and setContentView so the inflated layout
        // and its strings already use it. A stored "en" (also the default) skips the switch, so
        // the resources keep whatever locale the configuration already has.
        try {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String language = prefs.getString("lang", "en");
            Locale myLocale = new Locale(language);
            if(!language.equals("en"))
                setAppLocale(this, myLocale);
        }catch (Exception e){
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);
// Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

// Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // One layout holds both the standard splash views and the festival views; the branches
        // below choose which of them are visible.
        setContentView(R.layout.splash);
        // This preferences instance is also captured by the timer callbacks, which read and write
        // languageselected through it.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Festival settings default to empty strings. The festival branch treats an empty value as
        // absent, and the date check fails to parse an empty date.
        String appIcon = prefs.getString("festivalAppIcon", "");
        String festivalImg = prefs.getString("festivalImg", "");
        String festivalText = prefs.getString("festivalText", "");
        String festivalColor = prefs.getString("festivalColor", "");
        String endDate = prefs.getString("endDate", "");
        String startDate = prefs.getString("startDate", "");

        // Written on every launch, before any branch runs.
        prefs.edit().putBoolean("onboarding", true).apply();
        // appOpened is only read here; while it is still false, every launch sets showCookAIPage
        // to true.
        if(!prefs.getBoolean("appOpened", false)) {
            prefs.edit().putBoolean("showCookAIPage", true).apply();
        }

        try {
            // Launch counter: the first launch reads 0 and stores 1, and the next one stores 2.
            int currentValue = prefs.getInt("total_appload", 0);
            int newValue = currentValue + 1; // Increment the current value
            prefs.edit().putInt("total_appload", newValue).apply();
        }catch (Exception e){
            e.printStackTrace();
        }



        // The festival splash is only shown strictly between its start and end dates
        Boolean enableFestivalSplash = prefs.getBoolean("festivalSplash", false);
       // The dates parse as midnight at the start of the given day, in the default time zone. So
       // the splash can show from just after midnight on the start day, while the end day itself
       // is excluded because the current time is already past its midnight. An empty or malformed
       // date throws a ParseException, and the catch turns the splash off.
       if(enableFestivalSplash) {
            try {
               SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
               Date startDateFormat = dateformat.parse(startDate);
               Date endDateFormat = dateformat.parse(endDate);
               enableFestivalSplash = new Date().after(startDateFormat) && endDateFormat.after(new Date());
            }catch (Exception e) {
               enableFestivalSplash = false;
               e.printStackTrace();
           }
        }

        TextView mAppShow = (TextView)findViewById(R.id.textView3);
        TextView textView = findViewById(R.id.textView);
        ImageView imageView = findViewById(R.id.imageView4);
        VideoView videoView = findViewById(R.id.videoView);


        View cookAIBg = findViewById(R.id.cookAIBg);

        // One specific package name makes the cookAIBg view visible and hides the logo image.
        // Every other package takes the else branch further down, which runs the same standard and
        // festival flows without that change.
        if(getPackageName().equals("com.garrivia.cookboo")){
            cookAIBg.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            contentView = findViewById(android.R.id.content);
            // Standard splash: logo and caption, then navigation after the timer.
            if(!enableFestivalSplash){
                try{
                    // The caption is hidden for package names containing this substring. One other
                    // package gets a fixed caption and title, and every remaining package just
                    // shows the caption. In those last two cases this happens only when the saved
                    // language is English.
                    if(getPackageName().contains("thaiRecipes")) {
                        mAppShow.setVisibility(View.INVISIBLE);
                    }else if(getPackageName().equals("com.garrivia.fitberry")){
                        if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang","en").equals("en")) {
                            mAppShow.setVisibility(View.VISIBLE);
                            mAppShow.setText(getString(R.string.fitberry_splash_text));
                            textView.setText("Fitberry \nHealthy Recipes");
                        }

                    }else {
                        if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang","en").equals("en"))
                            mAppShow.setVisibility(View.VISIBLE);
                    }
                    imageView.setImageResource(R.drawable.opening_splash_logo);
                }catch(Exception e){
                    e.printStackTrace();
                }




                // The total of 500 ms is shorter than the 1000 ms interval, so the timer finishes
                // after about half a second; onTick is empty in any case.
                splashTimer = new CountDownTimer(500,1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            // Recorded on every navigation from this path. A failure is only
                            // printed, and the navigation below still goes ahead.
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("termsaccepted", true).apply();
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }
                        }
                        try {
                            Intent intent = null;


                            // getStringExtra returns null when the extra is absent, and the check
                            // below treats null like an empty link.
                            String extras = "";
                            try {
                                extras = getIntent().getStringExtra("deeplinkURL");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // With no deep link, languageselected decides the destination. Once it
                            // is true, the launch goes to onboarding. While it is still false, it
                            // is set to true and the launch goes to MainActivity carrying the
                            // language-change link.
                            if(extras == null || extras.isEmpty()){
                                if (prefs.getBoolean("languageselected", false)) {
                                    Log.e("removeAdsPurchased", "languageselected false");
                                    Log.d("appisopened", "in splash");
                                    intent = new Intent(SplashScreen.this, OnBoardingMainActivity.class);
                                    // NEW_TASK with CLEAR_TOP: if the target already runs in the
                                    // task, the activities above it are cleared.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("target", "none");
                                    try{
                                        // Incoming extras are copied after target is set, so an
                                        // incoming extra named target replaces "none".
                                        if(getIntent().getExtras()!= null)
                                            intent.putExtras(getIntent().getExtras());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }


                                    startActivity(intent);
                                    // Finishing here removes the splash from the back stack;
                                    // onPause would also finish it once the new activity covers
                                    // it.
                                    finish();
                                } else {
                                    Log.e("removeAdsPurchased", "languageselected else");
                                    // Stored before MainActivity starts, so the next launch
                                    // without a deep link takes the onboarding branch.
                                    prefs.edit().putBoolean("languageselected", true).apply();
                                    intent = new Intent(SplashScreen.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("deeplinkURL", "http://www.app.example/changelanguage");
                                    // Incoming extras are copied after "deeplinkURL" is set, so an
                                    // incoming extra with that key overrides it.
                                    if(getIntent().getExtras()!= null) {
                                        intent.putExtras(getIntent().getExtras());
                                        Log.e("extras", getIntent().getExtras().toString());
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            }else{
                                // A deep link is present, so MainActivity receives every incoming
                                // extra, deeplinkURL included. There is no finish here; the splash
                                // closes through onPause when the new activity takes the
                                // foreground.
                                intent = new Intent(SplashScreen.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if(getIntent().getExtras()!= null)
                                    intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }else {
                try {
                    // Festival images need the loader. initImageLoader already catches its own
                    // exceptions and returns early when it was set up before.
                    initImageLoader(this);
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                }

                try {

                    backgroundView = findViewById(R.id.imageViewbg);
                    RelativeLayout splashLayout = findViewById(R.id.splashrel);
                    ImageView bottomLogo = findViewById(R.id.imageView4Bottom);
                    View splashView = findViewById(R.id.splashView);
                    TextView splashTextBottom = findViewById(R.id.textView3Bottom);
                    // The festival layers are shown, and the standard logo, caption and title are
                    // hidden.
                    splashView.setVisibility(View.VISIBLE);
                    backgroundView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    mAppShow.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);

                    // Each festival element is applied in its own try, so a failed image load or
                    // an invalid color leaves the others in place. An empty value keeps the
                    // layout's default for that element.
                    if(festivalImg!= null && !festivalImg.isEmpty()){
                        try {
                            ImageLoader.getInstance().displayImage(festivalImg, backgroundView);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (festivalText != null && !festivalText.isEmpty()) {
                            splashTextBottom.setText(festivalText);
                            splashTextBottom.setVisibility(View.VISIBLE);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if (appIcon != null && !appIcon.isEmpty()) {
                            ImageLoader.getInstance().displayImage(appIcon, bottomLogo);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if (festivalColor != null && !festivalColor.isEmpty()) {
                            // parseColor accepts forms such as #RRGGBB or #AARRGGBB. Any other
                            // string throws IllegalArgumentException, which is caught below, and
                            // the background stays unchanged.
                            splashLayout.setBackgroundColor(Color.parseColor(festivalColor));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // After about 500 ms this always goes to MainActivity with the incoming extras
                    // and no flags, whatever the deep link or language state.
                    splashTimer = new CountDownTimer(500, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            try {
                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("termsaccepted", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                try{
                                    if(getIntent().getExtras()!= null)
                                        intent.putExtras(getIntent().getExtras());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // There is no finish here; onPause ends the splash when
                                // MainActivity takes the foreground.
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same standard flow as the package-specific branch above, without showing cookAIBg;
            // it also logs the received deep link before choosing the destination.
            if (enableFestivalSplash == false) {
                try {

                    if (getPackageName().contains("thaiRecipes")) {
                        mAppShow.setVisibility(View.INVISIBLE);
                    } else if (getPackageName().equals("com.garrivia.fitberry")) {
                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en").equals("en")) {
                            mAppShow.setVisibility(View.VISIBLE);
                            mAppShow.setText(getString(R.string.fitberry_splash_text));
                            textView.setText("Fitberry \nHealthy Recipes");
                        }

                    } else {
                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en").equals("en"))
                            mAppShow.setVisibility(View.VISIBLE);
                    }
                    imageView.setImageResource(R.drawable.opening_splash_logo);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Finishes after about half a second, as the 500 ms total is below the 1000 ms
                // interval.
                splashTimer = new CountDownTimer(500, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("termsaccepted", true).apply();
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }
                        }
                        try {
                            Intent intent = null;


                            String extras = "";
                            try {
                                extras = getIntent().getStringExtra("deeplinkURL");
                                Log.d("GCMIntentService", "splash deeplinkURL: " + extras);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Same decision as above: onboarding once languageselected is true,
                            // otherwise MainActivity with the language-change link and the flag
                            // set.
                            if(extras == null || extras.isEmpty()){
                                if (prefs.getBoolean("languageselected", false)) {
                                    Log.e("removeAdsPurchased", "languageselected false");
                                    Log.d("appisopened", "in splash");
                                    intent = new Intent(SplashScreen.this, OnBoardingMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("target", "none");
                                    try{
                                        if(getIntent().getExtras()!= null)
                                            intent.putExtras(getIntent().getExtras());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }


                                    startActivity(intent);
                                    finish();
                                } else {
                                    Log.e("removeAdsPurchased", "languageselected else");
                                    // Stored before leaving, so later launches without a deep link
                                    // go to onboarding.
                                    prefs.edit().putBoolean("languageselected", true).apply();
                                    intent = new Intent(SplashScreen.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("deeplinkURL", "http://www.app.example/changelanguage");
                                    if(getIntent().getExtras()!= null) {
                                        intent.putExtras(getIntent().getExtras());
                                        Log.e("extras", getIntent().getExtras().toString());
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            }else{
                                // A deep link is present, so MainActivity gets all incoming
                                // extras; the splash closes through onPause.
                                intent = new Intent(SplashScreen.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if(getIntent().getExtras()!= null)
                                    intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else {
                // Festival splash for every other package: the same layers, remote images, text
                // and color as above.
                try {
                    initImageLoader(this);
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                }

                try {

                    backgroundView = findViewById(R.id.imageViewbg);
                    RelativeLayout splashLayout = findViewById(R.id.splashrel);
                    ImageView bottomLogo = findViewById(R.id.imageView4Bottom);
                    View splashView = findViewById(R.id.splashView);
                    TextView splashTextBottom = findViewById(R.id.textView3Bottom);
                    // Shows the festival layers and hides the standard logo, caption and title.
                    splashView.setVisibility(View.VISIBLE);
                    backgroundView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    mAppShow.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);

                    // Each element has its own try, so one failure does not block the rest, and an
                    // empty value leaves the layout default.
                    if(festivalImg!= null && !festivalImg.isEmpty()){
                        try {
                            ImageLoader.getInstance().displayImage(festivalImg, backgroundView);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (festivalText != null && !festivalText.isEmpty()) {
                            splashTextBottom.setText(festivalText);
                            splashTextBottom.setVisibility(View.VISIBLE);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if (appIcon != null && !appIcon.isEmpty()) {
                            ImageLoader.getInstance().displayImage(appIcon, bottomLogo);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if (festivalColor != null && !festivalColor.isEmpty()) {
                            // An unparseable color string throws and is caught below, leaving the
                            // background unchanged.
                            splashLayout.setBackgroundColor(Color.parseColor(festivalColor));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // After about 500 ms this goes to MainActivity with the incoming extras and no
                    // flags.
                    splashTimer = new CountDownTimer(500, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            try {
                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("termsaccepted", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                try{
                                    if(getIntent().getExtras()!= null)
                                        intent.putExtras(getIntent().getExtras());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }

    @Override
    protected void onPause() {
        // Cancelling the timer means a splash left within its 500 ms window never navigates.
        // finish() also runs when the splash pauses because the next activity has started, which
        // is how the paths that never call finish close the splash.
        super.onPause();

        if (splashTimer != null) {
            splashTimer.cancel();
        }

        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
