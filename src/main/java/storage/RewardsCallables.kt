/*
 * Two Callable wrappers that run batch reward inserts and deletes through the DAO's adapters, each
 * in one transaction on the DAO's database, so a batch applies fully or not at all.
 */
package storage

import io.playgap.sdk.internal.storage.database.StorableReward
import java.util.concurrent.Callable

// Inserts the rewards through the DAO's insertion adapter inside one transaction.
class InsertRewardsCallable(private val dao: StorableRewardDao, private val rewards: Array<StorableReward>) : Callable<Unit> {
    override fun call() = dao.database.runInTransaction(Callable { dao.insertionAdapter.insert(rewards) })
}

// Deletes the rewards through the DAO's deletion adapter inside one transaction.
class DeleteRewardsCallable(private val dao: StorableRewardDao, private val rewards: Array<StorableReward>) : Callable<Unit> {
    override fun call() {
        // call returns Unit and drops the adapter's result, such as the count of deleted rows.
        dao.database.runInTransaction(Callable { dao.deletionAdapter.handleMultiple(rewards) })
    }
}
