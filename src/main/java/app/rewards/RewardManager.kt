/*
 * Keeps an in-memory list of rewards read from the repository and refreshes it after each insert
 * or update, and whenever the network monitor reports a connection. refresh reloads every row
 * through fetchRewards, which swaps the cached list under the mutex, then passes the unclaimed
 * ones to appSheet only if any rows came back. Construction subscribes to the monitor and starts
 * it, so refreshes can begin before any method is called.
 */
package app.rewards

import app.ads.Ad
import app.analytics.Logger
import app.storage.RewardDao
import breath.NetworkCallbacks
import breath.NetworkMonitor
import io.playgap.sdk.Reward
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import reward.AppSheet
import java.util.Date

class RewardManager(monitor: NetworkMonitor, private val repository: RewardDao, private val appSheet: AppSheet, private val logger: Logger) {
    private val mutex = Mutex()
    /**
     * Guarded by mutex and replaced wholesale on each fetch, never changed in place.
     */
    private var rewards = emptyList<Reward>()
    private val subscription: NetworkCallbacks.Subscription
    suspend fun listRewards(): List<Reward> {
        logger.log("list rewards")
        mutex.withLock {
            // Returns a copy made inside the lock, so the caller gets its own list.
            return rewards.toList()
        }
    }

    suspend fun createReward(ad: Ad): SavedUnclaimedRewards {
        logger.log("create reward - ${ad.id}")
        val reward = Reward(ad, false, Date().time)
        repository.insert(reward)
        refresh()
        // The list is read after refresh, so it includes the new reward if the repository returned
        // it.
        return SavedUnclaimedRewards(reward, listRewards().filter { !it.claimed })
    }

    suspend fun claimReward(reward: Reward) {
        logger.log("claim - reward = ${reward.id}")
        repository.update(reward)
        refresh()
    }

    suspend fun refresh() {
        logger.log("refresh")
        val didUpdate = fetchRewards()
        if (!didUpdate) {
            return
        }
        notifyUnclaimed()
    }

    suspend fun fetchRewards(): Boolean {
        logger.log("fetch rewards")
        val fetched = repository.getAll()
        // The cache is replaced even when the result is empty, so the list can be cleared.
        mutex.withLock { rewards = fetched }
        // An empty result returns false, so refresh sends no notification.
        if (fetched.isEmpty()) {
            logger.log("fetched 0 rewards")
            return false
        }
        logger.log("fetched ${fetched.size} rewards")
        return true
    }

    suspend fun notifyUnclaimed() {
        logger.log("notify unclaimed")
        val unclaimed = mutex.withLock {
            rewards.filter { !it.claimed }
        }
        appSheet.onRewardsLoaded(unclaimed)
        logger.log("notify unclaimed - ${unclaimed.size} unclaimed")
    }

    init {
        subscription = monitor.subscribe { state ->
            logger.log("network - isConnected = ${state.isConnected}")
            if (state.isConnected) {
                // Each connect event starts its own IO coroutine, which can overlap calls from
                // createReward or claimReward.
                CoroutineScope(Dispatchers.IO).launch {
                    refresh()
                }
            }
        }
        monitor.start()
    }
}
