/*
 * Pairs a context with an SDK instance and defines no methods.
 */
package notification

import android.content.Context
import model.SdkInstance

class NotificationController(val context: Context, val sdkInstance: SdkInstance)
