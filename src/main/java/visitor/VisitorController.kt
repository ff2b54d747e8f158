/*
 * Holds one SdkInstance as a read-only property and nothing else.
 */
package visitor

import model.SdkInstance

class VisitorController(val sdkInstance: SdkInstance)
