/*
 * Predefined analytics events for a reward session and for the reward screen closing.
 */
package session

import app.storage.AnalyticEvent

object SessionEvent {
    object AnalyticsEvents {
        val rewardSession = AnalyticEvent("reward_session", emptyMap())
        val rewardClosed = AnalyticEvent("reward_screen_closed", emptyMap())
    }
}
