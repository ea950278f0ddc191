/*
 * Shows a plain alert dialog whose positive button calls onClaim; dismissing it any other way
 * calls nothing.
 */
package app.show

import android.app.Activity
import android.app.AlertDialog

class AppSheetManager {
    // The sheet over the ad: its button claims the reward.
    fun show(activity: Activity, onClaim: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage("Your reward is ready")
            .setPositiveButton("Get") { _, _ -> onClaim() }
            .show()
    }
}
