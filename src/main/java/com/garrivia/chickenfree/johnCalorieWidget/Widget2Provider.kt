package com.garrivia.chickenfree.johnCalorieWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

/** The calorie widget on the home screen: each update asks WidgetTickWorker for a refresh now. */
class Widget2Provider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetTickWorker.startNow2(context)
    }

    override fun onDisabled(context: Context) {
        WidgetTickWorker.cancelAll(context)
    }
}
