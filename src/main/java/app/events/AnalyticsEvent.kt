/*
 * Names of two reward interaction events: click and impression.
 */
package app.events

enum class AnalyticsEvent {
    REWARD_CLICK,
    REWARD_IMPRESSION,
}
