package config

/**
 * The packages screen name tracking allows by default: none.
 */
object DefaultPackageList {
    /**
     * Each call returns a new empty set, so a caller may change it freely.
     */
    fun get(): LinkedHashSet<String> = LinkedHashSet()
}
