/*
 * Schedules a data sync for its instance when asked, and otherwise does nothing.
 */
package silent

import android.content.Context
import core.CoreInternalHelper
import model.SdkInstance

class SilentPushHandler(private val sdkInstance: SdkInstance) {

    fun handle(context: Context, sync: Boolean) {
        if (sync) CoreInternalHelper.instance.scheduleDataSync(context, sdkInstance)
    }
}
