/*
 * Callback that reports a RewardShow's reward to its listener at most once, marking it claimed
 * before notifying.
 */
package showcontrol

import io.playgap.sdk.UserClaimedRewardListener

internal class RewardClaimer(
    private val rewardShow: RewardShow
) : () -> Unit {
    override fun invoke(){
        rewardShow.reward?.takeIf { !rewardShow.claimed }?.let { reward ->
            rewardShow.claimed = true
            rewardShow.listener.onUserClaimedReward(reward)
        }
    }
}
