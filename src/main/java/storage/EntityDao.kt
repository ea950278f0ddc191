/*
 * insert takes untyped varargs, so each implementation casts them to its own entity type.
 */
package storage

/**
 * The calls that the generic database makes on the DAO of one table.
 */
interface EntityDao<T> {
    suspend fun insert(vararg data: Any)

    suspend fun getAll(): List<@JvmSuppressWildcards T>

    suspend fun deleteAll()

    suspend fun deleteByIds(ids: List<String>)
}
