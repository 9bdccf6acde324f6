/*
 * Runs Google sign-in or sign-out, chosen by the "dataAction" extra of the launching intent. For
 * sign-in it opens the Google account picker and turns the returned ID token into a Firebase
 * credential. It then writes login flags and profile fields to the package-named shared
 * preferences, and either finishes or restarts MainActivity according to "fromWhichPage". For
 * sign-out it signs out of Google first, then Firebase, and clears the flags and, unless called
 * from the delete-data flow, the stored profile fields. Both successful paths call refresh_loggins
 * after the preference writes and return a "status" extra with RESULT_OK.
 */
package com.garrivia.chickenfree.johnaicalorie

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.garrivia.chickenfree.Activities.MainActivity
import com.garrivia.chickenfree.Data.BaseValues
import com.garrivia.dietrecipes.R

class NewLoginActivity : AppCompatActivity() {
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var mbaseValues: BaseValues

    /**
     * Tags the Google sign-in launch so that onActivityResult handles only that result.
     */
    private val requestCode = 1000

    /**
     * Pads the root view by the system bar insets so that edge-to-edge content is not drawn under
     * the status or navigation bars. The insets are returned unconsumed, so child views still
     * receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_new_login)

        // The layout must contain a view with id main; the !! throws if it is missing.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)!!) { view, insets ->
            applyWindowInsets(view, insets)
        }

        firebaseAuth = FirebaseAuth.getInstance()
        mbaseValues = BaseValues(this, null, null)

        // Requesting the ID token with the web client id is what gives handleSignInResult a token
        // to build the Firebase credential from; without requestIdToken, account.idToken comes
        // back null.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(getString(R.string.default_web_client_id))
            .build()

        // Must be assigned before the dispatch below, because startGoogleSignIn and
        // signOutOfGoogle both use it.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Sign-in starts only on a fresh create, so a recreated activity does not launch a second
        // picker. Sign-out, by contrast, runs on every create. A missing or unknown action closes
        // the activity at once.
        when (intent.getStringExtra("dataAction")) {
            "signIn" -> if (savedInstanceState == null) startGoogleSignIn()
            "signOut" -> signOutOfGoogle()
            else -> finish()
        }
    }

    /**
     * Declared after onCreate but assigned there; using it before that assignment throws.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    private fun startGoogleSignIn() {
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, requestCode)
    }

    private fun signOutOfGoogle() {
        // Firebase sign-out and the preference cleanup wait for the Google sign-out to complete.
        // The listener is bound to this activity, so it is dropped if the activity stops first.
        googleSignInClient.signOut().addOnCompleteListener(this, this::onSignOutComplete)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resCode, data)

        // Results for any other request code are left to the superclass only.
        if (reqCode == requestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed task's exception as ApiException, which the catch below
            // handles.
            val account = task.getResult(ApiException::class.java)
            val idToken = account?.idToken
            
            // A null account or a missing token ends with RESULT_CANCELED instead of a Firebase
            // sign-in.
            if (idToken != null) {
                val credential = GoogleAuthProvider.getCredential(idToken, null)
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this::onFirebaseSignInComplete)
            } else {
                Toast.makeText(this, "ID token is null", Toast.LENGTH_SHORT).show()
                setResult(RESULT_CANCELED)
                finish()
            }
        } catch (e: ApiException) {
            // Handle sign-in failure
            when (e.statusCode) {
                // Cancellation and other failures differ only in the toast. Both finish without
                // setting a result, so the caller receives RESULT_CANCELED.
                GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> {
                    Toast.makeText(this, "Sign-in cancelled", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    Toast.makeText(this, "Sign in failed", Toast.LENGTH_SHORT).show()
                }
            }
            finish()
        }
    }

    /**
     * Receives the outcome of the Firebase credential sign-in. On success it stores the user's
     * data, reports the result and routes by "fromWhichPage"; on failure it just cancels.
     */
    private fun onFirebaseSignInComplete(task: Task<*>) {
        if (task.isSuccessful) {
            val user = firebaseAuth.currentUser
            
            // Handle successful sign-in
            Toast.makeText(this, "Signed in as: ${user?.displayName}", Toast.LENGTH_SHORT).show()
            Log.e("UserData", "Name : ${user?.displayName}")
            Log.e("UserData", "Email Id : ${user?.email}")
            
            // Try to get email from different sources
            var email = user?.email
            if (email.isNullOrEmpty() && user != null) {
                // Fall back to the emails of the linked providers; the last non-empty one wins
                user.providerData?.forEach { provider ->
                    Log.e("UserData", "Provider email: ${provider.email}")
                    if (!provider.email.isNullOrEmpty()) {
                        email = provider.email
                    }
                }
            }
            
            // Each key is written through its own editor with apply. Keys come in pairs holding
            // the same value (userEmailId/user_email, userDisplayName/user_name), so change both
            // keys of a pair together.
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("logged_in", true)
                .apply()
            
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("google_logged_in", true)
                .apply()
                
            // Save email if available
            email?.let {
                // Written only when some email was found; otherwise any previously stored email
                // keys stay untouched.
                getSharedPreferences(packageName, Context.MODE_PRIVATE)
                    .edit()
                    .putString("userEmailId", it)
                    .apply()
                
                getSharedPreferences(packageName, Context.MODE_PRIVATE)
                    .edit()
                    .putString("user_email", it)
                    .apply()
            }
            
            // A null display name passed to putString removes the key instead of storing a value.
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .putString("userDisplayName", user?.displayName)
                .apply()

            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .putString("user_name", user?.displayName)
                .apply()
                
            // A null photoUrl becomes the literal string "null" here, because toString is called
            // on the nullable value.
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .putString("user_pic_url", user?.photoUrl.toString())
                .apply()
                
            // apply updates the in-memory preferences immediately, so refresh_loggins already sees
            // the values written above.
            mbaseValues.refresh_loggins()

            val resultIntent = Intent().apply {
                putExtra("status", "signInSuccess")
            }
            // Set before the branch below, so every successful path carries status
            // "signInSuccess".
            setResult(RESULT_OK, resultIntent)
            
            // "ketoNewAssistant" and "foodLogger" start MainActivity with a flag naming the screen
            // to open. "fromSettings", any other value and a missing extra only finish.
            when (intent.getStringExtra("fromWhichPage")) {
                "ketoNewAssistant" -> {
                    val mainIntent = Intent(this, MainActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TASK replaces the whole existing task with this new
                        // MainActivity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("openNewAssistant", true)
                    }
                    startActivity(mainIntent)
                    finish()
                }
                "fromSettings" -> {
                    finish()
                }
                "foodLogger" -> {
                    val mainIntent = Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("showCalorieTracker", true)
                    }
                    startActivity(mainIntent)
                    finish()
                }
                else -> {
                    finish()
                }
            }
        } else {
            // Handle failed sign-in
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The Google sign-out task's result is not checked, so the Firebase sign-out and the cleanup
     * run even if that sign-out failed.
     */
    private fun onSignOutComplete(task: Task<*>) {
        firebaseAuth.signOut()
        
        val dataFrom = intent.getStringExtra("fromWhichPage")
        
        getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("logged_in", false)
            .apply()
            
        getSharedPreferences(packageName, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("google_logged_in", false)
            .apply()
            
        Toast.makeText(this, "Signed out successfully", Toast.LENGTH_SHORT).show()

        val resultIntent = Intent().apply {
            putExtra("status", "signOutSuccess")
        }
        
        // For "fromDeleteData" the profile keys are kept and the origin is echoed back in the
        // result. For any other origin, all five profile keys are removed.
        if (dataFrom != null && dataFrom == "fromDeleteData") {
            resultIntent.putExtra("fromWhichPage", dataFrom)
        } else {
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .remove("userDisplayName")
                .apply()
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .remove("userEmailId")
                .apply()
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .remove("user_email")
                .apply()

            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .remove("user_name")
                .apply()
                
            getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .edit()
                .remove("user_pic_url")
                .apply()
        }
        
        // Runs after the flag and profile updates so that it reads the signed-out state.
        mbaseValues.refresh_loggins()
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
