/*
 * A base reward DAO that adds a vararg delete to EntityDao.
 */
package storage

import io.playgap.sdk.internal.storage.database.StorableReward

abstract class AbstractRewardDao : EntityDao<StorableReward> {
    abstract suspend fun delete(vararg data: Any)
}
