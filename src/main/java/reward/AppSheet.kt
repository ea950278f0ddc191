/*
 * Reacts to reward events with feedback the user can see: a toast with the count of loaded
 * rewards, a debug log line for loaded ads, and a claim dialog that leads to an app store. Claim
 * outcomes go back through the ClaimCallback: onCancel for the negative button, and StoreNotFound
 * when no store app resolves.
 */
package reward

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.analytics.TaggedLogger
import app.events.AdRequest
import io.playgap.sdk.Reward

class AppSheet(private val context: Context) : RewardCallback {
    private val logger = TaggedLogger(AppSheet::class)

    // Tells the user, on the main thread, how many rewards wait to be claimed.
    override fun onRewardsLoaded(rewards: List<Reward>) {
        // Posting to the main looper lets this be called from any thread, because the toast must
        // be shown on a looper thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, "Rewards waiting: ${rewards.size}", Toast.LENGTH_LONG).show()
        }
    }

    override fun onAdvertisingLoaded(ads: List<AdRequest>) {
        logger.d { "advertising loaded - ${ads.size}" }
    }

    // The sheet for one reward: get opens the device's app store, cancel claims nothing.
    override fun onRewardClaimed(reward: Reward, activity: Activity, callback: ClaimCallback) {
        // A generic app-market intent, which opens whichever store app resolves rather than a
        // specific listing.
        val store = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET)
        AlertDialog.Builder(activity)
            .setMessage("Claim your reward in the store")
            .setPositiveButton("Get") { _, _ ->
                if (store.resolveActivity(activity.packageManager) == null) {
                    callback.onError(ClaimError.StoreNotFound)
                } else {
                    activity.startActivity(store)
                }
            }
            .setNegativeButton("Cancel") { _, _ -> callback.onCancel() }
            .show()
    }
}
