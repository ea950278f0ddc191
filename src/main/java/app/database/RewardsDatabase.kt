/*
 * Defines the Room database class and the implementation class that Room instantiates. The
 * implementation creates both tables when the file is first created and wires Room's invalidation
 * tracker to them. The DAOs are built lazily on first access and share this database instance. The
 * schema is version 1.
 */
package app.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import storage.StorableAnalyticEventDao
import storage.StorableRewardDao

/**
 * The SDK's Room database: the StorableReward and StorableAnalyticEvent tables.
 */
abstract class RewardsDatabase : RoomDatabase() {
    /**
     * Each DAO is created once, on first use, and keeps a reference to this database.
     */
    val rewardDao by lazy { StorableRewardDao(this) }
    val eventDao by lazy { StorableAnalyticEventDao(this) }
}

/**
 * These table names are shared by the tracker and clearAllTables. They equal the entity classes'
 * simple names, which RoomTable.observe relies on.
 */
private val tables = arrayOf("StorableReward", "StorableAnalyticEvent")

// The implementation that Room.databaseBuilder looks up by name.
@Suppress("ClassName")
class RewardsDatabase_Impl : RewardsDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 1 is passed to the open helper, and onCreate runs only when the database file is
        // first created.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps this harmless on an existing file; advertising is the only
                // nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableReward` (`id` TEXT NOT NULL, `claimed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `advertising` TEXT, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableAnalyticEvent` (`id` TEXT NOT NULL, `eventName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `bundleId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`id`))")
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

            @Suppress("DEPRECATION")
            override fun onOpen(db: SupportSQLiteDatabase) {
                // Room reads the open database from here, and starts tracking changes.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }
        // Uses the factory and name from Room's builder configuration, so the name given to
        // databaseBuilder becomes the file name.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    // The tracker watches exactly the two tables listed above.
    override fun createInvalidationTracker() = InvalidationTracker(this, *tables)

    override fun clearAllTables() {
        // Both deletes run in one transaction, so they commit together or not at all.
        runInTransaction { tables.forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") } }
    }
}
