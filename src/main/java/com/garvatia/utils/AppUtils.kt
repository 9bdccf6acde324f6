/*
 * Wraps short and long Android toasts, and Glide image loading, around the context this object is
 * built with. showImage instead loads through the context passed to it, so Glide ties the request
 * to that caller's lifecycle.
 */
package com.garvatia.utils

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide

class AppUtils(val context: Context) {

    fun showToasty(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showErrorToasty(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showImage(url: String, imageView: ImageView, context: Context) {
        Glide.with(context).load(url).into(imageView)
    }
}
