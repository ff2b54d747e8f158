/*
 * Lists the trigger points; APP_OPEN is the only one.
 */
package trigger

enum class TriggerPoint { APP_OPEN }
