/*
 * Callback contracts: a shared reward-claimed callback, extended for ad shows and for the reward
 * claim screen.
 */
package io.playgap.sdk

interface UserClaimedRewardListener {
    fun onUserClaimedReward(reward: Reward)
}

interface ShowListener : UserClaimedRewardListener {
    fun onShowCompleted(reward: Reward)
}

interface ClaimRewardsListener : UserClaimedRewardListener {
    fun onRewardScreenShown()
    fun onRewardScreenClosed()
    fun onStoreClick()
}
