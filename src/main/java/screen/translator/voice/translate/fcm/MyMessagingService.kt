/*
 * Handles incoming Firebase Cloud Messaging data payloads in one of two ways. A payload whose
 * "appsTune" field is "ads" has its ad fields copied into the "native_ad" shared preferences with
 * AD_SHOWED set true. Any other payload is treated as an app promotion and may be posted as a
 * custom notification. That path first checks that the linked package is not installed and enabled
 * and that the user is not premium, then builds the notification on the main thread and lets
 * Picasso fill in its two images afterwards. Token refreshes and the companion's subscribeToTopics
 * both request the Firebase installation id and hand the result to TopicSubscriber.instance.
 */
package screen.translator.voice.translate.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import com.squareup.picasso.Picasso

import app.settings.PrefsHelper
import app.settings.TopicSubscriber

import java.util.concurrent.atomic.AtomicInteger

import screen.translator.voice.translate.R

class MyMessagingService : FirebaseMessagingService() {
    /**
     * Assigned only in the ads branch, on every ad message, so it stays null until the first one
     * arrives.
     */
    var adPrefs: SharedPreferences? = null
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.data.let { data->
            if (!data.isEmpty()) {
                // Only the exact string "ads" selects this branch; a missing appsTune key or any
                // other value falls through to the promotion path.
                if (data["appsTune"] == "ads") {
                    Log.e("abc", "if")
                    val adIcon = data["ad_icon"]
                    val ad_featured = data["ad_featured"]
                    val ad_name = data["ad_name"]
                    val ad_details = data["ad_details"]
                    val ad_url = data["ad_url"]
                    val ad_blocked = data["ad_blocked"]
                    // Each ad message overwrites all six keys, and an absent field is passed as
                    // null, which putString treats as removing that key.
                    adPrefs = baseContext.getSharedPreferences("native_ad", Context.MODE_PRIVATE)
                    val edit = adPrefs!!.edit()
                    edit.putString("ad_icon", adIcon)
                    edit.putString("ad_featured", ad_featured)
                    edit.putString("ad_name", ad_name)
                    edit.putString("ad_details", ad_details)
                    edit.putString("ad_url", ad_url)
                    edit.putString("ad_blocked", ad_blocked)
                    edit.putBoolean("AD_SHOWED", true)
                    // apply updates the in-memory values at once and writes to disk in the
                    // background.
                    edit.apply()
                } else {
                    val icon = data["icon"]
                    val title = data["title"]
                    val short_desc = data["short_desc"]
                    val long_desc = data["long_desc"]
                    val feature = data["feature"]
                    val app_url = data["app_url"]
                    // The counter advances for every promotion message, including ones skipped
                    // below, so the first shown id is at least 1 and each shown notification gets
                    // a distinct id instead of replacing an earlier one.
                    val notifyId = notificationId.incrementAndGet()
                    // long_desc is optional; if any of the other five fields is missing, the
                    // message is dropped without a notification.
                    if (!(icon == null || title == null || short_desc == null || feature == null || app_url == null)) {
                        try {
                            // The store link's id parameter; a link without one shows nothing.
                            val appPackage = Uri.parse(app_url).getQueryParameter("id")!!
                            var installed = false
                            try {
                                // A package that is installed but disabled counts as not
                                // installed, and NameNotFoundException leaves installed false, so
                                // promotions appear only for apps that are missing or disabled.
                                installed = packageManager.getApplicationInfo(appPackage, 0).enabled
                            } catch (ignored: PackageManager.NameNotFoundException) {
                            }
                            if (!installed) {
                                // The shared PrefsHelper is created here, with this service as its
                                // context, when no other code has set it yet.
                                var prefsHelper = PrefsHelper.instance
                                if (prefsHelper == null) {
                                    prefsHelper = PrefsHelper(this)
                                    PrefsHelper.instance = prefsHelper
                                }
                                // A missing is_premium key counts as not premium, so the promotion
                                // is shown.
                                if (!prefsHelper.prefs.getBoolean("is_premium", false)
                                ) {
                                    // The notification work is posted to the main looper, so it
                                    // runs on the main thread after this method returns, using the
                                    // captured fields and notifyId.
                                    Handler(mainLooper).post(Runnable {
                                        var pendingIntent: PendingIntent? = null
                                        val intent: Intent =
                                            Intent(Intent.ACTION_VIEW, Uri.parse(app_url)).also {
                                                // Request code 0 with FLAG_UPDATE_CURRENT means two
                                                // promotions with the same app_url share one
                                                // PendingIntent, while different URLs make different
                                                // intents and so different PendingIntents.
                                                pendingIntent = PendingIntent.getActivity(
                                                    this,
                                                    0,
                                                    it,
                                                    PendingIntent.FLAG_UPDATE_CURRENT
                                                )
                                            }
                                        // One RemoteViews instance serves as both the collapsed
                                        // and the expanded layout, so each image load below
                                        // updates both.
                                        val remoteViews =
                                            RemoteViews(packageName, R.layout.notification_app).apply {
                                                setTextViewText(R.id.tv_title, title)
                                                setTextViewText(R.id.tv_short_desc, short_desc)
                                                setTextViewText(R.id.tv_long_desc, long_desc)
                                                // A null or empty long description hides its view
                                                // instead of showing a blank line.
                                                setViewVisibility(
                                                    R.id.tv_long_desc,
                                                    if (long_desc == null || long_desc.isEmpty()) View.GONE else View.VISIBLE
                                                )
                                            }
                                        // The title is also the channel id, so every distinct
                                        // title gets its own channel, created below with the title
                                        // as its visible name.
                                        val mBuilder = NotificationCompat.Builder(this, title).apply {
                                            this.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                            this.setSmallIcon(R.drawable.ic_ad_small)
                                            this.setContentIntent(pendingIntent)
                                            this.setOnlyAlertOnce(true)
                                            this.setAutoCancel(true)
                                            this.setCustomContentView(remoteViews)
                                            this.setCustomBigContentView(remoteViews)
                                        }
                                        val notificationManager =
                                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            notificationManager!!.createNotificationChannel(
                                                NotificationChannel(
                                                    title,
                                                    title,
                                                    NotificationManager.IMPORTANCE_DEFAULT
                                                )
                                            )
                                        }
                                        // The notification is posted first with text only; each
                                        // Picasso load then re-posts it under the same notifyId
                                        // once its image arrives, so the icon and feature image
                                        // appear as they finish loading.
                                        notificationManager!!.notify(notifyId, mBuilder.build())
                                        Picasso.get().load(icon).into(
                                            remoteViews,
                                            R.id.iv_icon,
                                            notifyId,
                                            mBuilder.build()
                                        )
                                        Picasso.get().load(feature).into(
                                            remoteViews,
                                            R.id.iv_feature,
                                            notifyId,
                                            mBuilder.build()
                                        )
                                    })
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }

                }
            }
        }
    }

    /**
     * The new token itself is not used; the installation id request goes to
     * TopicSubscriber.instance, and any exception is swallowed.
     */
    override fun onNewToken(token: String) {
        try {
            FirebaseInstallations.getInstance()
                .id
                .addOnCompleteListener(TopicSubscriber.instance)
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /**
         * Shared by every message handled in this process.
         */
        val notificationId = AtomicInteger()
        val instance: MyMessagingService? = null
        /**
         * Does the same work as onNewToken, for callers that have no token to pass.
         */
        fun subscribeToTopics() {
            try {
                FirebaseInstallations.getInstance().id.addOnCompleteListener(
                    TopicSubscriber.instance
                )
            } catch (ignored: Exception) {
            }
        }
    }
}
