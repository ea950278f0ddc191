/*
 * Tests showing an ad. RewardedAds.show is called from a host activity, and the ShowActivity it
 * starts is built from the host's next started intent. Online, the activity runs fullscreen with
 * an alert sheet whose positive button claims the reward. Offline, the reward is saved and a
 * dialog reports how many rewards wait. The listener records the claimed and completed rewards,
 * and CommunicationRegistry lookups show that the ad's entry is gone once the activity is
 * destroyed.
 */
package sdk

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.WindowManager
import app.config.ConfigDTO
import communication.CommunicationRegistry
import io.playgap.sdk.Reward
import io.playgap.sdk.RewardedAds
import io.playgap.sdk.ShowListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import showcontrol.ShowActivity

@RunWith(RobolectricTestRunner::class)
class ShowTest {
    private val claimed = mutableListOf<Reward>()
    private val completed = mutableListOf<Reward>()
    private val listener = object : ShowListener {
        override fun onUserClaimedReward(reward: Reward) { claimed += reward }
        override fun onShowCompleted(reward: Reward) { completed += reward }
    }

    /**
     * The network is set before show so that the online or offline branch is fixed at show time.
     * startSdk must already have run.
     */
    private fun show(online: Boolean = true): ActivityController<ShowActivity> {
        setNetwork(online)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RewardedAds.show(host, ad("ad-1"), listener)
        // The started intent is passed on, so ShowActivity receives whatever show put into it.
        return Robolectric.buildActivity(ShowActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun getReward() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun onlineShowLetsTheUserClaimTheRewardOnce() {
        startSdk()
        val show = show()
        assertTrue(show.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        val sheet = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(sheet.isShowing)
        getReward()
        assertEquals(1, claimed.size)

        show.pause().resume()
        // Resuming brings a new sheet, but claiming through it adds no second claim: one reward
        // per show.
        assertNotSame(sheet, ShadowAlertDialog.getLatestAlertDialog())
        getReward()
        assertEquals(1, claimed.size)

        show.get().finish()
        // After destroy, completed matches claimed, and looking up "ad-1" throws Error.
        show.pause().stop().destroy()
        assertEquals(claimed, completed)
        assertThrows(Error::class.java) { CommunicationRegistry.lookup.getCommunication("ad-1") }
    }

    @Test
    fun offlineShowSavesTheRewardAndTellsHowManyWait() {
        startSdk()
        // The earlier reward plus the offline one give "Rewards waiting: 2" and two stored rows.
        runBlocking { RewardedAds.rewardManager.createReward(ad("earlier")) }
        val show = show(online = false)
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Rewards waiting: 2", shadowOf(dialog).message.toString())
        assertEquals(2, runBlocking { RewardedAds.database.rewardDao.getAll() }.size)

        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing the offline dialog finishes the show activity.
        assertTrue(show.get().isFinishing)
    }

    @Test
    fun sheetWaitsForTheReturnWhenTheConfigSaysSo() {
        // With showAppSheetOnStart = false, no sheet appears at start; it appears only after a
        // pause and resume.
        startSdk(ConfigDTO(testConfig.appConfig, showAppSheetOnStart = false))
        val show = show()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        show.pause().resume()
        getReward()
        assertEquals(1, claimed.size)
        // An id that was never registered fails the same way as one removed on destroy.
        assertThrows(Error::class.java) { CommunicationRegistry.lookup.getCommunication("never-registered") }
    }
}
