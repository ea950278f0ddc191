/*
 * Hosts one ad show for the Communication registered under the ad id extra, choosing the stage
 * once in onCreate from the connection state at that moment. The stage sets the window's
 * fullscreen flag through a callback, is told of each later resume, and is completed when the
 * activity finishes for good; the Communication is then removed.
 */
package showcontrol

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import app.analytics.TaggedLogger
import app.show.ShowState
import app.show.ShowViewModel
import communication.Communication
import communication.CommunicationRegistry

/**
 * Shows one ad: the stage is RewardShow when online and ShowLauncher when offline.
 */
class ShowActivity : Activity() {
    private lateinit var communication: Communication
    private lateinit var stage: ShowStage
    private var started = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        communication = CommunicationRegistry.lookup.getCommunication(intent.getStringExtra(AD_ID).orEmpty())
        val params = communication.showParams
        // The stage stays fixed for this instance; a later connection change does not switch it.
        stage = if (params.networkMonitor.state.isConnected) {
            RewardShow(TaggedLogger(RewardShow::class), params.appSheetManager, params.listener, params.configProvider, params.ad)
        } else {
            ShowLauncher(TaggedLogger(ShowLauncher::class), params.rewardsManager, params.ad)
        }
        // Any state other than FULLSCREEN, null included, clears the flag.
        stage.show(this, ShowViewModel()) { state ->
            if (state == ShowState.FULLSCREEN) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    // The first resume starts the show; each later one is a return to the front.
    override fun onResume() {
        super.onResume()
        // Example: the first resume only sets started; a second resume, after the user returns,
        // calls onActivityShown.
        if (started) {
            stage.onActivityShown(this)
        }
        started = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing separates a real finish from a destroy for a configuration change, so the
        // Communication survives recreation and the new instance can find it.
        if (isFinishing) {
            stage.complete()
            CommunicationRegistry.lookup.removeCommunication(communication)
        }
    }

    companion object {
        const val AD_ID = "ad_id"
    }
}
