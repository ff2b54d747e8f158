/*
 * Holds one SdkInstance, exposed as a read-only property.
 */
package trigger

import model.SdkInstance

class PushController(val sdkInstance: SdkInstance)
