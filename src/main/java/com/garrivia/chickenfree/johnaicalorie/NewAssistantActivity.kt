/*
 * Builds the fragment's arguments from the launching intent and places a JohnMibeNixFragment in
 * assistantContainer, only on first creation.
 */
package com.garrivia.chickenfree.johnaicalorie

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrivia.dietrecipes.R
import mibenix.web.JohnMibeNixFragment

/**
 * Hosts the assistant web page (JohnMibeNixFragment). Extras: recipeForkUrl (from the import
 * browser), deleteUserData (from settings); a share from another app brings an image, audio or text.
 */
class NewAssistantActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_assistant)
        // On recreation the fragment manager restores the earlier fragment itself; going on would
        // replace it with a fresh one and lose its state.
        if (savedInstanceState != null) return
        val args = Bundle()
        args.putString("recipeForkUrl", intent.getStringExtra("recipeForkUrl"))
        args.putBoolean("deleteUserData", intent.getBooleanExtra("deleteUserData", false))
        if (intent.action == Intent.ACTION_SEND) {
            val type = intent.type ?: ""
            // Uses the older untyped getter, which works on every API level, hence the
            // suppression.
            @Suppress("DEPRECATION") val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            // The MIME type picks the key: "image/png" goes to imageUri, "audio/mpeg" to audioUri,
            // and anything else, including a missing type read as "", sends EXTRA_TEXT as
            // recipeText.
            when {
                type.startsWith("image/") -> args.putParcelable("imageUri", stream)
                type.startsWith("audio/") -> args.putParcelable("audioUri", stream)
                else -> args.putString("recipeText", intent.getStringExtra(Intent.EXTRA_TEXT))
            }
        }
        val fragment = JohnMibeNixFragment()
        fragment.arguments = args
        supportFragmentManager.beginTransaction().replace(R.id.assistantContainer, fragment).commit()
    }
}
