/*
 * Reserves a 16 dp strip below each item and draws one 3 dp dot per adapter item, 12 dp apart and
 * centred along the bottom of the RecyclerView. The dot for the first visible item is fully
 * opaque, and the others use the same colour with a lower alpha.
 */
package com.garvatia.adapters

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws one dot per item under a horizontal list, the first visible item's dot darker.
 */
class CirclePagerIndicatorDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    private val indicatorHeight = 16 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = indicatorHeight.toInt()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter, nothing is drawn.
        val count = parent.adapter?.itemCount ?: return
        // Without a LinearLayoutManager, dot 0 is active. With nothing visible the position is -1,
        // so no dot is highlighted.
        val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        val spacing = 12 * density
        // Centres the row of dots. Example: 5 items on a 1080 px view at density 3 give spacing 36
        // and startX 468, so the dots sit from 468 to 612.
        val startX = (parent.width - spacing * (count - 1)) / 2f
        for (i in 0 until count) {
            paint.color = if (i == active) 0xFF2D2B38.toInt() else 0x552D2B38
            c.drawCircle(startX + i * spacing, parent.height - indicatorHeight / 2f, 3 * density, paint)
        }
    }
}
