package repository

import com.moengage.pushbase.push.PushMessageListener

/** The app's push listener, or a default one that keeps every default. */
class ListenerHolder {
    /**
     * Volatile, so a listener set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var listener: PushMessageListener? = null

    fun getListener(): PushMessageListener = listener ?: defaultListener

    fun setListener(listener: PushMessageListener) {
        this.listener = listener
    }

    private companion object {
        val defaultListener = PushMessageListener()
    }
}
