/*
 * Builds an insertion-ordered map of device and app facts: OS name, manufacturer, model, release
 * and API level from Build, then the app's version name and code from the PackageManager.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

import model.SdkInstance;

public final class DeviceUtils {

    public static final Map<String, Object> getDeviceInfo(Context context, SdkInstance sdkInstance) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("os", "ANDROID");
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("api_level", Build.VERSION.SDK_INT);
        // If the package lookup throws NameNotFoundException, both version keys are left out and
        // the map is still returned with its five Build entries.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("app_version", packageInfo.versionName);
            info.put("app_version_code", packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return info;
    }
}
