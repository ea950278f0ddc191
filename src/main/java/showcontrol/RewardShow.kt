/*
 * Show stage that switches the UI to fullscreen and creates an unclaimed reward for the ad. It
 * opens the app sheet with a RewardClaimer either at once or, when config disables that, later
 * through onActivityShown. complete reports the reward to the listener.
 */
package showcontrol

import android.app.Activity
import app.ads.Ad
import app.analytics.TaggedLogger
import app.config.ConfigProvider
import app.show.AppSheetManager
import app.show.ShowState
import app.show.ShowViewModel
import io.playgap.sdk.Reward
import io.playgap.sdk.ShowListener
import java.util.Date

internal class RewardShow(
    private val logger: TaggedLogger,
    val appSheetManager: AppSheetManager,
    val listener: ShowListener,
    val configProvider: ConfigProvider,
    val ad: Ad
) : ShowStage {

    var reward: Reward? = null
    /**
     * RewardClaimer sets this flag so the reward reaches the listener only once.
     */
    var claimed = false

    override fun show(activity: Activity, viewModel: ShowViewModel, updateUI: (ShowState?) -> Unit) {
        logger.v("show")

        updateUI(ShowState.FULLSCREEN)

        // The reward starts unclaimed and is stamped with the current time in epoch milliseconds.
        reward = Reward(ad, false, Date().time)

        // Without a config value the app sheet is shown right away
        val showEnabled = configProvider.currentConfig()?.showAppSheetOnStart() ?: true

        if (!showEnabled) {
            return
        }

        appSheetManager.show(activity, RewardClaimer(this))
    }

    override fun onActivityShown(activity: Activity) {
        appSheetManager.show(activity, RewardClaimer(this))
    }

    override fun complete() {
        // Nothing is reported if show never ran, because reward is then still null.
        reward?.let { listener.onShowCompleted(it) }
    }
}
