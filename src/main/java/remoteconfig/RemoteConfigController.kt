package remoteconfig

import android.content.Context
import model.SdkInstance

class RemoteConfigController(val context: Context, val sdkInstance: SdkInstance)
