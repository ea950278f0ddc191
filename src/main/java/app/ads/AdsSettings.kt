/*
 * Holds one process-wide flag that is read and written across threads.
 */
package app.ads

object AdsSettings {
    /**
     * True while the network is up; the network monitor sets it on every change.
     */
    @Volatile
    var enabled = false
}
