package com.garvatia.dbRoom;

import static org.junit.Assert.assertEquals;

import com.garvatia.models.FoodC;
import com.garvatia.models.RecentTag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search DAOs through the real AppDatabase (Room refuses the main thread, so calls run on a worker). */
@RunWith(RobolectricTestRunner.class)
public class SearchDaoTest {
    private AppDatabase db;

    public static <T> T io(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Closes the process-wide database so the next test opens one in its own data folder. */
    public static void reset() throws Exception {
        java.lang.reflect.Field f = AppDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        AppDatabase old = (AppDatabase) f.get(null);
        if (old != null) old.close();
        f.set(null, null);
    }

    @Before public void open() { db = AppDatabase.getAppDataBase(RuntimeEnvironment.getApplication()); }
    @After public void close() throws Exception { reset(); }

    static List<String> names(List<RecentTag> tags) {
        List<String> out = new ArrayList<>();
        for (RecentTag t : tags) out.add(t.getName());
        return out;
    }

    @Test public void recentTagsKeepTheLastTenNewestFirstAndDeleteByName() throws Exception {
        List<RecentTag> last = io(() -> {
            for (int i = 1; i <= 12; i++) db.recentTagsDao().insertRecentTag(new RecentTag(null, "q" + i));
            return db.recentTagsDao().getRecentTagLast10();
        });
        assertEquals(List.of("q12", "q11", "q10", "q9", "q8", "q7", "q6", "q5", "q4", "q3"), names(last));

        // A repeated search moves to the front: delete by name, insert again.
        last = io(() -> {
            db.recentTagsDao().deleteRecentByName("q5");
            db.recentTagsDao().insertRecentTag(new RecentTag(null, "q5"));
            db.recentTagsDao().deleteRecentTag(db.recentTagsDao().getRecentTagLast10().get(1));
            return db.recentTagsDao().getRecentTagLast10();
        });
        assertEquals(List.of("q5", "q11", "q10", "q9", "q8", "q7", "q6", "q4", "q3", "q2"), names(last));
    }

    @Test public void foodByNameMatchesLikePatternsSortedByName() throws Exception {
        List<FoodC> found = io(() -> {
            for (String n : new String[]{"Chickpea Salad", "beef stew", "Chicken Curry"})
                db.foodCatDao().insertFoodC(new FoodC(0, "code-" + n, null, null, n, null, "4", null, "Dinner", n + " Dinner"));
            return db.foodCatDao().getFoodCByName2("%chi%");
        });
        assertEquals(2, found.size());
        assertEquals("Chicken Curry", found.get(0).getName());
        assertEquals("Chickpea Salad", found.get(1).getName());
        assertEquals("code-Chicken Curry", found.get(0).getCategory());
        assertEquals("Dinner", found.get(0).getCategoryName());
        assertEquals(1, io(() -> db.foodCatDao().getFoodCByName2("BEEF STEW")).size());
        assertEquals(3, io(() -> db.foodCatDao().getFoodCFAll()).size());
    }
}
