/*
 * Posts a meal-reminder notification when its broadcast arrives. onReceive reads the id, title,
 * message, deep link and optional image URL from the extras, with fallbacks, and makes sure the
 * "meal_plan_notifications" channel exists. It then calls goAsync and launches a main-thread
 * coroutine that builds the collapsed and expanded RemoteViews, loads the bundled character bitmap
 * and the remote image off the main thread, and posts the notification. The pending broadcast is
 * finished when that job completes, whether it succeeded or logged an error. Tapping the
 * notification opens SplashScreen with the deep link as an extra.
 */
package com.garrivia.chickenfree.johnaicalorie

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.Glide
import com.garrivia.dietrecipes.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Displays a meal reminder notification when the broadcast is received
 */
class NotificationReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("NotificationScheduler", "onReceive called!")
        Log.d("NotificationScheduler", "Action: ${intent.action}")
        Log.d("NotificationScheduler", "Intent extras: ${intent.extras}")
        
        // A missing id defaults to 0. The id also serves as the PendingIntent request code, so
        // reminders sharing an id replace each other's notification and tap target.
        val notificationId = intent.getIntExtra("notification_id", 0)
        val title = intent.getStringExtra("title") ?: "Meal Reminder"
        val message = intent.getStringExtra("message") ?: "Time for your meal!"
        val actionLink = intent.getStringExtra("action_link") ?: ""
        val origin = intent.getStringExtra("origin")
        // An empty string means no content image; the expanded view then hides that image slot.
        val imageUrl = intent.getStringExtra("imageUrl") ?: ""
        
        Log.d("NotificationScheduler", "Notification ID: $notificationId")
        Log.d("NotificationScheduler", "Title: $title")
        Log.d("NotificationScheduler", "Message: $message")
        
        // Create notification channel for Android O and above
        createNotificationChannel3(context)
        
        // Show the custom notification. The broadcast is held open until it has been posted.
        val pendingResult = goAsync()
        // goAsync keeps the broadcast pending after onReceive returns, within the system's
        // broadcast time limit. invokeOnCompletion releases it whether the job ends normally, with
        // an exception or by cancellation.
        showCustomNotificationWithCharacterUrl(context, notificationId, title, message, imageUrl, actionLink)
            .invokeOnCompletion { pendingResult.finish() }
    }
    
    /**
     * Called on every broadcast. Creating a channel with an existing id does not duplicate it; it
     * only refreshes the name and description. Below Android O nothing is created.
     */
    private fun createNotificationChannel3(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "meal_plan_notifications",
                "Meal Plan Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Notifications for meal plan reminders"
            
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
    

    
    /**
     * Shows a custom notification with a character image and an optional content image from URL
     */
    private fun showCustomNotificationWithCharacterUrl(
        context: Context,
        notificationId: Int,
        title: String,
        message: String,
        imageUrl: String,
        actionLink: String
    ): Job {
        // A fresh scope is created per call. The RemoteViews are built on the main thread, while
        // the decoding and the network load are moved to IO so that they do not block it.
        return CoroutineScope(Dispatchers.Main).launch {
        try {
            // Create intent for when notification is clicked
            val intent = Intent(context, com.garrivia.chickenfree.Activities.SplashScreen::class.java).apply {
                putExtra("deeplinkURL", actionLink)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            
            // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
            // request code, so the newest deep link wins. FLAG_IMMUTABLE is required on Android 12
            // and later.
            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            
            // Create custom collapsed view (default state)
            val collapsedView = RemoteViews(context.packageName, R.layout.custom_dua_notification)
            collapsedView.setTextViewText(R.id.notification_title, title)
            collapsedView.setTextViewText(R.id.notification_message, message)
            
            // Create custom expanded view (big view)
            val expandedView = RemoteViews(context.packageName, R.layout.custom_dua_expand_notification)
            expandedView.setTextViewText(R.id.notification_title_expanded, title)
            expandedView.setTextViewText(R.id.notification_message_expanded, message)
            
            // Load character image
            val characterBitmap = withContext(Dispatchers.IO) {
                // If the decode returns null, the character image views keep whatever the layout
                // defines.
                BitmapFactory.decodeResource(context.resources, R.drawable.new_notify_image)
            }
            
            if (characterBitmap != null) {
                collapsedView.setImageViewBitmap(R.id.notification_character_image, characterBitmap)
                expandedView.setImageViewBitmap(R.id.notification_character_image_expanded, characterBitmap)
            }
            
            // Handle content image - only show if URL is provided
            if (imageUrl.isNotEmpty()) {
                // Load content image from URL for expanded view
                val contentBitmap = withContext(Dispatchers.IO) {
                    try {
                        // submit().get() blocks this IO thread until Glide delivers an 800x400
                        // center-cropped bitmap; it must not run on the main thread. Any failure
                        // yields null, which hides the image instead of aborting the notification.
                        Glide.with(context)
                            .asBitmap()
                            .load(imageUrl)
                            .override(800, 400)
                            .centerCrop()
                            .submit()
                            .get()
                    } catch (e: Exception) {
                        null
                    }
                }
                
                if (contentBitmap != null) {
                    expandedView.setImageViewBitmap(R.id.notification_content_image, contentBitmap)
                    expandedView.setViewVisibility(R.id.notification_content_image, View.VISIBLE)
                } else {
                    // If image loading failed, hide the content image
                    expandedView.setViewVisibility(R.id.notification_content_image, View.GONE)
                }
            } else {
                // If no image URL provided, hide the content image
                expandedView.setViewVisibility(R.id.notification_content_image, View.GONE)
            }
            
            // The channel id must match the one created in createNotificationChannel3 for the
            // notification to use its importance on Android O and later.
            val builder = NotificationCompat.Builder(context, "meal_plan_notifications")
                .setSmallIcon(R.drawable.notify_icon)
                .setCustomContentView(collapsedView) // Use custom collapsed view
                .setCustomBigContentView(expandedView) // Use custom expanded view
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setContentTitle(title)
                .setContentText(message)
            
            // Show the notification
                val notificationManager = NotificationManagerCompat.from(context)
                // When notifications are disabled nothing is posted, but the job still completes,
                // so the broadcast is finished.
                if (notificationManager.areNotificationsEnabled()) {
                    notificationManager.notify(notificationId, builder.build())
                    Log.d("NotificationScheduler", "Custom notification with character URL shown successfully")
                }
            
        } catch (e: Exception) {
            // Any exception from building or posting is logged and swallowed, so the job still
            // completes normally and releases the broadcast.
            Log.e("NotificationScheduler", "Error showing custom notification with character URL", e)
            }
        }
    }

    
    companion object
}
