/*
 * Shared helpers for the Robolectric tests: the application context, and a config whose app info
 * supplies the expected payload values. They also start the SDK, poll the main looper, simulate
 * network changes, build ads, and read stored analytics records with their JSON payloads.
 * records() and the tests' reward calls read global state through RewardedAds, so startSdk must
 * run first.
 */
package sdk

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.ads.Ad
import app.config.AppConfigDTO
import app.config.AppInfoDTO
import app.config.ConfigDTO
import app.events.AdRequest
import app.events.EventRecord
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.playgap.sdk.RewardedAds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

val context: Context get() = RuntimeEnvironment.getApplication()

val testConfig = ConfigDTO(
    AppConfigDTO(AppInfoDTO(true, "DE", "app-1", "com.host", "Host", "agent", "pub-1")),
    showAppSheetOnStart = true, claimsEnabled = true, closeDelaySeconds = 600,
)

fun startSdk(config: ConfigDTO = testConfig) = RewardedAds.initialize(context, config)

// Runs the main looper, 20 ms of its clock a step, until the condition holds (about ten seconds at most).
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        // The looper clock advances before every check, so even a condition that already holds
        // costs one 20 ms step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        // Real sleep lets background threads move on between looper steps.
        Thread.sleep(20)
    }
    fail("condition not met")
}

// Takes the default network away or gives it back, as the device would tell the registered callbacks.
fun setNetwork(connected: Boolean) {
    val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
    // The same network id is used on every call, so onLost and onAvailable refer to one network.
    val network = ShadowNetwork.newInstance(1)
    connectivity.networkCallbacks.forEach { if (connected) it.onAvailable(network) else it.onLost(network) }
}

/**
 * The id serves as both the Ad id and the request's ad id, and the campaign is always "campaign".
 */
fun ad(id: String, format: Int = 1) = Ad(id, AdRequest(id, format, "campaign"))

fun records(): List<EventRecord> = runBlocking { RewardedAds.repository.appRepository().fetchSessions() }

/**
 * The payload is read as a string map, so values compare as strings, such as "true" for
 * is_test_mode.
 */
fun payloadOf(record: EventRecord): Map<String, String> =
    Gson().fromJson(record.payload, object : TypeToken<Map<String, String>>() {}.type)
