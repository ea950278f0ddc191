/*
 * Claims a user's rewards. It checks connectivity, fetches the rewards and keeps only the
 * unclaimed ones. If any remain, it records that the reward screen was shown, tells the listener
 * and starts a RewardFlowPresenter on the main dispatcher. Otherwise it throws a ClaimRewardError
 * that names the reason.
 */
package claim

import android.app.Activity
import app.analytics.Logger
import app.analytics.TaggedLogger
import app.config.ConfigProvider
import app.rewards.Repository
import app.rewards.RewardManager
import app.rewards2.RewardFlowPresenter
import app.storage.AnalyticEvent
import breath.NetworkMonitor
import io.playgap.sdk.ClaimRewardError
import io.playgap.sdk.ClaimRewardsListener
import io.playgap.sdk.Reward
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reward.RewardCallback

/**
 * The mainDispatcher parameter defaults to Dispatchers.Main and can be replaced to run the
 * presenter coroutine on another dispatcher.
 */
internal class RewardClaimFlow(
    private val networkMonitor: NetworkMonitor,
    private val repository: Repository,
    private val rewardsManager: RewardManager,
    private val appSheet: RewardCallback,
    private val configProvider: ConfigProvider,
    private val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    init {
        // The monitor is started once, at construction, before any claimRewards call reads
        // networkMonitor.state.
        networkMonitor.start()
    }

    /**
     * Returns as soon as the presenter coroutine is launched, not when claiming ends; failures
     * before that point reach the caller as a thrown ClaimRewardError.
     */
    suspend fun claimRewards(
        activity: Activity,
        listener: ClaimRewardsListener,
        onClosed: () -> Unit,
    ) {
        logger.v("claimRewards")

        // Connectivity is checked before the fetch, so no reward request is attempted while
        // offline.
        if (!networkMonitor.state.isConnected) {
            logger.d("claimRewards - no connection")
            throw ClaimRewardError(ClaimRewardError.Type.NO_CONNECTION)
        }

        // Fetch latest rewards and keep the unclaimed ones
        val rewards: List<Reward> = rewardsManager.run { fetchRewards(); listRewards() }.filterNot { it.claimed }

        // Start flow only for unclaimed rewards
        rewards.takeIf { it.isNotEmpty() }?.let {
            // The session is saved, and the listener notified, only when at least one unclaimed
            // reward exists.
            repository.appRepository().saveSession(AnalyticEvent.Screens.rewardScreenShown)
            listener.onRewardScreenShown()

            logger.v("claimRewards - creating presenter")
            val presenter = RewardFlowPresenter(
                networkMonitor = networkMonitor,
                configProvider = configProvider,
                appSheet = appSheet,
                repository = repository,
                rewardsManager = rewardsManager,
                rewards = rewards.toMutableList(),
                listener = listener,
                closed = onClosed,
                logger = TaggedLogger(RewardFlowPresenter::class)
            )

            logger.v("claimRewards - starting presenter")
            // The coroutine runs in a fresh scope that claimRewards does not wait for.
            CoroutineScope(mainDispatcher).launch {
                ClaimCoroutine(activity, presenter)
            }
            return
        }

        logger.d("claimRewards - no unclaimed rewards")
        // Also reached when rewards exist but are all claimed; for example, three claimed rewards
        // filter down to an empty list.
        throw ClaimRewardError(ClaimRewardError.Type.NO_UNCLAIMED_REWARDS)

    }
}
