/*
 * Covers the network monitor and the reward manager. The monitor registers a single
 * default-network callback no matter how often it starts, and it passes each connection change to
 * its subscribers and to AdsSettings.enabled. The manager stores rewards, marks them claimed, and
 * on reconnect shows a toast with the count of unclaimed rewards. Before each toast check the main
 * looper is idled and the toast log is reset, so earlier toasts do not count.
 */
package sdk

import android.net.ConnectivityManager
import android.os.Looper
import app.ads.AdsSettings
import breath.ConnectionType
import breath.NetworkMonitor
import io.playgap.sdk.RewardedAds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardManagerTest {
    @Test
    fun networkMonitorFollowsTheDefaultNetwork() {
        val monitor = NetworkMonitor(context)
        val heard = mutableListOf<ConnectionType>()
        monitor.subscribe { heard += it }
        monitor.start()
        // The second start must not register again, so the callback list stays at size 1.
        monitor.start()
        assertEquals(1, shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size)

        setNetwork(false)
        assertEquals(ConnectionType.NONE, monitor.state)
        assertFalse(AdsSettings.enabled)
        setNetwork(true)
        assertTrue(monitor.state.isConnected)
        assertTrue(AdsSettings.enabled)
        // Exactly two entries are expected, lost then available, so subscribing and starting
        // deliver no initial state.
        assertEquals(listOf(false, true), heard.map { it.isConnected })
    }

    @Test
    fun rewardsAreCreatedClaimedAndAnnouncedOnReconnect() = runBlocking {
        startSdk()
        val manager = RewardedAds.rewardManager
        val first = manager.createReward(ad("a1"))
        assertEquals(listOf(first.reward.id), first.unclaimed.map { it.id })
        // The count is 2 because the first reward is not claimed yet.
        assertEquals(2, manager.createReward(ad("a2")).unclaimed.size)
        manager.claimReward(first.reward)
        assertTrue(RewardedAds.database.rewardDao.getAll().single { it.id == first.reward.id }.claimed)

        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.reset()
        setNetwork(false)
        setNetwork(true)
        // Of a1 and a2, only a1 was claimed, so the reconnect toast reports 1 waiting.
        waitFor { ShadowToast.getTextOfLatestToast() == "Rewards waiting: 1" }
    }

    @Test
    fun emptyFetchEmptiesTheListAndTellsNobody() = runBlocking {
        startSdk()
        val manager = RewardedAds.rewardManager
        // fetchRewards returns false when nothing is stored.
        assertFalse(manager.fetchRewards())
        manager.createReward(ad("a1"))
        // The rows are deleted directly through the DAO, so the manager learns of this only on
        // refresh. It then empties its list and shows no toast.
        RewardedAds.database.rewardDao.deleteAll()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.reset()

        manager.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getLatestToast())
        assertEquals(0, manager.listRewards().size)
    }
}
