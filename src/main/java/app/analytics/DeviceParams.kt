/*
 * Collects a snapshot of device, OS and display facts as a flat map of strings.
 */
package app.analytics

import android.content.Context
import android.os.Build
import java.util.Locale

object DeviceParams {
    val deviceInfo = DeviceInfo()

    class DeviceInfo {
        // Each call reads fresh values, and a null Build field becomes an empty string, so every
        // value in the map is non-null. Language is the default locale's language code, for
        // example "en". Screen size is in pixels from the current resources' display metrics.
        fun collect(context: Context): Map<String, String> {
            val metrics = context.resources.displayMetrics
            return mapOf(
                "device_model" to Build.MODEL.orEmpty(),
                "device_manufacturer" to Build.MANUFACTURER.orEmpty(),
                "os" to "android",
                "os_version" to Build.VERSION.RELEASE.orEmpty(),
                "api_level" to Build.VERSION.SDK_INT.toString(),
                "language" to Locale.getDefault().language,
                "screen_width" to metrics.widthPixels.toString(),
                "screen_height" to metrics.heightPixels.toString(),
            )
        }
    }
}
