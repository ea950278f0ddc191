/*
 * Each read parses the stored string again, and each save replaces the whole value under its fixed
 * key; nothing is cached in memory.
 */
package app.database

import android.content.Context
import app.ads.DeviceParams
import app.config.ConfigDTO
import app.converters.JsonConverter

/**
 * Keeps the config and the usage stats as JSON in the SDK's shared preferences.
 */
class PreferencesStorage(context: Context) : DeviceParams {
    private val preferences = context.getSharedPreferences("sdk_storage", Context.MODE_PRIVATE)
    private val converter = JsonConverter()

    override fun config() = read("config", ConfigDTO::class.java)

    override fun save(config: ConfigDTO) = write("config", config)

    override fun usageStat() = read("usage_stat", UsageStat::class.java)

    override fun save(usageStat: UsageStat) = write("usage_stat", usageStat)

    /**
     * A missing key gives null. Gson's parse exceptions on malformed JSON are not caught here.
     */
    private fun <T> read(key: String, type: Class<T>): T? = preferences.getString(key, null)?.let { converter.gson.fromJson(it, type) }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after a save already sees the new value.
     */
    private fun write(key: String, value: Any) = preferences.edit().putString(key, converter.gson.toJson(value)).apply()
}
