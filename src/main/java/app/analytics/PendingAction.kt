/*
 * Schedules a one-shot delayed callback on the main looper that the same handler can cancel.
 */
package app.analytics

import android.os.Handler
import android.os.Looper

/**
 * Runs action on the main thread after delayMs, unless cancel() comes first.
 */
class PendingAction(delayMs: Long, action: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = Runnable(action)

    init {
        // Scheduling starts in the constructor, so the delay counts from creation; calling cancel
        // after the action has run does nothing.
        handler.postDelayed(runnable, delayMs)
    }

    fun cancel() {
        handler.removeCallbacks(runnable)
    }
}
