/*
 * Builds a notification for one campaign in steps. createBuilder makes sure the channel exists,
 * then the apply methods set text, icon, tap intent and an optional picture. Callers choose which
 * apply steps run.
 */
package push.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import model.CampaignPayload
import model.SdkInstance
import java.net.URL

/** Builds the SDK's notification for one campaign. */
class NotificationFactory(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val campaign: CampaignPayload
) {

    fun createBuilder(): NotificationCompat.Builder {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // The channel is created once; later calls find it and reuse it.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT))
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
    }

    fun applyDefaults(builder: NotificationCompat.Builder) {
        // Zero means the app declares no icon, so the system default icon is used.
        val icon = context.applicationInfo.icon
        builder.setContentTitle(campaign.title)
            .setContentText(campaign.message)
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.sym_def_app_icon)
            .setAutoCancel(true)
    }

    fun applyContentIntent(builder: NotificationCompat.Builder, intent: Intent) {
        // The request code is the action's hash, 0 for a null action; intents that match in action
        // and target share one PendingIntent, whose extras FLAG_UPDATE_CURRENT replaces.
        builder.setContentIntent(
            PendingIntent.getActivity(context, intent.action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }

    /** The image of the campaign's URL as a big picture. */
    fun applyImageStyle(builder: NotificationCompat.Builder) {
        // Downloads on the calling thread; a null or malformed URL or a network error throws.
        val bytes = URL(campaign.imageUrl).openStream().use { it.readBytes() }
        // Bytes that do not decode as an image leave the builder without a style.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
        builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(campaign.message))
    }

    companion object {
        const val CHANNEL_ID = "sdk_general_channel"
    }
}
