/*
 * Turns a notification click into an activity launch and a NOTIFICATION_CLICKED event with source
 * "push"; the event is tracked even when no intent could be built.
 */
package click

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import config.Properties
import core.CoreInternalHelper
import model.SdkInstance

/** Opens what a clicked notification names: its deep link, its screen, else the app. */
class ClickHandler(private val sdkInstance: SdkInstance) {

    fun handleClick(activity: Activity, payload: Bundle) {
        // A deep link wins over screen_name, which wins over the app's launch intent; each later
        // choice is tried only when the earlier key is absent from the payload.
        val intent = payload.getString("deep_link")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: payload.getString("screen_name")?.let { Intent().setClassName(activity, it) }
            ?: activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        intent?.let { activity.startActivity(it.putExtras(payload)) }
        CoreInternalHelper.instance.trackEvent(
            activity, sdkInstance, "NOTIFICATION_CLICKED",
            Properties().addAttribute("campaign_id", payload.getString("campaign_id")).addAttribute("source", "push")
        )
    }
}
