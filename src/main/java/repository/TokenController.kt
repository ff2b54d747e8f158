package repository

import model.AppConfig

/** Holds the instance's AppConfig; ComponentCache keeps one per instance id. */
class TokenController {
    /**
     * Created once per controller, so every caller shares and changes this same object.
     */
    private val config = AppConfig()

    fun getConfig(): AppConfig = config
}
