/*
 * Shows one diet plan pack passed in the launching Intent: its title in a collapsing toolbar, a
 * header image, and its exercises in a vertical RecyclerView backed by ExerciseAdapter. onCreate
 * reads the extras "pack_extra", "itemPremium" and "dateClicked" once and keeps them in fields for
 * the start button's click handler. That handler saves the date, gives a short vibration and, for
 * a premium pack that has exercises, records where the purchase started and opens
 * OnBoardingMainActivity. Each setup step has its own try/catch, so a failing step (for example a
 * missing pack) only prints a stack trace and the later steps still run.
 */
package com.garrivia.chickenfree.Diet;

import androidx.core.content.res.ResourcesCompat;

import app.dietplan.DietPlanItem;
import app.dietplan.ExerciseAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

public class PackListActivity extends AppCompatActivity {
    RecyclerView exercisesRecycler;
    DietPlanItem pack;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView headerImage;
    SharedPreferences prefs ;
    /**
     * This default only lasts until onCreate, which replaces it with the "itemPremium" extra; that
     * extra may be null when the launcher did not set it.
     */
    String premiumItem = "true";

    String extraText = "";
    /**
     * Taken from the "dateClicked" extra, or 0 when absent. The start button stores it in prefs
     * under the same key.
     */
    int dateClicked =0;

    public BaseValues baseValues;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);
        // Preferences file named after the app package, in private mode. The click handler later
        // writes "dateClicked" and "PremiumBuyFrom" to it.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        try {
            // If this constructor throws, baseValues stays null and is still handed to
            // ExerciseAdapter below.
            baseValues = new BaseValues(this, null, null);
       } catch (Exception e){
            e.printStackTrace();
        }
        // Null when the extra is missing. Every later use of pack sits inside a try block, so a
        // null pack skips the title, image and list without ending the activity.
        pack = (DietPlanItem) getIntent().getSerializableExtra("pack_extra");
        premiumItem = getIntent().getStringExtra("itemPremium");
        dateClicked = getIntent().getIntExtra("dateClicked", 0);
        View startButton = findViewById(R.id.startButton);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        headerImage = findViewById(R.id.collapsing_toolbar_bg);

        try {

            collapsingToolbar.setTitle(pack.getTitle());
            // The same roboto_regular font is used for the expanded and the collapsed title, so
            // the typeface does not change while the toolbar collapses.
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, com.garvatia.R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, com.garvatia.R.font.roboto_regular));
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (pack.getImageUrl()!=null) {
                // The gradient drawable shows while Glide loads the image. With a null URL it is
                // set directly and no load is attempted.
                Glide.with(this).load(pack.getImageUrl()).placeholder(R.drawable.gradient_background).into(headerImage);
            }else{
                headerImage.setImageResource(R.drawable.gradient_background);
            }
        } catch (Exception e){
            e.printStackTrace();
        }


        // Users can't tap a GONE view, so the listener below runs only if something makes the
        // button visible again.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               try {
                                                   // The date is saved before any navigation, so it is
                                                   // already in prefs when the onboarding screen
                                                   // starts.
                                                   prefs.edit().putInt("dateClicked",dateClicked ).apply();
                                               }catch (Exception e){
                                                   e.printStackTrace();
                                               }
                                               try {
                                                   Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                                   // API 26 and later use VibrationEffect. Older
                                                   // versions use the long overload. Both paths vibrate
                                                   // for 35 ms and do nothing when there is no vibrator
                                                   // service.
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                       if (vibrator != null) {
                                                           vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                                                       }
                                                   } else {
                                                       //deprecated in API 26
                                                       if (vibrator != null) {
                                                           vibrator.vibrate(35);
                                                       }
                                                   }
                                               }catch (Exception e){
                                                   e.printStackTrace();
                                               }


                                               try {
                                                   // The premium flow runs only when the pack has at
                                                   // least one exercise and premiumItem is exactly
                                                   // "true". Otherwise the click only saves the date
                                                   // and vibrates.
                                                   if (pack.getExercises().size() > 0) {
                                                       if (premiumItem.equals("true")) {
                                                           try {
                                                               // Records this screen as the place the purchase flow
                                                               // was started from, before the onboarding activity
                                                               // opens.
                                                               prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPackList").apply();
                                                               Intent premiumIntent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                                               premiumIntent.putExtra("fromCardView","fromCardView");
                                                               startActivity(premiumIntent);
                                                           }catch (Exception e){
                                                               e.printStackTrace();
                                                           }

                                                       }
                                                   }
                                               } catch (Exception e){
                                                   e.printStackTrace();
                                               }
                                           }
                                       }
        );

        try {
            exercisesRecycler = findViewById(R.id.exercisesRecyclerView);
            // Fixed size, a cache of 20 item views and a high-quality drawing cache are set before
            // the layout manager and adapter are attached.
            exercisesRecycler.setHasFixedSize(true);
            exercisesRecycler.setItemViewCacheSize(20);
            exercisesRecycler.setDrawingCacheEnabled(true);
            exercisesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            exercisesRecycler.setLayoutManager(layoutManager);
            // The adapter gets the pack's exercise list as is, together with baseValues, which may
            // be null.
            ExerciseAdapter adapter = new ExerciseAdapter(this, pack.getExercises(), baseValues);
            exercisesRecycler.setAdapter(adapter);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
