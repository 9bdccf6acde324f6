package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.dietrecipes.R;

/** The forks tutorial: how forking a recipe works, closed with its button. */
public class Tutorial_Slider extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_slider);
        findViewById(R.id.tutorialDone).setOnClickListener(v -> finish());
    }
}
