/*
 * Actions carry a type; NavigationAction adds a navigation type, a target value and key-value
 * extras.
 */
package action

import types.ActionType
import types.NavigationType

open class Action(val actionType: ActionType)

class NavigationAction(
    actionType: ActionType,
    val navigationType: NavigationType,
    val value: String,
    val kvPair: Map<String, Any>
) : Action(actionType)
