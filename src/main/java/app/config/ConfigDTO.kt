/*
 * Gson-mapped shape of the SDK configuration: a top-level object of optional flags and a nested
 * app info block. Every field except testMode is nullable with a null default, so a key missing
 * from the JSON leaves it null, and readers supply their own fallback, as ConfigProvider does. The
 * private fields are exposed only through plain accessor functions.
 */
package app.config

import com.google.gson.annotations.SerializedName

class ConfigDTO(
    @SerializedName("app_config") val appConfig: AppConfigDTO? = null,
    @SerializedName("show_app_sheet_on_start") private val showAppSheetOnStart: Boolean? = null,
    @SerializedName("claims_enabled") val claimsEnabled: Boolean? = null,
    @SerializedName("close_delay_seconds") val closeDelaySeconds: Int? = null,
) {
    fun showAppSheetOnStart() = showAppSheetOnStart
}

class AppConfigDTO(@SerializedName("info") private val info: AppInfoDTO? = null) {
    fun info() = info
}

class AppInfoDTO(
    @SerializedName("test_mode") private val testMode: Boolean = false,
    @SerializedName("country") private val country: String? = null,
    @SerializedName("app_id") private val appId: String? = null,
    @SerializedName("bundle_id") private val bundleId: String? = null,
    @SerializedName("app_name") private val appName: String? = null,
    @SerializedName("user_agent") private val userAgent: String? = null,
    @SerializedName("publisher_id") private val publisherId: String? = null,
) {
    /**
     * An absent test_mode reads as false, because the field is a non-null Boolean.
     */
    fun isTestMode() = testMode
    fun country() = country
    fun appId() = appId
    fun bundleId() = bundleId
    fun appName() = appName
    fun userAgent() = userAgent
    fun publisherId() = publisherId
}
