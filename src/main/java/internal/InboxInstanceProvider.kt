/*
 * Hands out one cached inbox repository per instance id, built on the application context and kept
 * for the life of the process.
 */
package internal

import android.content.Context
import model.SdkInstance
import utils.SdkUtils

/** One inbox repository per instance id. */
object InboxInstanceProvider {
    private val repositories = LinkedHashMap<String, InboxRepository>()

    @Synchronized
    fun getRepository(context: Context, sdkInstance: SdkInstance): InboxRepository =
        repositories.getOrPut(sdkInstance.instanceMeta.instanceId) {
            InboxRepository(SdkUtils.getApplicationContext(context), sdkInstance)
        }
}
