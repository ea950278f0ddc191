/*
 * Bundles an app repository and an ad tracker behind accessor functions.
 */
package app.rewards

import app.storage.AdRepository
import app.storage.AppRepository

class Repository(private val appRepository: AppRepository, private val tracker: AdRepository) {
    fun appRepository() = appRepository

    fun tracker() = tracker
}
