/*
 * Room data access for the analytics event table, built directly on Room's runtime helpers. Every
 * write goes through one helper that runs it as a Room write inside a transaction. Reads acquire a
 * pooled query and build entities by looking up columns by name.
 */
package storage

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import io.playgap.sdk.internal.storage.database.StorableAnalyticEvent
import java.util.concurrent.Callable

/**
 * This is the Room access object for the StorableAnalyticEvent table.
 */
class StorableAnalyticEventDao(private val database: RoomDatabase) : EntityDao<StorableAnalyticEvent> {
    private val insertionAdapter = object : EntityInsertionAdapter<StorableAnalyticEvent>(database) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `StorableAnalyticEvent` (`id`,`eventName`,`createdAt`,`bundleId`,`deviceId`,`payload`) VALUES (?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: StorableAnalyticEvent) {
            // Bind indices are 1-based and follow the column list in the query.
            statement.bindString(1, entity.id)
            statement.bindString(2, entity.eventName)
            statement.bindLong(3, entity.createdAt)
            statement.bindString(4, entity.bundleId)
            statement.bindString(5, entity.deviceId)
            statement.bindString(6, entity.payload)
        }
    }

    /**
     * Example: an argument that is not a StorableAnalyticEvent fails the cast with
     * ClassCastException before anything is inserted.
     */
    override suspend fun insert(vararg data: Any) = write { insertionAdapter.insert(data.map { it as StorableAnalyticEvent }) }

    override suspend fun getAll(): List<StorableAnalyticEvent> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM StorableAnalyticEvent", 0)
        // false means the read needs no transaction; the cancellation signal lets a cancelled
        // coroutine abort the query.
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), Callable {
            try {
                query(database, query, false, null).use { cursor ->
                    val index = listOf("id", "eventName", "createdAt", "bundleId", "deviceId", "payload")
                        .map { getColumnIndexOrThrow(cursor, it) }
                    buildList {
                        while (cursor.moveToNext()) {
                            add(StorableAnalyticEvent(cursor.getString(index[0]), cursor.getString(index[1]), cursor.getLong(index[2]),
                                cursor.getString(index[3]), cursor.getString(index[4]), cursor.getString(index[5])))
                        }
                    }
                }
            } finally {
                // Released even on an exception, so the pooled query can be reused.
                query.release()
            }
        })
    }

    /**
     * The statement is compiled anew on each call rather than cached.
     */
    override suspend fun deleteAll() = write { database.compileStatement("DELETE FROM StorableAnalyticEvent").executeUpdateDelete() }

    /**
     * Example: ids [a, b] builds DELETE FROM StorableAnalyticEvent WHERE id IN (?,?), then binds a
     * to 1 and b to 2.
     */
    override suspend fun deleteByIds(ids: List<String>) = write {
        val sql = newStringBuilder().append("DELETE FROM StorableAnalyticEvent WHERE id IN (")
        appendPlaceholders(sql, ids.size)
        val statement = database.compileStatement(sql.append(")").toString())
        ids.forEachIndexed { index, id -> statement.bindString(index + 1, id) }
        statement.executeUpdateDelete()
    }

    // Writes run in a transaction, so Room tells the table's observers when it ends.
    private suspend fun write(block: () -> Unit) = CoroutinesRoom.execute(database, true, Callable { database.runInTransaction(Callable(block)) })
}
