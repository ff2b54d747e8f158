/*
 * Pairs a context with an SDK instance and defines no methods.
 */
package logger

import android.content.Context
import model.SdkInstance

class SessionController(val context: Context, val sdkInstance: SdkInstance)
