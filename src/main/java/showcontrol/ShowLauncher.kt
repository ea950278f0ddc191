/*
 * Show stage that clears the UI state, then asks the reward manager on the IO dispatcher to create
 * a reward for the ad. When unclaimed rewards exist, it switches to the main dispatcher to display
 * them. Its activity-shown and completion steps do nothing.
 */
package showcontrol

import android.app.Activity
import app.ads.Ad
import app.analytics.TaggedLogger
import app.rewards.RewardManager
import app.show.ShowState
import app.show.ShowViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShowLauncher(
    private val logger: TaggedLogger,
    private val rewardsManager: RewardManager,
    private val ad: Ad
) : ShowStage {

    override fun show(activity: Activity, viewModel: ShowViewModel, updateUI: (ShowState?) -> Unit) {
        logger.v("show")

        updateUI(null)

        CoroutineScope(Dispatchers.IO).launch {
            val currentRewards = rewardsManager.createReward(ad)

            // With no unclaimed rewards, nothing further happens after the earlier updateUI(null).
            if (currentRewards.unclaimed.isEmpty()) {
                return@launch
            }

            CoroutineScope(Dispatchers.Main).launch {
                showUnclaimedRewards(this@ShowLauncher, activity, currentRewards)
            }
        }
    }

    override fun onActivityShown(activity: Activity) {

    }

    override fun complete() {

    }
}
