package repository

import android.content.Context
import model.SdkInstance
import java.io.File

/** Deletes the html asset folders of campaigns that are no longer kept. */
class HtmlAssetCacheCleaner(private val context: Context, private val sdkInstance: SdkInstance) {

    /**
     * A missing folder makes listFiles return null, so nothing is deleted. Loose files always
     * stay.
     */
    fun clearAssets(keep: Set<String>) {
        File(context.filesDir, "html/" + sdkInstance.instanceMeta.instanceId).listFiles()
            ?.filter { it.isDirectory && it.name !in keep }
            ?.forEach { it.deleteRecursively() }
    }
}
