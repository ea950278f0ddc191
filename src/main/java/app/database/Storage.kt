/*
 * Small storage contracts for reading and saving the config and the usage stat, plus empty marker
 * interfaces.
 */
package app.database

import app.config.ConfigDTO

interface Storage {
    fun config(): ConfigDTO?

    fun save(config: ConfigDTO)
}

interface StateStorage {
    fun usageStat(): UsageStat?

    fun save(usageStat: UsageStat)
}

interface Cache

interface Preferences

interface UsageStats
