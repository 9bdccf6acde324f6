/*
 * Drives the settings, language, developer, push, sign-in and delete-data screens of MainActivity
 * under Robolectric. Each screen is opened through a "deeplinkURL" extra, and the tests then check
 * shared preferences, started intents, dialogs and view text. setUp signs out of FirebaseAuth,
 * starts a server on port 8089 and sets "testServer" before any screen is built, and tearDown
 * stops that server. The helpers chain together: open builds and idles the activity, and confirm
 * taps the latest dialog's positive button. runForResult plays out the login activity the host
 * launched and returns its outcome, so a sign-out calls confirm first and then runForResult.
 */
package com.garrivia.chickenfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.johnaicalorie.NewLoginActivity;
import com.garrivia.dietrecipes.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacementserver.ReplacementServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, language, developer screen, sign-in/out and delete data, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // No Firebase user may carry over from an earlier test. The sign-out test's final
        // assertNull checks this same state.
        FirebaseAuth.getInstance().signOut();
        server = ReplacementServer.start(8089);
        // apply() updates the in-memory preferences at once, so activities built later in the test
        // already see the flag.
        prefs.edit().putBoolean("testServer", true).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity open(String link) {
        // setup() runs create, start and resume. The idle that follows runs the work those steps
        // posted, such as navigating to the linked screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("deeplinkURL", link)).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper. Clicks and results that post work need this
        // before their effects can be asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the activity the host started for a result and hands its result back to the host. */
    private static void runForResult(Activity host) {
        // This call consumes the request, so each runForResult needs its own
        // startActivityForResult on the host.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The started intent is assumed to target NewLoginActivity, and its component is not
        // checked.
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, started.intent).setup().get();
        idle();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // If the login activity launched a further step, that step answers with RESULT_OK and no
        // data. If nothing was launched, the step is skipped.
        if (signIn != null) shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, null);
        idle();
        // receiveResult matches the original intent to find the host's request code, then delivers
        // login's code and data as if login had finished.
        shadowOf(host).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void languageChoiceIsStoredForSplashAndWebPages() {
        MainActivity main = open("http://www.app.example/changelanguage");
        // Clicks position 1 (the second row) with id 1, and passes no row view. The asserts expect
        // this row to be Spanish.
        findList(main).performItemClick(null, 1, 1);
        assertEquals("es", prefs.getString("lang", ""));
        assertEquals("es", prefs.getString("languageset", ""));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // A splash built from the restart intent must already report "es" as its first locale.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        assertEquals("es", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    private static ListView findList(Activity activity) {
        // Reaches the list as the root view of the nav host's primary navigation fragment, through
        // the child fragment manager. The cast needs that root view to be a ListView.
        return (ListView) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    @Test
    public void developerSwitchTurnsTestServerOn() {
        // The test starts with the server flag off and a logged-in developer email, and expects
        // six taps on the version view to make the test-server control work.
        prefs.edit().putBoolean("testServer", false).putBoolean("logged_in", true).putString("user_email", "developer@support.example").apply();
        MainActivity main = open("http://recipehub.example/settings");
        for (int i = 0; i < 6; i++) main.findViewById(R.id.version).performClick();
        idle();
        main.findViewById(R.id.testserver).performClick();
        assertTrue(prefs.getBoolean("testServer", false));
        assertEquals("ON", ((TextView) main.findViewById(R.id.testserver_on)).getText().toString());
    }

    // without the notification permission push showed OFF, yet the first tap sent OFF again
    @Test
    public void pushShownOffWithoutPermissionTurnsOnWithOneTap() {
        MainActivity main = open("http://recipehub.example/settings");
        TextView label = main.findViewById(R.id.notificationsarrow);
        // No permissions are granted by the test, so the label starts at new_off. A single tap
        // must turn it to new_ON and store push_toggle.
        assertEquals(app.getString(R.string.new_off), label.getText().toString());
        main.findViewById(R.id.notifications).performClick();
        idle();
        assertEquals(app.getString(R.string.new_ON), label.getText().toString());
        assertTrue(prefs.getBoolean("push_toggle", false));
    }

    // This package is on the first commit's list that hides the login and delete-data cards
    // (NewSettingsFragment); their handlers are clicked as the apps that show them run them.
    @Test
    public void settingsSignInThenSignOut() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("stubSignInAccount", "cook@example.com").apply();
        MainActivity main = open("http://recipehub.example/settings");
        TextView label = main.findViewById(R.id.fbSharetext1);
        assertEquals(app.getString(R.string.log_in), label.getText().toString());

        // The first tap starts the login flow for a result. Afterwards the label reads log_out and
        // the account's email is stored.
        main.findViewById(R.id.fbShare).performClick();
        runForResult(main);
        assertEquals(app.getString(R.string.log_out), label.getText().toString());
        assertEquals("cook@example.com", prefs.getString("user_email", ""));

        // The second tap asks for confirmation first. A second login run then signs out.
        main.findViewById(R.id.fbShare).performClick();
        confirm();
        runForResult(main);
        assertEquals(app.getString(R.string.log_in), label.getText().toString());
        // The default is true, so a missing key fails. logged_in must be stored as false.
        assertFalse(prefs.getBoolean("logged_in", true));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void deleteDataPostsToServerThenSignsOut() throws Exception {
        // Sets up a logged-in Google user, which the delete flow needs.
        prefs.edit().putBoolean("logged_in", true).putBoolean("google_logged_in", true)
                .putString("user_name", "cook").putString("user_email", "cook@example.com").apply();
        MainActivity main = open("http://recipehub.example/settings");
        main.findViewById(R.id.removeUserData).performClick();
        confirm();
        runForResult(main);

        // After the login run, the host restarts MainActivity with fromDeleteData set. A fresh
        // instance is then built from that intent.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("fromDeleteData", false));
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        fresh.findViewById(R.id.cardGoogle).performClick();
        String deleted = app.getString(R.string.account_deleted);
        // Polls up to 100 times at 50 ms, about 5 s, for the account_deleted toast, idling each
        // pass so posted work can show it.
        for (int i = 0; i < 100 && !deleted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(deleted, ShadowToast.getTextOfLatestToast());
        // The sign-out step that follows is a NewLoginActivity start with dataAction "signOut".
        Intent signOut = shadowOf(fresh).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), signOut.getComponent().getClassName());
        assertEquals("signOut", signOut.getStringExtra("dataAction"));
    }
}
