/*
 * Runs the claim-rewards screen end to end. Rewards are created through the reward manager, the
 * screen opens as a dialog over a fresh activity, and each claim goes through a store alert whose
 * button decides whether a reward gets marked claimed. Listener callbacks are collected in order
 * in heard, and the close lambda is counted in closed, so the tests can assert on both sequence
 * and count. The dialog helpers reach views by position in the content's first LinearLayout:
 * status text, then claim button, then close button.
 */
package sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.config.ConfigDTO
import io.playgap.sdk.ClaimRewardError
import io.playgap.sdk.ClaimRewardsListener
import io.playgap.sdk.Reward
import io.playgap.sdk.RewardedAds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClaimFlowTest {
    private val heard = mutableListOf<String>()
    private val listener = object : ClaimRewardsListener {
        override fun onUserClaimedReward(reward: Reward) { heard += "claimed" }
        override fun onRewardScreenShown() { heard += "shown" }
        override fun onRewardScreenClosed() { heard += "closed" }
        override fun onStoreClick() { heard += "store" }
    }
    private var closed = 0

    private fun claimRewards(rewards: Int, config: ConfigDTO = testConfig) {
        startSdk(config)
        // The rewards get ids a0, a1, and so on, each with format 1 and campaign "campaign".
        runBlocking { repeat(rewards) { RewardedAds.rewardManager.createReward(ad("a$it")) } }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The trailing lambda counts screen closes, apart from the listener's
        // onRewardScreenClosed.
        runBlocking { RewardedAds.claimRewards(activity, listener) { closed++ } }
    }

    private fun openScreen(rewards: Int, config: ConfigDTO = testConfig): Dialog {
        claimRewards(rewards, config)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The lookup is by child index, so reordering the screen's layout breaks status(), claim() and
     * view(2).
     */
    private fun Dialog.view(index: Int) =
        (findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout).getChildAt(index)

    private fun Dialog.status() = (view(0) as TextView).text.toString()

    private fun Dialog.claim() = view(1) as Button

    /**
     * After pressing the alert button, the main looper is idled so that work posted by the click
     * finishes before any assertion.
     */
    private fun storeSheet(screen: Dialog, button: Int) {
        screen.claim().performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun claimedInStorage() = runBlocking { RewardedAds.database.rewardDao.getAll() }.count { it.claimed }

    @Test
    fun rewardsAreClaimedOneByOneThroughTheStoreSheet() {
        val screen = openScreen(2)
        waitFor { screen.status() == "Rewards to claim: 2" }
        assertEquals(listOf("shown"), heard)

        // Declining leaves storage unchanged and, as the later list shows, adds no callback.
        // Accepting adds "store" and then "claimed".
        storeSheet(screen, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(0, claimedInStorage())
        storeSheet(screen, AlertDialog.BUTTON_POSITIVE)
        waitFor { screen.status() == "Rewards to claim: 1" }
        assertEquals(listOf("shown", "store", "claimed"), heard)
        assertEquals(1, claimedInStorage())

        // Claiming the last reward closes the screen by itself, and "closed" is the last callback
        // heard.
        storeSheet(screen, AlertDialog.BUTTON_POSITIVE)
        waitFor { closed == 1 }
        assertFalse(screen.isShowing)
        assertEquals(listOf("shown", "store", "claimed", "store", "claimed", "closed"), heard)
        assertEquals(2, claimedInStorage())
        waitFor { records().count { it.name == "REWARD_IMPRESSION" } == 1 }
        // The set difference drops the attempt records. REWARD_IMPRESSION is expected exactly
        // once, although two rewards were claimed.
        assertEquals(setOf("reward_screen_shown", "reward_session", "REWARD_CLICK", "REWARD_IMPRESSION", "reward_screen_closed"),
            records().map { it.name }.toSet() - setOf("initialize_attempt", "cr_attempt"))
    }

    @Test
    fun claimFailsOfflineOrWithoutUnclaimedRewards() {
        // With no rewards, claimRewards throws ClaimRewardError of type NO_UNCLAIMED_REWARDS. The
        // offline call below then reuses the SDK already started here.
        val noRewards = runCatching { claimRewards(0) }.exceptionOrNull() as ClaimRewardError
        assertEquals(ClaimRewardError.Type.NO_UNCLAIMED_REWARDS, noRewards.type)
        setNetwork(false)
        val offline = runCatching { runBlocking { RewardedAds.claimRewards(Activity(), listener) {} } }.exceptionOrNull() as ClaimRewardError
        assertEquals(ClaimRewardError.Type.NO_CONNECTION, offline.type)
        // Neither failure triggers any listener callback.
        assertTrue(heard.isEmpty())
    }

    @Test
    fun screenClosesByItsButtonOrWhenLeftIdle() {
        // A 2-second close delay instead of 600 makes the idle close reachable by advancing the
        // looper clock.
        val config = ConfigDTO(testConfig.appConfig, closeDelaySeconds = 2)
        openScreen(1, config).view(2).performClick()
        assertEquals(1, closed)

        // The first screen closed through its button, so closed is already 1. Idling 2 seconds
        // with no input closes this second screen and brings closed to 2.
        val idle = openScreen(1, config)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(idle.isShowing)
        assertEquals(2, closed)

        val claiming = openScreen(1, config)
        claiming.claim().performClick()
        // A pending claim holds off the idle close: 3 seconds, past the 2-second delay, leave the
        // screen open, and no third "closed" is heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(claiming.isShowing)
        assertEquals(listOf("shown", "closed", "shown", "closed", "shown"), heard)
    }

    @Test
    fun claimButtonIsOffWhenClaimsAreDisabled() {
        // ConfigDTO with claimsEnabled = false and defaults otherwise is expected to show the
        // claim button disabled.
        assertFalse(openScreen(1, ConfigDTO(claimsEnabled = false)).claim().isEnabled)
    }
}
