/*
 * Opens StoriesActivity with the replacement server and testServer on, waits for the stories list,
 * and checks the first card as free and the second as locked. A tap on the free card starts a
 * screen carrying the story text. A tap on the locked one opens onboarding and records where the
 * purchase began.
 */
package com.garrivia.chickenfree.Blogs.stories;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.dietrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacementserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story cards from the stories API (replacement server, testServer on): a free one opens, a locked one offers premium. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    @Test
    public void storiesComeFromTheServerAndALockedCardOpensThePaywall() throws Exception {
        ReplacementServer server = null;
        server = ReplacementServer.start(8089);
        try {
            Context app = RuntimeEnvironment.getApplication();
            SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
            prefs.edit().putBoolean("testServer", true).apply();
            StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.storiesList);
            // Runs up to 200 rounds of main-looper work and 25 ms sleeps, about 5 s, until the
            // adapter is set and two cards exist, since both cards are read below.
            for (int i = 0; i < 200 && (list.getAdapter() == null || list.getChildCount() < 2); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(3, list.getAdapter().getItemCount());
            View free = list.getChildAt(0), locked = list.getChildAt(1);
            assertEquals("Cook once, eat three times: soups and curries keep well.", ((TextView) free.findViewById(R.id.textViewStorycard)).getText().toString());
            // The lock image is GONE on the free card and VISIBLE on the locked one; the third
            // story is only counted.
            assertEquals(View.GONE, free.findViewById(R.id.subPurchaseImageView).getVisibility());
            assertEquals(View.VISIBLE, locked.findViewById(R.id.subPurchaseImageView).getVisibility());

            free.findViewById(R.id.storiesCardView).performClick();
            // Each click's intent is taken from the activity's shadow right after that click, so
            // the two starts are read in order.
            assertEquals("Cook once, eat three times: soups and curries keep well.", shadowOf(activity).getNextStartedActivity().getStringExtra("dietData"));
            locked.findViewById(R.id.storiesCardView).performClick();
            Intent paywall = shadowOf(activity).getNextStartedActivity();
            assertTrue(paywall.getComponent().getClassName().endsWith("OnBoardingMainActivity"));
            // The empty default makes this check fail if no source was recorded.
            assertEquals("PremiumBuyFromJaneStories", prefs.getString("PremiumBuyFrom", ""));
        } finally {
            server.stop();
        }
    }
}
