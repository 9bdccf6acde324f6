/*
 * Runs the app from its launcher through up to six screens under Robolectric, with the replacement
 * server on port 8089 and the testServer preference set first. Each screen is built, given
 * main-looper time and real time for background work, and its visible texts are printed. The next
 * screen is the next explicit intent it started, or else the one started after actAsNewUser taps
 * through it as a new user would. The last screen is drawn to a PNG, and the server is stopped
 * whether or not a screen throws.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import replacementserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start): runs the launcher as a device would, with the replacement server on
 * loopback and the testServer setting on, follows each screen it opens, prints the screens with
 * their visible texts and writes target/start-screen.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).apply();
            Intent intent = new Intent(app, SplashScreen.class).setAction(Intent.ACTION_MAIN);
            Activity activity = null;
            // Ends when no next screen is found, or after six screens if screens keep starting one
            // another.
            for (int screen = 0; intent != null && screen < 6; screen++) {
                activity = Robolectric.buildActivity(resolve(intent), intent).setup().get();
                // 30 rounds give each screen 6 s of main-looper time (30 x 200 ms) and 1.5 s of
                // real time for server replies on other threads to post their results.
                for (int i = 0; i < 30; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    Thread.sleep(50);
                }
                System.out.println("Screen: " + activity.getClass().getSimpleName());
                printTexts(activity.getWindow().getDecorView());
                intent = nextScreen(activity);
                // A screen that started nothing by itself is tapped through; null from both calls
                // ends the loop.
                if (intent == null) intent = actAsNewUser(activity);
            }
            View root = activity.getWindow().getDecorView();
            // activity is always set here because the loop body runs at least once. createBitmap
            // rejects a zero width or height, so the decor view must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    /** Picks the first language, then the onboarding page's "Eat healthy" link, as a new user would. */
    private static Intent actAsNewUser(Activity activity) {
        // Tries a visible, non-empty language list first, then a visible page that has a
        // WebViewClient; a screen with neither returns null.
        View root = activity.getWindow().getDecorView();
        ListView languages = find(root, ListView.class);
        WebView page = find(root, WebView.class);
        if (languages != null && languages.getCount() > 0) {
            System.out.println("  -> tap " + languages.getItemAtPosition(0));
            languages.performItemClick(languages.getChildAt(0), 0, 0);
        } else if (page != null && shadowOf(page).getWebViewClient() != null) {
            System.out.println("  -> tap Eat healthy");
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://bridge.example/skip/healthy");
        } else {
            return null;
        }
        // Runs the tap's posted work so any startActivity it causes is recorded before nextScreen
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return nextScreen(activity);
    }

    /** The next screen of the app that the activity started; other apps' intents are passed over. */
    private static Intent nextScreen(Activity activity) {
        // getNextStartedActivity removes intents in the order they were started. Implicit ones
        // without a component are used up and skipped here, and the first explicit one is
        // returned.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            if (next.getComponent() != null) return next;
        return null;
    }

    /**
     * Searches depth-first in child order. isShown needs the view and every ancestor to be
     * visible, so views under a hidden parent are passed over too.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Each intent reaching here names a component: the first is built with SplashScreen's class,
     * and nextScreen returns only explicit ones.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
