/*
 * A named analytics event with string parameters, plus one predefined screen event.
 */
package app.storage

data class AnalyticEvent(val name: String, val params: Map<String, String>) {
    object Screens {
        val rewardScreenShown = AnalyticEvent("reward_screen_shown", emptyMap())
    }
}
