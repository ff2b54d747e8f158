package data

import android.content.Context
import listener.SdkListener
import model.SdkInstance
import java.util.concurrent.CopyOnWriteArrayList

/** The listeners registered on this instance, and those shared from other instances. */
class DataController(val context: Context, val sdkInstance: SdkInstance) {
    /**
     * Copy-on-write lists, so a listener can be added while others iterate, and each iteration
     * sees a snapshot.
     */
    val listeners = CopyOnWriteArrayList<SdkListener>()
    val sharedListeners = CopyOnWriteArrayList<SdkListener>()

    fun addListener(listener: SdkListener) {
        listeners.add(listener)
    }

    fun addSharedListener(listener: SdkListener) {
        sharedListeners.add(listener)
    }
}
