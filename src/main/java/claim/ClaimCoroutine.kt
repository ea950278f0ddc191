/*
 * Builds the reward screen as a non-cancelable dialog inside a coroutine scope. It renders once
 * from the presenter's current state, then again on each stateFlow emission. coroutineScope waits
 * for the collecting child, so the call suspends until dismissal cancels that job. The presenter's
 * pendingAction field holds the idle close timer.
 */
package claim

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.PendingAction
import app.rewards2.RewardCloseListener
import app.rewards2.RewardFlowPresenter
import app.rewards2.RewardFlowPresenter.ViewState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The reward screen: a dialog that shows the presenter's state, with a claim and a close button.
 */
internal suspend fun ClaimCoroutine(activity: Activity, presenter: RewardFlowPresenter) = coroutineScope {
    val dialog = Dialog(activity)
    val closeListener = RewardCloseListener { dialog.dismiss() }
    val status = TextView(activity)
    // Example: Ready with a count of 2 shows "Rewards to claim: 2".
    val render = { state: ViewState ->
        status.text = when (state) {
            is ViewState.Ready -> "Rewards to claim: ${state.count}"
            ViewState.Offline -> "Offline"
        }
    }
    val claim = Button(activity).apply {
        text = "Claim"
        // The enabled state is read once, here, not on later state changes.
        isEnabled = presenter.claimsEnabled
        setOnClickListener { presenter.claimFirstReward(activity, closeListener) }
    }
    val close = Button(activity).apply {
        text = "Close"
        setOnClickListener { presenter.close(closeListener) }
    }
    // Rendering before show gives the first frame the current text instead of an empty view.
    render(presenter.currentState)
    dialog.setContentView(LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        addView(status)
        addView(claim)
        addView(close)
    })
    // Back presses and outside touches do not dismiss it, so closing goes through the buttons or
    // the timer.
    dialog.setCancelable(false)
    dialog.show()
    val updates = launch { presenter.stateFlow.collect { render(it) } }
    // Dismissing stops the collector, which lets this scope finish, and cancels the idle timer so
    // that it cannot close a dialog that is already gone.
    dialog.setOnDismissListener {
        updates.cancel()
        presenter.pendingAction?.cancel()
    }
    presenter.showRewards(presenter.rewards, null)
    // Left idle, the screen closes itself after the configured delay; a claim cancels this.
    presenter.pendingAction = PendingAction(presenter.closeDelayMs) {
        if (presenter.isIdle) presenter.close(closeListener)
    }
}
