/*
 * Answers config questions from the stored config, which currentConfig re-reads on every call, and
 * applies defaults where values are missing. For example, close_delay_seconds 5 gives 5L, and an
 * absent value gives 10L.
 */
package app.config

import app.database.Storage

class ConfigProvider(private val storage: Storage) {
    fun currentConfig() = storage.config()

    // Without a stored value claims are enabled.
    fun claimsEnabled() = currentConfig()?.claimsEnabled ?: true

    // Without a stored value the reward screen closes itself after 10 idle seconds.
    fun closeDelaySeconds() = (currentConfig()?.closeDelaySeconds ?: 10).toLong()
}
