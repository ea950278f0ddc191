/*
 * Adapts an EntityDao to the Database interface and maps change observation onto Room's
 * invalidation tracker, handing callers a Subscription to cancel.
 */
package app.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import storage.EntityDao

class RoomTable<T : Any>(private val database: RoomDatabase, private val dao: EntityDao<T>) : Database<T> {
    // The DAO takes an array of its own entity type.
    override suspend fun insert(item: T) {
        @Suppress("UNCHECKED_CAST")
        val items = java.lang.reflect.Array.newInstance(item.javaClass, 1) as Array<Any>
        items[0] = item
        dao.insert(*items)
    }

    override suspend fun readAll() = dao.getAll()

    override suspend fun delete(ids: List<String>) = dao.deleteByIds(ids)

    override suspend fun deleteAll() = dao.deleteAll()

    // The table of a class has the class's simple name, and Room tells its observers after each
    // write transaction on it.
    override fun observe(type: Class<*>, changed: () -> Unit): Subscription {
        // type.simpleName must equal the table name, for example StorableReward.
        val observer = object : InvalidationTracker.Observer(arrayOf(type.simpleName)) {
            override fun onInvalidated(tables: Set<String>) = changed()
        }
        database.invalidationTracker.addObserver(observer)
        // Cancelling removes this same observer object; until then, changed keeps firing after
        // each write.
        return Subscription { database.invalidationTracker.removeObserver(observer) }
    }
}
