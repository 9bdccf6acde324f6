/*
 * Hosts the assistant WebView and exposes the native actions its web client invokes: speech input,
 * base64 file reads, widget pinning, haptics, cooking-timer alarms, notification permission,
 * settings and exit. onViewCreated must run before any of these, because it assigns the lateinit
 * views and preferences they use. It also builds the home URL from the stored assistant address,
 * the BaseValues parameters and the arguments, then loads it. The web client reports load results
 * back through showContent and showErrorState. A tap on the error view reloads the same URL.
 */
package mibenix.web

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import com.garrivia.chickenfree.Data.BaseValues
import com.garrivia.chickenfree.NotificationPublisher
import com.garrivia.chickenfree.johnaicalorie.NewAssistantActivity
import com.garrivia.chickenfree.onboarding_activity.GetPremium
import com.garrivia.dietrecipes.R
import org.json.JSONObject
import java.util.Currency

/**
 * The assistant web page. Its links are commands that MibeNixWebClient carries out through the
 * members below. Arguments: recipeForkUrl (a recipe page chosen in the import browser),
 * deleteUserData, and content shared from another app (imageUri, audioUri, recipeText).
 */
class JohnMibeNixFragment : Fragment() {

    /**
     * Assigned in onViewCreated; a member that reads these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorView: View
    private lateinit var prefs: SharedPreferences
    /**
     * Built once per view and reused by every retry from the error view.
     */
    private var homeUrl = ""

