/*
 * Tracks the default network's transport and mirrors whether it is connected into
 * AdsSettings.enabled. The initial state comes from the active network at construction, and later
 * changes arrive only after start has registered the callback. Each change updates state, then the
 * flag, then every subscriber, in that order. state is volatile, so readers on other threads see
 * each update.
 */
package breath

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.ads.AdsSettings
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Follows the device's default network and tells each subscriber of every change.
 */
class NetworkMonitor(context: Context) {
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val callbacks = NetworkCallbacks()
    private val started = AtomicBoolean(false)

    @Volatile
    var state: ConnectionType = connectivity.activeNetwork?.let { typeOf(connectivity.getNetworkCapabilities(it)) } ?: ConnectionType.NONE
        private set

    init {
        AdsSettings.enabled = state.isConnected
    }

    // Registers once, however often it is called.
    fun start() {
        // compareAndSet lets exactly one caller, across threads, get past this check.
        if (!started.compareAndSet(false, true)) {
            return
        }
        connectivity.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = update(typeOf(connectivity.getNetworkCapabilities(network)))

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = update(typeOf(capabilities))

            override fun onLost(network: Network) = update(ConnectionType.NONE)
        })
    }

    fun subscribe(callback: (ConnectionType) -> Unit): NetworkCallbacks.Subscription = callbacks.add(callback)

    /**
     * state is written before subscribers run, so a subscriber that reads state sees the new
     * value.
     */
    private fun update(type: ConnectionType) {
        state = type
        AdsSettings.enabled = type.isConnected
        callbacks.notify(type)
    }

    /**
     * Any capabilities without cellular transport count as WIFI; for example, ethernet reads as
     * WIFI.
     */
    private fun typeOf(capabilities: NetworkCapabilities?) = when {
        capabilities == null -> ConnectionType.NONE
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
        else -> ConnectionType.WIFI
    }
}
