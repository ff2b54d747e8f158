/*
 * Removes expired inbox rows by tag, using only a database helper the instance already has.
 */
package push.notification

import device.HelperProvider
import model.SdkInstance
import utils.TimeUtils

/** Deletes the instance's expired inbox messages of one tag. */
class TagCleaner(private val sdkInstance: SdkInstance) {

    fun remove(tag: String) {
        // When no helper has been created for the instance yet, nothing is deleted.
        val helper = synchronized(HelperProvider.instance) { HelperProvider.instance.helpers[sdkInstance.instanceMeta.instanceId] } ?: return
        helper.writableDatabase.delete("INBOX", "msg_tag = ? AND msg_ttl < ?", arrayOf(tag, TimeUtils.currentMillis().toString()))
    }
}
