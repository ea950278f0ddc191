/*
 * Declares an interface whose only member is an enum of two app states, foreground and background.
 */
package io.playgap.sdk.internal.monitor

interface AppStateMonitor {
    enum class AppState {
        FOREGROUND,
        BACKGROUND,
    }
}
