/*
 * Handles the outcome of a claim that RewardFlowPresenter.claimFirstReward started for one reward.
 * A cancel is only logged. An error still runs the full claim on the main thread. It sends a
 * store-click notice, claims the reward on the IO dispatcher and notifies the listener. It then
 * drops the reward from the presenter's shared list and either closes the sheet or redraws it with
 * the rewards left.
 */
package app.rewards2

import io.playgap.sdk.Reward
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reward.ClaimCallback
import reward.ClaimError

class RewardClaimCallback(
    val presenter: RewardFlowPresenter,
    val reward: Reward,
    val closeListener: RewardCloseListener
) : ClaimCallback {

    override fun onCancel() {
        presenter.logger.d {
            "didCancel"
        }
    }

    override fun onError(error: ClaimError) {
        presenter.logger.d { "didFail with errorCode = ${error::class.simpleName}" }
        CoroutineScope(Dispatchers.Main).launch {
            presenter.logger.d { "didClaimReward - launch" }
            presenter.logger.d { "claimReward - got internal reward" }
            presenter.listener.onStoreClick()
            withContext(Dispatchers.IO) {
                presenter.rewardsManager.claimReward(reward)
            }
            presenter.logger.d { "didClaimReward - claimed = ${reward.id}" }
            presenter.logger.d { "onUserClaimedReward with: ${reward.id}" }
            presenter.listener.onUserClaimedReward(reward)
            // The guard keeps removeFirst from throwing on an empty list. For example, with 2
            // rewards one is removed and showRewards gets the last 1, with the error passed on so
            // no impression is tracked.
            if (presenter.rewards.isNotEmpty()) {
                presenter.rewards.removeFirst()
            }
            if (presenter.rewards.isEmpty()) {
                presenter.close(closeListener)
                presenter.logger.d { "rewardsScreenLoaded - empty rewards" }
            } else {
                presenter.showRewards(presenter.rewards, error)
            }
        }
    }
}
