/*
 * Stateless view helpers that apply colour resources, convert dp to pixels, choose a text size
 * from a string's length, build WRAP_CONTENT layout params with margins and play two click
 * animations.
 */
package com.garvatia.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import androidx.core.content.ContextCompat

fun View.changeBgColor(color: Int, context: Context) {
    setBackgroundColor(ContextCompat.getColor(context, color))
}

public fun  getDensityPixel(i:Int, context: Context):Int
{
    val scale = context.getResources().getDisplayMetrics().density
    // The fraction is truncated, not rounded. For example, 16 dp at density 2.75 gives 44.0 and
    // returns 44, and 3 dp at 1.5 gives 4.5 and returns 4.
    return (i * scale).toInt()
}
 fun getFontSize(textString: String): Float {
    val length = textString.length
    // Branches are checked in order: under 5 characters gives 20, 5 to 13 gives 18 (13 hits this
    // branch first), 14 to 20 gives 16, 21 to 23 falls through to 17, and over 23 gives 14. For
    // example, "Chicken soup" has 12 characters and gets 18.
    return if (length < 5) 20f else if (length in 5..13) 18f else if (length in 13..20) 16f else if (length > 23) 14f else 17f
}

 /**
  * Both sizes are WRAP_CONTENT. Margins are in pixels, in the order left, top, right, bottom.
  */
 fun getParams(left:Int,top:Int,right:Int,bottom:Int): RelativeLayout.LayoutParams {
    var layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layoutParams.setMargins(left,top,right,bottom)

    return layoutParams

}
 /**
  * Same as getParams, but for children of a LinearLayout.
  */
 fun getParamsLin(left:Int,top:Int,right:Int,bottom:Int): LinearLayout.LayoutParams {
    var layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layoutParams.setMargins(left,top,right,bottom)

    return layoutParams

}


 fun animateViewClick(view: View) {
    try {
        // FLAG_IGNORE_GLOBAL_SETTING makes the view vibrate even if the user turned off touch
        // feedback for the system.
        view.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
        // The view shifts 5 px right and bounces back to 0. With repeatCount 2 in REVERSE mode,
        // the 500 ms run plays three times, alternating direction, for about 1.5 s in all. Any
        // exception is swallowed.
        val anim = ObjectAnimator.ofFloat(view, "translationX", 5f, 0f)
        anim.duration = 500
        anim.interpolator = BounceInterpolator()
        anim.repeatCount = 2
        anim.repeatMode = ObjectAnimator.REVERSE
        anim.start()
    } catch (e: Exception) {
    }

}

 fun animateViewClick2(view: View) {


    // Scales from the view's current scale to 1.2 and back every 300 ms. With INFINITE repeat it
    // keeps pulsing until the animator is cancelled.
    val scaleDown = ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat("scaleX", 1.2f),
        PropertyValuesHolder.ofFloat("scaleY", 1.2f)
    )
    scaleDown.duration = 300

    scaleDown.repeatCount = ObjectAnimator.INFINITE
    scaleDown.repeatMode = ObjectAnimator.REVERSE
    scaleDown.interpolator = FastOutSlowInInterpolator()
    scaleDown.start()

}
