/*
 * Exercises the reward repository over the started SDK's Room database, wrapped in a RoomTable
 * with the reward DAO. One test round-trips rewards and their AdRequest, with and without a
 * campaign id, marks one claimed, sees the change callback and clears the table. The other test
 * writes a raw row whose advertising column is null, to show that the read then fails.
 */
package sdk

import app.analytics.TaggedLogger
import app.database.RoomTable
import app.events.AdRequest
import app.storage.RewardRepositoryImpl
import io.playgap.sdk.Reward
import io.playgap.sdk.RewardedAds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RewardStorageTest {
    private lateinit var repository: RewardRepositoryImpl

    @Before
    fun setUp() {
        startSdk()
        val database = RewardedAds.database
        // The repository is built directly over the SDK's database, so it is tested apart from the
        // SDK's own instance of it.
        repository = RewardRepositoryImpl(RoomTable(database, database.rewardDao), TaggedLogger(RewardStorageTest::class))
    }

    @Test
    fun rewardsAreStoredClaimedObservedAndCleared() = runBlocking {
        val changed = CountDownLatch(1)
        repository.observeChanges { changed.countDown() }
        val first = Reward("r1", false, 1L, AdRequest("ad-1", 1, "c-1"))
        repository.insert(first)
        repository.insert(Reward("r2", false, 2L, AdRequest("ad-2", 0, null)))
        assertTrue(changed.await(5, TimeUnit.SECONDS))

        val read = repository.getAll().associateBy { it.id }
        assertEquals(AdRequest("ad-1", 1, "c-1"), read.getValue("r1").advertising)
        assertEquals(AdRequest("ad-2", 0, null), read.getValue("r2").advertising)

        // first still has claimed = false, yet the read below expects r1 claimed. Sorted by id, r1
        // and r2 give true and false.
        repository.update(first)
        assertEquals(listOf(true, false), repository.getAll().sortedBy { it.id }.map { it.claimed })

        repository.clearRewards()
        // The clearing is polled, since the table may become empty only after clearRewards
        // returns.
        waitFor { runBlocking { repository.getAll().isEmpty() } }
    }

    @Test
    fun rowWithoutAdvertisingFailsTheRead() {
        RewardedAds.database.openHelper.writableDatabase
            .execSQL("INSERT INTO StorableReward (id, claimed, timestamp, advertising) VALUES (?, 0, 1, NULL)", arrayOf("r1"))
        assertThrows(IllegalStateException::class.java) { runBlocking { repository.getAll() } }
    }
}
