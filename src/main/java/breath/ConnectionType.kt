/*
 * Connection kinds; only NONE counts as disconnected.
 */
package breath

enum class ConnectionType {
    NONE,
    WIFI,
    CELLULAR;

    val isConnected: Boolean
        get() = this != NONE
}
