/*
 * Shows a recipe's saved versions as swipeable pages, each with a numbered tab. onCreate takes the
 * recipe, the list of versions and a start position from the Intent. It gives these to
 * RecipeMarkdownAdapter on a ViewPager2 and links a TabLayout to it through TabLayoutMediator,
 * with setTabLabel naming each tab. It then hides the tab strip or changes the tab margins
 * depending on how many tabs were made.
 */
package com.garrivia.chickenfree.MagicSparkle;

import app.recipe.detail.RecipeMarkdownAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;

import java.util.ArrayList;

public class MarkDownReaderActivity extends AppCompatActivity {

    // Function to apply window insets to a view
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(view.getPaddingLeft(), systemBars.top, view.getPaddingRight(), systemBars.bottom);
        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_mark_down_reader);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (view, insets) -> applyWindowInsets(view, insets)); // Apply window insets

        ViewPager2 viewPager = findViewById(R.id.viewpagerLayout);
        Intent intent = getIntent();
        Recipe mRecipe = (Recipe) intent.getSerializableExtra("mRecipe");
        // This is a raw list handed straight to the adapter; it may be null, and the position
        // check below allows for that.
        ArrayList sparkleRecipeData = (ArrayList) intent.getSerializableExtra("sparkleRecipeData");
        int position = intent.getIntExtra("position", 0);

        // Set adapter to ViewPager2
        viewPager.setAdapter(new RecipeMarkdownAdapter(this, this, sparkleRecipeData, mRecipe));

        // Position 0 is already the first page, so only in-range positions above 0 cause a smooth
        // scroll; out-of-range values are ignored.
        if (sparkleRecipeData != null && position > 0 && position < sparkleRecipeData.size()) {
            viewPager.setCurrentItem(position, true);
        }

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Attached after the adapter is set, so the mediator creates one tab per adapter item, and
        // getTabCount below reflects that.
        new TabLayoutMediator(tabLayout, viewPager, MarkDownReaderActivity::setTabLabel).attach();
        try {
            // One tab is hidden. Two tabs get 28/12 margins. Three or more get 8/2 on the outer
            // tabs and 4/2 on the inner ones, and zero tabs run an empty loop. The values are raw
            // pixels.
            if (tabLayout.getTabCount() == 1) {
                tabLayout.setVisibility(View.GONE);
            } else if (tabLayout.getTabCount() == 2) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // The tab views are reached through the TabLayout's first child; any cast or
                    // layout-params failure is caught below.
                    ViewGroup tabView = (ViewGroup) tabLayout.getChildAt(0);
                    View child = tabView.getChildAt(i);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    layoutParams.setMargins(28, 12, 28, 12);
                    child.requestLayout();
                }
            } else {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    ViewGroup tabView = (ViewGroup) tabLayout.getChildAt(0);
                    View child = tabView.getChildAt(i);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    if (i != 0 && i != tabLayout.getTabCount() - 1) {
                        layoutParams.setMargins(4, 2, 4, 2);
                    } else {
                        layoutParams.setMargins(8, 2, 8, 2);
                    }
                    child.requestLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Function to set tab labels
    private static void setTabLabel(TabLayout.Tab tab, int position) {
        tab.setText(String.valueOf(position + 1));
    }
}