    /** Spoken words go to the page's askQuestion. */
    private val voiceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        // A cancelled recognition gives a non-OK code or no results, so nothing reaches the page.
        if (result.resultCode == Activity.RESULT_OK && spoken != null) {
            // JSONObject.quote escapes quotes, backslashes and line breaks, so spoken say "hi"
            // arrives as the valid literal "say \"hi\"".
            webView.evaluateJavascript("javascript:askQuestion(${JSONObject.quote(spoken)})", null)
        }
    }
    /**
     * The grant result is ignored; the launcher only brings up the system prompt. Like
     * voiceLauncher, it is registered as a field because result launchers must be registered
     * before the fragment starts.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_john_mibenix, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments act as an empty bundle, so every optional argument reads as null or
        // false.
        val args = arguments ?: Bundle()
        prefs = requireContext().getSharedPreferences(requireContext().packageName, Context.MODE_PRIVATE)
        // A layout without this id fails here at once with a NullPointerException, not later on
        // first use.
        webView = view.findViewById<WebView>(R.id.webView)!!
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)!!
        errorView = view.findViewById<View>(R.id.errorView)!!
        errorView.setOnClickListener { loadHomeUrl() }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The shared image, audio and text arguments go to the client as they are, and each may be
        // null.
        webView.webViewClient = MibeNixWebClient(requireActivity(), requireContext(), this, progressBar, prefs,
            GetPremium(requireContext(), requireActivity()), args.getParcelable("imageUri"),
            args.getParcelable("audioUri"), args.getString("recipeText"))
        // A stored assistantUrl overrides the built-in address. The parameters added below are
        // joined with &, after the BaseValues parameters.
        homeUrl = prefs.getString("assistantUrl", "https://assistant.example/today/bots/ketoOrNot/index2.html") +
                BaseValues(requireContext(), null, null).getUrlParameters()
        // Uri.encode escapes the page address, so its own ? and & stay inside this one parameter
        // instead of splitting the query.
        args.getString("recipeForkUrl")?.let { homeUrl += "&recipeForkUrl=" + Uri.encode(it) }
        if (isDeleteUserData()) homeUrl += "&deleteUserData=1"
        loadHomeUrl()
    }

    /**
     * Shows the spinner and hides the error; only showContent or showErrorState, called from the
     * web client, leave this state.
     */
    fun loadHomeUrl() {
        progressBar.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        webView.loadUrl(homeUrl)
    }

    fun showContent() {
        progressBar.visibility = View.GONE
        errorView.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView's space in the layout while the error view
     * shows.
     */
    fun showErrorState() {
        progressBar.visibility = View.GONE
        webView.visibility = View.INVISIBLE
        errorView.visibility = View.VISIBLE
    }

    /** "USD" gives "$"; an unknown code is returned as it is. */
    fun getCurrencySymbol(currencyCode: String): String =
        try { Currency.getInstance(currencyCode).symbol } catch (e: Exception) { currencyCode }

    /**
     * Both read the whole stream into memory first, so a 3 MB file becomes about 4 MB of base64
     * text.
     */
    fun encodeImageUriToBase64(uri: Uri): String? = encodeUriToBase64(uri)

    fun encodeAudioUriToBase64(uri: Uri): String? = encodeUriToBase64(uri)

    /**
     * Returns null when the resolver gives no stream or reading throws. NO_WRAP leaves line breaks
     * out of the encoded text.
     */
    private fun encodeUriToBase64(uri: Uri): String? = try {
        requireContext().contentResolver.openInputStream(uri)?.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun startVoiceRecognition(prompt: String) {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // An empty prompt leaves the recognizer's own default prompt.
        if (prompt.isNotEmpty()) intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
        try {
            voiceLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when no activity can handle speech recognition; the exception's message is
            // shown briefly.
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /** Asks the launcher to pin the app's home-screen widget (the provider its manifest registers). */
    fun addHomeWidget() {
        // Widget pin requests exist only from API 26, so older systems return without doing
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = AppWidgetManager.getInstance(requireContext())
        // Takes the first provider this package declares; with none, it returns quietly.
        val provider = manager.getInstalledProvidersForPackage(requireContext().packageName, null).firstOrNull() ?: return
        // A launcher that cannot pin widgets gets no request.
        if (manager.isRequestPinAppWidgetSupported) manager.requestPinAppWidget(provider.provider, null, null)
    }

    /** {"duration": milliseconds} — a short buzz when none is given. */
    fun handleHaptics(hapticsJson: String) {
        // Malformed JSON and a missing key both fall back to 40 ms; {"duration":200} vibrates for
        // 200 ms.
        val duration = try { JSONObject(hapticsJson).optLong("duration", 40L) } catch (e: Exception) { 40L }
        val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists from API 26; older versions use the deprecated call that takes a
        // duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION") vibrator.vibrate(duration)
        }
    }

    /**
     * False when the fragment has no arguments or the flag is absent.
     */
    fun isDeleteUserData(): Boolean = arguments?.getBoolean("deleteUserData", false) ?: false

    /** The assistant afresh, as its only screen. */
    fun openNewAssistant() {
        // NEW_TASK with CLEAR_TASK finishes every activity of the task before the assistant
        // starts, so Back cannot return to them.
        startActivity(Intent(requireContext(), NewAssistantActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun showExitDialog() {
        // The positive button's finishAffinity closes this activity and those below it in the task
        // with the same affinity.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.exit_app_message)
            .setPositiveButton(R.string.exit) { _, _ -> requireActivity().finishAffinity() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; earlier systems ask nothing
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** {"timerId", "action":"start", "duration": seconds, "title"}: a notification when the time is up. */
    fun startCookingTimer(timerJson: String) {
        // Text that is not valid JSON throws JSONException out of this call.
        val json = JSONObject(timerJson)
        // On API 26 and later, the notification shows only if a channel with the id cooking_timer
        // exists.
        val notification = NotificationCompat.Builder(requireContext(), "cooking_timer")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(json.optString("title", getString(R.string.timer_done)))
            .setAutoCancel(true)
            .build()
        val alarmManager = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Seconds become milliseconds on the boot clock: a duration of 300 schedules the alarm
        // 300000 ms from now, counting sleep time and waking the device. A missing duration
        // schedules it for now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + json.optLong("duration", 0L) * 1000L,
            timerIntent(json.optString("timerId", "default_timer"), notification))
    }

    fun stopCookingTimer(timerJson: String) {
        val alarmManager = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Matches the alarm by request code and an intent equal under filterEquals, which ignores
        // extras, so the missing notification extra does not prevent cancelling.
        alarmManager.cancel(timerIntent(JSONObject(timerJson).optString("timerId", "default_timer"), null))
    }

    /** One alarm per timer id; NotificationPublisher posts the notification it carries. */
    private fun timerIntent(timerId: String, notification: android.app.Notification?): PendingIntent {
        // The id's hashCode is both the notification id and the request code. Starting an already
        // scheduled id therefore updates the same PendingIntent, and set replaces its alarm.
        val intent = Intent(requireContext(), NotificationPublisher::class.java)
            .putExtra("notification-id", timerId.hashCode())
        if (notification != null) intent.putExtra("notification", notification)
        // FLAG_IMMUTABLE satisfies the platform rule that apps targeting API 31 or later state
        // each PendingIntent's mutability.
        return PendingIntent.getBroadcast(requireContext(), timerId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun openAppSettings() {
        // Opens this app's system details page, where permissions such as notifications can be
        // changed.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
    }
}
