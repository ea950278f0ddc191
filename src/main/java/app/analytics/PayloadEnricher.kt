/*
 * Builds the flat string-to-string payload for an analytics event by combining stored app info,
 * carrier name, connectivity, device parameters and, when given, ad request fields and an event
 * object id. Entries are merged in that order with map plus-assign, so a later source replaces any
 * earlier value that has the same key.
 */
package app.analytics

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.ads.request.AdFormatHelper
import app.events.AdRequest
import app.database.Storage
import breath.NetworkMonitor

data class PayloadEnricher(
    private val monitor: NetworkMonitor,
    private val storage: Storage,
) {
    fun buildPayload(
        context: Context, request: AdRequest?,
        eventObjectId: String?, timestamp: String,
    ): MutableMap<String, String> {
        val config = storage.config()
        val info = config?.appConfig?.info()
        val isTestMode = info?.isTestMode() == true

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // API 29 and above read simCarrierIdName, while older versions read the deprecated
        // networkOperatorName; a null from either falls back to "Unknown Carrier".
        val operator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tm.simCarrierIdName?.toString() ?: "Unknown Carrier"
        } else {
            @Suppress("DEPRECATION")
            tm.networkOperatorName ?: "Unknown Carrier"
        }

        // When the config or info is absent, these keys still appear with empty strings instead of
        // being left out.
        val payload = mutableMapOf<String, String>(
            "sdk_version" to "0.0.2",
            "mobile_carrier" to operator,
            "timestamp" to timestamp,
            "has_connection" to monitor.state.isConnected.toString(),
            "is_test_mode" to isTestMode.toString(),
            "country" to (info?.country() ?: ""),
            "app_id" to (info?.appId() ?: ""),
            "bundle_id" to (info?.bundleId() ?: ""),
            "app_name" to (info?.appName() ?: ""),
            "user_agent" to (info?.userAgent() ?: ""),
            "publisher_id" to (info?.publisherId() ?: ""),
        )

        payload += DeviceParams.deviceInfo.collect(context)

        if (request != null) {
            val format = request.format
            payload += mapOf(
                "ad_id" to request.id,
                "ad_type" to "rewarded",
                "ad_format" to if (format == 0) "" else {
                    AdFormatHelper.check(format)
                    "video"
                },
                "campaign_id" to (request.campaignId ?: ""),
            )
        }

        // The event_object_id key exists only for a non-null id.
        if (eventObjectId != null) {
            payload["event_object_id"] = eventObjectId
        }

        return payload
    }
}
