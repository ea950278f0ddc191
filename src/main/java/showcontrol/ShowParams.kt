/*
 * Plain holder of the ad and the five services a show needs, filled by Communication from its own
 * fields.
 */
package showcontrol

import app.ads.Ad
import app.config.ConfigProvider
import app.rewards.RewardManager
import app.show.AppSheetManager
import breath.NetworkMonitor
import io.playgap.sdk.ShowListener

internal class ShowParams(
    val ad: Ad,
    val appSheetManager: AppSheetManager,
    val rewardsManager: RewardManager,
    val networkMonitor: NetworkMonitor,
    val listener: ShowListener,
    val configProvider: ConfigProvider,
)
