/*
 * Runs the sparkle home screen, a three-page ViewPager2 (remix, swap, food scanner) with an
 * untitled tab strip, two cards that open SwapIngredientActivity, and a gyroscope-driven parallax
 * of layered images. onCreate logs an analytics event, reads the recipe and edit-mode extras,
 * picks the first page, builds the pager and tabs, and wires the images and cards. onResume and
 * onPause register and unregister the gyroscope listener, both only on API 30 and later. Each
 * sensor event moves six smoothed offsets toward new targets. It then animates the background,
 * four wobbling floating images, and a character with its shadow moving in opposite directions.
 */
package com.garrivia.chickenfree.MagicSparkle;

import app.recipe.detail.HomeSparkleAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Data.SparkleHomeData;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

public class MagicSparkleActivity extends AppCompatActivity implements SensorEventListener {

    private ImageView maggieImage = null;
    private ImageView maggieShadowImage = null;

    ImageView pancakeImage = null, croissantImage = null, glowsImage = null, chappathiImage = null;
    ImageView backgroundImage = null;
    Recipe recipe;
    private SensorManager sensorManager;
    private Sensor gyroscope;

    /**
     * Translation ranges in pixels per unit of clamped or raw sensor reading: the widest for the
     * background, the middle one for the floating images, the narrowest for the character and
     * shadow.
     */
    private final float wideRange = 135f;
    private final float midRange = 105f;
    private final float narrowRange = 60f;
    /**
     * Running offsets kept between sensor events. Each one moves 10% of the way toward its new
     * target on every event.
     */
    private float smoothX = 0f, smoothY = 0f, floatX = 0f, floatY = 0f, shadowXOffset = 0f, shadowYOffset = 0f;
    /**
     * Wobble radius in pixels and the length of one full wobble cycle in milliseconds.
     */
    private final float wobbleAmplitude = 8f;
    private final long wobblePeriod = 5000;
    /**
     * Random phase per floating image, filled in onCreate. wobbleView unboxes the entry, so only
     * the four images put here can be passed to it.
     */
    private HashMap<ImageView, Float> phaseOffsets = new HashMap<>();
    private Random random = new Random();
    /**
     * Page to open first: 0 for the dietary list, 1 when editing missing ingredients.
     */
    int initialTab=0;

    boolean editMode;


    /**
     * TabLayoutMediator callback. The tabs get neither title nor icon.
     */
    private static void configureTab(TabLayout.Tab tab, int position) {
        // Tabs are left without title or icon
    }

    /**
     * Places the view on a small circle around (baseX, baseY). The fraction of the current 5000 ms
     * cycle, times 2π plus the view's phase, gives the angle. The radius varies between 7.2 and
     * 8.8 px on each call. The ViewPropertyAnimator starts on its own, so no start() call is
     * needed.
     */
    private void wobbleView(ImageView imageView, float baseX, float baseY) {
        long currentTime = System.currentTimeMillis();
        float dynamicAmplitude = wobbleAmplitude * (1 + (random.nextFloat() - 0.5f) * 0.2f); // Varies ±10%
        float phase = phaseOffsets.get(imageView);

        // The view id is added to the time so views with equal phases still differ. Example: time
        // plus id modulo 5000 equals 1250 and phase 0 give angle π/2, so wobbleX equals the
        // amplitude and wobbleY is about 0.
        float wobbleX = (float) Math.sin(((currentTime + imageView.getId()) % wobblePeriod) / (float) wobblePeriod * 2f * Math.PI + phase) * dynamicAmplitude;
        float wobbleY = (float) Math.cos(((currentTime + imageView.getId()) % wobblePeriod) / (float) wobblePeriod * 2f * Math.PI + phase) * dynamicAmplitude;

        imageView.animate()
                .translationX(baseX + wobbleX)
                .translationY(baseY + wobbleY)
                .setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Same 100 ms eased translation as wobbleView, to the exact target with no wobble.
     */
    private void moveTo(ImageView imageView, float x, float y) {
        imageView.animate()
                .translationX(x)
                .translationY(y)
                .setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @SuppressLint("Range")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            int sdkVersion = Build.VERSION.SDK_INT;
            // Light status bar first. On API 30 and later the window stops fitting system windows
            // and drops the status bar contrast scrim. Older versions OR in the layout flags so
            // the light flag set here is kept.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            if (sdkVersion >= Build.VERSION_CODES.R){
                getWindow().setDecorFitsSystemWindows(false);
                getWindow().setStatusBarContrastEnforced(false);
            }else {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.activity_magic_sparkle);

        try {
            // Logs "sparkleHomePage" with the stored "languageset" value, or "en" when none is
            // set.
            Bundle premium = new Bundle();
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String isoCode = prefs.getString("languageset","en");
            premium.putString("language", isoCode);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MagicSparkleActivity.this);
            mFirebaseAnalytics.logEvent("sparkleHomePage",premium);
        } catch (Exception e){
            e.printStackTrace();
        }


