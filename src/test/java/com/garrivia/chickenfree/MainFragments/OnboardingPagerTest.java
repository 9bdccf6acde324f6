/*
 * Drives the onboarding pager end to end under Robolectric against a local replacement server on
 * port 8089. The test sets the testServer flag, launches the splash and main activities, navigates
 * to the onboarding destination, then taps the intro card, picks three category chips and taps the
 * chip page's card to advance. waitFor pumps the main looper between steps so queued loads and
 * page changes can finish. chips collects the chip views by walking the view tree, and card finds
 * the card on whichever attached page holds a given marker view. The server is stopped in finally,
 * so it stops even when an assertion fails.
 */
package com.garrivia.chickenfree.MainFragments;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.navigation.Navigation;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import replacementserver.ReplacementServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding slide pager: intro card, picking categories to follow, then the account page. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPagerTest {
    /**
     * Each round advances the main looper's clock by 300 ms and then sleeps 50 ms of real time, so
     * work that other threads post to the looper can arrive and run; 10 rounds give about 3 s of
     * looper time.
     */
    private static void waitFor(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk that adds the grandparent of every view whose id is topchiptext, which is
     * the view the test clicks; the list follows child order, and the test relies on that when it
     * clicks the first three.
     */
    private static void chips(View v, List<View> out) {
        if (v.getId() == R.id.topchiptext) out.add((View) v.getParent().getParent());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) chips(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Only the pager's attached children are scanned, so a page the ViewPager has not created yet
     * is not found; returns the cardSingleList view of the first page containing pageMark, or
     * null.
     */
    private static View card(OnboardingSlideFragment pager, int pageMark) {
        for (int i = 0; i < pager.viewPager.getChildCount(); i++)
            if (pager.viewPager.getChildAt(i).findViewById(pageMark) != null) return pager.viewPager.getChildAt(i).findViewById(R.id.cardSingleList);
        return null;
    }

    @Test
    public void pickedCategoriesAreFollowed() throws Exception {
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The flag is committed synchronously before any activity is built, so it is already
            // stored when the app starts up.
            app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
            // the launcher sets up the image loader (an earlier test class may have set up its own)
            if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
            // SplashScreen is set up only for its side effects; MainActivity is built separately
            // rather than from an intent the splash starts.
            Robolectric.buildActivity(SplashScreen.class).setup();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.onboardingFragmentDestination);
            waitFor(10);
            OnboardingSlideFragment pager = (OnboardingSlideFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
            // the intro card's image comes from the replacement server
            assertNotNull(((ImageView) pager.viewPager.findViewById(R.id.largeImg)).getDrawable());
            card(pager, R.id.largeImg).performClick();
            waitFor(5);
            // Tapping the intro card moves the pager from page 0 to page 1, the category page.
            assertEquals(1, pager.viewPager.getCurrentItem());
            List<View> chips = new ArrayList<>();
            chips(pager.viewPager, chips);
            assertEquals(7, chips.size());
            // The test clicks exactly minSelection chips and then checks that every picked
            // category is marked as followed in the local store.
            assertEquals(3, pager.minSelection);
            for (int i = 0; i < 3; i++) chips.get(i).performClick();
            waitFor(10);
            BaseValues values = pager.baseValues;
            assertEquals(3, pager.selectedCategories.size());
            for (String category : pager.selectedCategories) assertTrue(category, values.db_sqlite_operations_clearables.isFollowing(category));
            // The category page is found by its scrollViewChips marker; once the minimum is met,
            // clicking its card advances the pager to page 2.
            card(pager, R.id.scrollViewChips).performClick();
            waitFor(5);
            assertEquals(2, pager.viewPager.getCurrentItem());
        } finally {
            server.stop();
        }
    }
}
