/*
 * Bundles what one ad show needs. CommunicationRegistry stores it under its ad's id, and it
 * derives the ShowParams for the show from its own fields.
 */
package communication

import app.ads.Ad
import app.config.ConfigProvider
import app.rewards.Repository
import app.rewards.RewardManager
import app.show.AppSheetManager
import breath.NetworkMonitor
import io.playgap.sdk.ShowListener
import showcontrol.ShowParams

internal data class Communication(
    val ad: Ad,
    val listener: ShowListener,
    val repository: Repository,
    val appSheetManager: AppSheetManager,
    val networkMonitor: NetworkMonitor,
    val configProvider: ConfigProvider,
    val rewardsManager: RewardManager,
) {
    /**
     * Built once, at construction; repository is the only property not passed on.
     */
    val showParams = ShowParams(ad, appSheetManager, rewardsManager, networkMonitor, listener, configProvider)
}
