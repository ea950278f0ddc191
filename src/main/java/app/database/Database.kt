/*
 * A suspending contract for rows and change observation; RoomTable implements it over a Room DAO.
 */
package app.database

/**
 * One table of the SDK's database.
 */
interface Database<T> {
    suspend fun insert(item: T)

    suspend fun readAll(): List<T>

    /**
     * Rows are matched by their string ids.
     */
    suspend fun delete(ids: List<String>)

    suspend fun deleteAll()

    // changed runs after each write to the table of type, until the subscription is cancelled.
    fun observe(type: Class<*>, changed: () -> Unit): Subscription
}
