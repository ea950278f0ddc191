/*
 * A thread-safe list of connection listeners, each removable through the subscription that add
 * returns.
 */
package breath

import java.util.concurrent.CopyOnWriteArrayList

class NetworkCallbacks {
    private val callbacks = CopyOnWriteArrayList<(ConnectionType) -> Unit>()

    fun add(callback: (ConnectionType) -> Unit): Subscription {
        callbacks += callback
        return Subscription { callbacks -= callback }
    }

    /**
     * CopyOnWriteArrayList iterates a snapshot, so a callback can cancel itself during notify.
     */
    fun notify(state: ConnectionType) = callbacks.forEach { it(state) }

    fun interface Subscription {
        fun cancel()
    }
}