        try {

            Intent intent = getIntent();
            // Everything from here to the card listeners shares one try block, so a throw at any
            // step, such as a null recipe in the log line below, skips all later setup.
            recipe = (Recipe) intent.getSerializableExtra("mRecipe");
            editMode = intent.getBooleanExtra("editMarkDown", false);

            Log.d("MagicSparkleItem", "name: " + recipe.getRecipeName());

            String editMarkDown = "";

            // In edit mode a non-empty dietaryList wins over missingIngredients. If both are empty
            // or missing, editMarkDown stays "" and page 0 opens.
            if (editMode) {
                if (intent.getStringExtra("dietaryList") != null && !Objects.equals(intent.getStringExtra("dietaryList"), "")){
                    editMarkDown = intent.getStringExtra("dietaryList");
                    initialTab = 0;
                } else if (intent.getStringExtra("missingIngredients") != null && !Objects.equals(intent.getStringExtra("missingIngredients"), "")){
                    editMarkDown = intent.getStringExtra("missingIngredients");
                    initialTab = 1;
                }
                Log.d("missingIngredients", editMarkDown);
            }



            ViewPager2 viewPager2 = findViewById(R.id.viewpagerLayout);
            ArrayList<SparkleHomeData> sparkleHomeDataArrayList = new ArrayList<>();
            sparkleHomeDataArrayList.add(new SparkleHomeData("remixRecipe", "Remix \nRecipes", "Change a recipe to match your diet or remove allergens!"));
            sparkleHomeDataArrayList.add(new SparkleHomeData("swapIngredient", "Swap \nIngredients", "Choose ingredients you want to replace or remove"));
            sparkleHomeDataArrayList.add(new SparkleHomeData("foodScanner", "Food \nScanner", "Take or pick a photo of your food"));
            // The activity is passed twice, and the adapter also gets the recipe, the edit flag
            // and the chosen markdown text.
            HomeSparkleAdapter homeSparkleAdapter = new HomeSparkleAdapter(this,this, sparkleHomeDataArrayList, recipe, editMode, editMarkDown);
            viewPager2.setAdapter(homeSparkleAdapter);
            // Page 0 is the default, so the pager is moved only for a later page.
            if (initialTab > 0) {
                viewPager2.setCurrentItem(initialTab);
            }

            TabLayout tabLayout = findViewById(R.id.tabLayout);
            // attach() creates one tab per adapter page, so the tab count below follows the page
            // list.
            new TabLayoutMediator(tabLayout, viewPager2, (tab, position) ->
                    configureTab(tab, position)).attach();

            try {
                // The count matches the pages in the adapter, which is three here, so the last
                // branch applies. setMargins takes pixels.
                if (tabLayout.getTabCount() == 1) {

                    tabLayout.setVisibility(View.GONE);
                } else if (tabLayout.getTabCount() == 2) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        // The tab views are read from the TabLayout's first child, and their
                        // margin params are changed in place before requestLayout applies them.
                        View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();

                        if (i == 0) {
                            p.setMargins(28, 12, 28, 12);
                        } else {
                            p.setMargins(28, 12, 28, 12);
                        }
                        tab.requestLayout();
                    }

                } else {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();

                        // With three tabs the side margins come out as 18, 12 and 18 px.
                        if (i == 0 || i == tabLayout.getTabCount() - 1) {
                            p.setMargins(18, 12, 18, 12);
                        } else {
                            p.setMargins(12, 12, 12, 12);
                        }
                        tab.requestLayout();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            pancakeImage = (ImageView) findViewById(R.id.pancakeImageView);
            croissantImage = (ImageView) findViewById(R.id.crossaintsImageView);
            glowsImage = (ImageView) findViewById(R.id.glowsImageView);
            chappathiImage = (ImageView) findViewById(R.id.chappathiParathal);
            maggieImage = (ImageView) findViewById(R.id.maggieImage);
            maggieShadowImage = (ImageView) findViewById(R.id.maggieShadowImage);

            backgroundImage = (ImageView) findViewById(R.id.backgroundImageView);


            // Each phase is uniform in [0, 2π), so the four images wobble out of step.
            phaseOffsets.put(pancakeImage, random.nextFloat() * 2 * (float) Math.PI);
            phaseOffsets.put(croissantImage, random.nextFloat() * 2 * (float) Math.PI);
            phaseOffsets.put(glowsImage, random.nextFloat() * 2 * (float) Math.PI);
            phaseOffsets.put(chappathiImage, random.nextFloat() * 2 * (float) Math.PI);

            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // Null on devices without a gyroscope. onResume looks the sensor up again and checks
            // for null before registering.
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            CardView remixCardView = (CardView) findViewById(R.id.remixLayout);
            CardView swapCardView = (CardView) findViewById(R.id.swapLayout);

            LinearLayout nutritionGuideLayout = (LinearLayout) findViewById(R.id.nutritionGuide);


            // Opens SwapIngredientActivity in "dietaryPreference" mode. In edit mode it forwards
            // the launching Intent's raw dietaryList extra as listItems.
            remixCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MagicSparkleActivity.this, SwapIngredientActivity.class);
                    intent.putExtra("mRecipe", recipe);
                    intent.putExtra("openType", "dietaryPreference");
                    intent.putExtra("editMarkDown", editMode);
                    if (editMode)
                        intent.putExtra("listItems", getIntent().getStringExtra("dietaryList"));
                    startActivity(intent);
                }
            });
            // Same target activity in "swap" mode. In edit mode the missingIngredients extra is
            // forwarded as listItems.
            swapCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MagicSparkleActivity.this, SwapIngredientActivity.class);
                    intent.putExtra("mRecipe", recipe);
                    intent.putExtra("openType", "swap");
                    intent.putExtra("editMarkDown", editMode);
                    if (editMode)
                        intent.putExtra("listItems", getIntent().getStringExtra("missingIngredients"));
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same API gate as onResume, so registering and unregistering always come in
        // pairs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sensorManager.unregisterListener(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Sensor deviceSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (deviceSensor != null) {
                // Events come at the UI rate while resumed and stop in onPause.
                sensorManager.registerListener(this, deviceSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Below API 30 no listener is registered, so this gate only repeats that rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // The axes are swapped: rotation rate around the device y axis (rad/s) drives
                // horizontal movement, and rotation around x drives vertical movement.
                float xAxis = event.values[1];
                float yAxis = event.values[0];

                // This branch only logs large negative readings. It does not change them.
                if (yAxis <= -1) {
                    Log.d("axisValues", "x-axis: " + yAxis);

                }
                // The vertical reading is clamped to [-0.3, 1.0], so every vertical offset can go
                // much farther in one direction than in the other.
                yAxis = Math.max(yAxis, -0.3f);
                yAxis = Math.min(yAxis, 1.0f);
                // Only the background offset uses the clamped x value
                float clampedXAxis = Math.min(Math.max(xAxis, -1.0f), 1.0f);

                float newBackgroundOffsetX = clampedXAxis * wideRange;
                // Low-pass step. Example: smoothX is 0 and clampedXAxis is 0.5, so the target is
                // 67.5 and smoothX becomes 6.75. The next equal reading gives 6.75 + (67.5 - 6.75)
                // × 0.1 = 12.825.
                smoothX += (newBackgroundOffsetX - smoothX) * 0.1f;
                // The floating and shadow offsets use the unclamped reading, so a fast turn can
                // push them beyond their ranges.
                float newFloatingOffsetX = (xAxis) * midRange;
                floatX += (newFloatingOffsetX - floatX) * 0.1f;
                float newShadowOffsetX = (xAxis) * narrowRange;
                shadowXOffset += (newShadowOffsetX - shadowXOffset) * 0.1f;
                float newBackgroundOffsetY = (yAxis) * wideRange;
                smoothY += (newBackgroundOffsetY - smoothY) * 0.1f;
                float newOffsetY = (yAxis) * midRange;
                floatY += (newOffsetY - floatY) * 0.1f;
                float newShadowOffsetY = (yAxis) * narrowRange;
                shadowYOffset += (newShadowOffsetY - shadowYOffset) * 0.1f;

                moveTo(backgroundImage, smoothX, smoothY);
                // All four floating images share the same base offset. Only their wobble phase
                // differs.
                wobbleView(pancakeImage, floatX, floatY);
                wobbleView(croissantImage, floatX, floatY);
                wobbleView(glowsImage, floatX, floatY);
                wobbleView(chappathiImage, floatX, floatY);
                // The shadow gets the negated offset, so it slides opposite to the character and
                // the two appear to separate as the device turns.
                moveTo(maggieShadowImage, -shadowXOffset, -shadowYOffset);
                moveTo(maggieImage, shadowXOffset, shadowYOffset);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not used but required override
    }


}
