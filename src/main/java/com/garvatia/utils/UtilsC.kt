/*
 * Standalone Context, View and String helpers that set drawables, check whether a service class is
 * running, open addresses in a viewer app and show a full-screen alert popup. None of them keep or
 * share state.
 */
package com.garvatia.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.garvatia.R

@SuppressLint("NewApi")
public fun changeBg(view: View, image: Int, context: Context) {
    view.background = ContextCompat.getDrawable(context, image)
}

public fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean {
    
    // The match compares the fully qualified class name against every entry the ActivityManager
    // reports. Since Android O that list covers only the caller's own services.
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (service in manager.getRunningServices(Integer.MAX_VALUE))
        if (serviceClass.name == service.service.className)
            return true
    return false
    
}

/**
 * Unlike openAsWebsiteUrl, this has no catch, so ActivityNotFoundException reaches the caller when
 * no app handles the address.
 */
fun Context.openAsUrl(url: String) =
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

fun String.openAsWebsiteUrl(ctx: Context) {
    val utils = AppUtils(ctx)
    // Prefix a scheme when the address has none
    val url = if (!startsWith("http://") && !startsWith("https://")) "http://$this" else this
    try {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure to start the viewer ends as a toast instead of a crash.
        utils.showToasty("Url not found")
    }
}

fun Context.showAlertPopup(viewRoot: View, subtitle: String, title: String = "Alert") {

    var layoutInflater =
        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var customView = layoutInflater.inflate(R.layout.alert_popup, null)
    // Both sizes are MATCH_PARENT, so the popup covers the whole window and the layout centres its
    // own content.
    var mPopupWindow = PopupWindow(
        customView,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    var tvTitle = customView.findViewById<TextView>(R.id.tvAlertTItle)!!

    var tvalertMsg = customView.findViewById<TextView>(R.id.tvALertMessage)!!
    var lnOk =
        customView.findViewById<LinearLayout>(R.id.clickCancel)!!
    // The button dismisses the popup and then finishes the host activity. If the context is not an
    // AppCompatActivity, the cast fails silently and only the dismiss happens.
    lnOk.setOnClickListener {
        mPopupWindow.dismiss()
        try {
            (this as AppCompatActivity).finish()
        } catch (e: java.lang.Exception) {

        }


    }

    tvTitle.text = title
    tvalertMsg.text = subtitle

    mPopupWindow.isFocusable = true // lets taps outside the popup also dismiss it
    mPopupWindow.isOutsideTouchable = true // lets taps outside the popup also dismiss it

    // viewRoot must already be attached to a window, because it supplies the window token.
    // Dismissing by an outside tap closes only the popup and never finishes the activity.
    mPopupWindow.showAtLocation(
        viewRoot, // Location to display popup window
        Gravity.CENTER, // Exact position of layout to display popup
        0, // X offset
        0 // Y offset
    )



}

public fun ImageView.setLocalDrawable(context: Context, drawableId: Int) {
    // A null theme means theme attributes inside the drawable are not resolved.
    val drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null)
    this.setImageDrawable(drawable)
}
