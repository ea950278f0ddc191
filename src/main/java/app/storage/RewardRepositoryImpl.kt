/*
 * Turns Reward objects into StorableReward rows and back, with each field copied one to one. Reads
 * and inserts suspend until the database call returns. Clearing the table starts in the background
 * and returns at once.
 */
package app.storage

import app.analytics.Logger
import app.database.Database
import app.database.Subscription
import io.playgap.sdk.Reward
import io.playgap.sdk.internal.storage.database.StorableReward
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RewardRepositoryImpl(
    private val database: Database<StorableReward>,
    private val logger: Logger
) : RewardDao {
    override fun clearRewards() {
        // deleteAll runs on its own IO coroutine, so a getAll made right after may still return
        // rewards.
        CoroutineScope(Dispatchers.IO).launch { database.deleteAll() }
    }

    override suspend fun getAll(): List<Reward> {
        return database.readAll().map { Reward(it.id, it.claimed, it.timestamp, it.advertising) }
    }

    override suspend fun insert(reward: Reward) {
        logger.log { "save - reward = ${reward.id}" }
        database.insert(StorableReward(reward.id, reward.claimed, reward.timestamp, reward.advertising))
    }

    override suspend fun update(reward: Reward) {
        logger.log { "markRewardClaimed - reward = ${reward.id}" }
        // This changes the caller's own Reward object. update then writes it with the same id
        // through insert, as it has no separate write path.
        reward.claimed = true
        insert(reward)
    }

    override fun observeChanges(changed: () -> Unit): Subscription {
        return database.observe(StorableReward::class.java, changed)
    }
}
