package config

/** The attributes of one tracked event. */
class Properties {
    val attributes = LinkedHashMap<String, Any?>()

    /**
     * Returns this for chaining; a repeated name overwrites its value but keeps its first
     * position.
     */
    fun addAttribute(name: String, value: Any?): Properties = apply { attributes[name] = value }
}
