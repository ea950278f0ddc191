/*
 * The stage contract that ShowActivity drives, plus a shared dialog that reports waiting rewards
 * and ends the show.
 */
package showcontrol

import android.app.Activity
import android.app.AlertDialog
import app.rewards.SavedUnclaimedRewards
import app.show.ShowState
import app.show.ShowViewModel

internal interface ShowStage {
    fun show(activity: Activity, viewModel: ShowViewModel, updateUI: (ShowState?) -> Unit)

    // The show's activity came back to the front.
    fun onActivityShown(activity: Activity)

    fun complete()
}

// Tells how many rewards wait to be claimed; dismissing it finishes the show.
internal fun showUnclaimedRewards(stage: ShowStage, activity: Activity, saved: SavedUnclaimedRewards) {
    AlertDialog.Builder(activity)
        .setMessage("Rewards waiting: ${saved.unclaimed.size}")
        .setPositiveButton("OK", null)
        .setOnDismissListener { activity.finish() }
        .show()
}
