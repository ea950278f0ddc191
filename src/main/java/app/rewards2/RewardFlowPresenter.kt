/*
 * Drives a reward sheet over a shared, mutable list of rewards where the first entry is always the
 * one in play. Two sources set the view state: network changes and showRewards. Both go through
 * setState, which updates currentState at once and emits on stateFlow after a delay. A claim
 * tracks analytics, then hands the reward to appSheet with a RewardClaimCallback. That callback
 * edits the same list and calls back into close or showRewards.
 */
package app.rewards2

import android.app.Activity
import app.ads.AdsSettings
import app.analytics.Logger
import app.analytics.PendingAction
import app.config.ConfigProvider
import app.events.AnalyticsEvent
import app.rewards.Repository
import app.rewards.RewardManager
import breath.NetworkMonitor
import io.playgap.sdk.ClaimRewardsListener
import io.playgap.sdk.Reward
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import reward.ClaimError
import reward.RewardCallback
import session.SessionEvent.AnalyticsEvents

class RewardFlowPresenter(
    val networkMonitor: NetworkMonitor,
    val configProvider: ConfigProvider,
    val appSheet: RewardCallback,
    val repository: Repository,
    val rewardsManager: RewardManager,
    val rewards: MutableList<Reward>,
    val listener: ClaimRewardsListener,
    val closed: () -> Unit,
    val logger: Logger,
) {

    sealed class ViewState {
        object Offline : ViewState()
        class Ready(val count: Int) : ViewState()
    }

    val stateFlow = MutableSharedFlow<ViewState>()

    val claimsEnabled = configProvider.claimsEnabled()
    val closeDelayMs = configProvider.closeDelaySeconds() * 1000

    var pendingAction: PendingAction? = null

    var isIdle: Boolean = true

    /**
     * Because setState assigns this synchronously, it can be read while the matching stateFlow
     * emission is still pending.
     */
    var currentState: ViewState = ViewState.Ready(rewards.size)

    /**
     * A reconnect rebuilds Ready from the list's current size, so a count reduced by earlier
     * claims is shown correctly.
     */
    val networkSubscription = networkMonitor.subscribe {
        logger.d { "network - isConnected = ${it.isConnected}" }
        val newState = if (it.isConnected)
            ViewState.Ready(rewards.size)
        else
            ViewState.Offline
        setState(newState)
    }

    /**
     * Any pending action is cancelled first so it cannot fire while a claim is in progress.
     */
    fun claimFirstReward(activity: Activity, closeListener: RewardCloseListener) {
        isIdle = false
        pendingAction?.cancel()
        pendingAction = null
        logger.d { "claim - " }
        if (!AdsSettings.enabled) {
            close(closeListener)
            logger.d { "claim - close appsheet, networkState false" }
            return
        }

        if (rewards.isEmpty()) {
            close(closeListener)
            logger.d { "claim - close appsheet, rewards empty" }
        } else {
            val reward = rewards.first()
            repository.appRepository().trackSession(
                AnalyticsEvents.rewardSession,
                reward.advertising,
                reward.id
            )
            repository.tracker().showAd(AnalyticsEvent.REWARD_CLICK, reward.advertising, reward.id)
            val claimCallback = RewardClaimCallback(this, reward, closeListener)
            // Tracking runs synchronously before the sheet opens on the main thread, and the claim
            // result comes back through claimCallback.
            CoroutineScope(Dispatchers.Main).launch {
                logger.d { "claim - launch claim flow" }
                appSheet.onRewardClaimed(reward, activity, claimCallback)
            }
        }
    }

    /**
     * Order of steps: record the closed session, notify the SDK listener, then the caller's
     * closeListener, then the closed lambda.
     */
    fun close(closeListener: RewardCloseListener) {
        logger.d { "close" }
        repository.appRepository().saveSession(AnalyticsEvents.rewardClosed)
        logger.d { "didFinish - callback" }
        listener.onRewardScreenClosed()
        closeListener.onClose()
        closed()
    }

    fun setState(value: ViewState) {
        logger.d { "state - value = $value" }
        CoroutineScope(Dispatchers.Main).launch {
            logger.d { "state - launch, value = $value" }
            // Collectors receive each value about 300 ms after currentState has already changed.
            delay(300)
            stateFlow.emit(value)
        }
        currentState = value
    }

    fun showRewards(rewards: MutableList<Reward>, error: ClaimError?) {
        logger.d { "display - rewards.size = ${rewards.size}" }
        // Here the state follows AdsSettings.enabled, not the network monitor.
        val state = if (!AdsSettings.enabled)
            ViewState.Offline
        else
            ViewState.Ready(rewards.size)
        setState(state)
        // Only calls without an error track REWARD_IMPRESSION.
        if (error != null) {
            logger.d { "display - error = $error" }
            return
        }

        // first() throws on an empty list, so callers must pass at least one reward.
        val reward = rewards.first()
        CoroutineScope(Dispatchers.IO).launch {
            logger.d { "display - advertising = ${reward.advertising.id}, reward = ${reward.id}" }
            repository.tracker()
                .showAd(AnalyticsEvent.REWARD_IMPRESSION, reward.advertising, reward.id)
        }
    }
}
