/*
 * Lazily creates the per-instance in-app objects on first request and returns the same ones
 * afterwards; both maps are guarded by the object's lock through @Synchronized.
 */
package core

import android.content.Context
import model.SdkInstance
import repository.CampaignRepository
import utils.SdkUtils

/** One campaign repository and one in-app controller per instance id. */
object InAppCore {
    private val repositories = LinkedHashMap<String, CampaignRepository>()
    private val controllers = LinkedHashMap<String, InAppController>()

    @Synchronized
    fun getRepository(context: Context, sdkInstance: SdkInstance): CampaignRepository =
        repositories.getOrPut(sdkInstance.instanceMeta.instanceId) {
            // Built from the context SdkUtils.getApplicationContext returns; later calls with
            // another context get this first repository.
            CampaignRepository(SdkUtils.getApplicationContext(context), sdkInstance)
        }

    @Synchronized
    fun getController(sdkInstance: SdkInstance): InAppController =
        controllers.getOrPut(sdkInstance.instanceMeta.instanceId) { InAppController(sdkInstance) }
}
