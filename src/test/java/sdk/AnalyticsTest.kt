/*
 * Checks how analytics events are enriched, stored and counted, under Robolectric with the SDK
 * started from the shared test config. Events enter through the app repository or the tracker and
 * are read back as stored records, whose JSON payload is decoded to a string map and compared key
 * by key. A second test builds the payload enricher directly, with nothing from the test config in
 * the payload, to check the default values and the rejected formats. A third test checks the
 * attempt counters, the change callback, and deleting sessions by id or all at once.
 */
package sdk

import app.analytics.PayloadEnricher
import app.ads.request.AdFormatHelper
import app.database.PreferencesStorage
import app.database.UsageStat
import app.events.AdRequest
import app.events.AnalyticsEvent
import app.events.EventRecord
import app.storage.AnalyticEvent
import io.playgap.sdk.RewardedAds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @Before
    fun setUp() = startSdk()

    @Test
    fun eventsAreStoredWithTheEnrichedPayload() {
        val app = RewardedAds.repository.appRepository()
        app.trackSession(AnalyticEvent("custom", mapOf("ad_type" to "own", "extra" to "1")), AdRequest("ad-1", 1, "c-1"), "object-1")
        RewardedAds.repository.tracker().showAd(AnalyticsEvent.REWARD_IMPRESSION, AdRequest("ad-2", 0, null), "reward-2")
        // Only the count is polled; the records are then picked by name, never by position, so the
        // order in which they are stored does not matter.
        waitFor { records().size == 3 }

        val record = records().single { it.name == "custom" }
        assertEquals(context.packageName, record.bundleId)
        assertTrue(record.deviceId.isNotEmpty())
        val payload = payloadOf(record)
        // These keys are checked only for presence, because their values depend on the device, the
        // network and the clock.
        listOf("mobile_carrier", "timestamp", "has_connection", "device_model", "os_version").forEach { assertTrue(it, it in payload) }
        assertEquals("true", payload["is_test_mode"])
        // The expected values are the AppInfoDTO fields of testConfig, in the order they are
        // declared there.
        assertEquals(listOf("DE", "app-1", "com.host", "Host", "agent", "pub-1"),
            listOf("country", "app_id", "bundle_id", "app_name", "user_agent", "publisher_id").map { payload[it] })
        // Format 1 is expected as "video", and the event's own map entries ("ad_type" = "own",
        // "extra" = "1") are expected to reach the payload unchanged.
        assertEquals(listOf("ad-1", "video", "c-1", "object-1", "own", "1"),
            listOf("ad_id", "ad_format", "campaign_id", "event_object_id", "ad_type", "extra").map { payload[it] })

        // The tracker impression is read from the tracker's own store through fetchAds, not
        // through records().
        val impression = runBlocking { RewardedAds.repository.tracker().fetchAds() }.single { (it as EventRecord).name == "REWARD_IMPRESSION" }
        // For format 0 the test expects an empty ad_format, ad_type "rewarded", and the object id
        // passed to showAd.
        assertEquals(listOf("", "rewarded", "reward-2"), listOf("ad_format", "ad_type", "event_object_id").map { payloadOf(impression as EventRecord)[it] })
    }

    @Test
    fun payloadRulesWithoutConfigAndForUnknownFormats() {
        val enricher = PayloadEnricher(RewardedAds.monitor, PreferencesStorage(context.createDeviceProtectedStorageContext()))
        // With this enricher, the test expects is_test_mode "false" and empty strings for country,
        // app_id, ad_format and campaign_id.
        val payload = enricher.buildPayload(context, AdRequest("ad-1", 0, null), null, "now")
        assertEquals("false", payload["is_test_mode"])
        assertEquals(listOf("", "", "", ""), listOf("country", "app_id", "ad_format", "campaign_id").map { payload[it] })
        // A null campaign still yields an empty campaign_id, but event_object_id is left out of
        // the map entirely rather than set to empty.
        assertTrue("event_object_id" !in payload)
        // Format 7 is rejected, and so is AdFormatHelper.check(0), even though buildPayload
        // accepted format 0 just above.
        assertThrows(IllegalArgumentException::class.java) { enricher.buildPayload(context, AdRequest("ad-1", 7, null), null, "now") }
        assertThrows(IllegalArgumentException::class.java) { AdFormatHelper.check(0) }
    }

    @Test
    fun attemptsAreCountedAndSessionsSyncedAndCleared() {
        val app = RewardedAds.repository.appRepository()
        val changed = CountDownLatch(1)
        // The latch opens on the first change notification after the tracking calls below.
        app.observeChanges { changed.countDown() }
        app.trackInitializeAttempt()
        app.trackLoadAttempt()
        app.trackLoadAttempt()
        app.trackShowAttempt()
        app.trackClaimRewardAttempt()
        // The UsageStat fields run initialize, load, show, claim; initialize is 2 because startSdk
        // in setUp already counted one attempt.
        assertEquals(UsageStat(2, 2, 1, 1), PreferencesStorage(context).usageStat())
        waitFor { records().size == 6 }
        assertTrue(changed.await(5, TimeUnit.SECONDS))
        // Each attempt stores a record holding the running count at that moment, so the two load
        // attempts carry "1" and "2". Comparing as a set ignores the order of the records.
        val counts = records().map { it.name to payloadOf(it)["count"] }.toSet()
        assertEquals(setOf("initialize_attempt" to "1", "initialize_attempt" to "2", "load_attempt" to "1",
            "load_attempt" to "2", "show_attempt" to "1", "cr_attempt" to "1"), counts)

        // Deleting the two load_attempt records by id leaves 4 of the 6.
        app.removeSessions(records().filter { it.name == "load_attempt" }.map { it.id })
        waitFor { records().size == 4 }
        app.clearEvents()
        waitFor { records().isEmpty() }
    }
}
