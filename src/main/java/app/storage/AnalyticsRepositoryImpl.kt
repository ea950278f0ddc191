/*
 * Stores analytics events as rows in a local database, then reads, deletes and observes them.
 * Every tracking path ends in trackSession, which takes the current time and two ids, merges the
 * enriched payload with the event's params, turns the result into JSON with Gson and inserts the
 * row on an IO coroutine. The attempt trackers each read a usage record from state storage, add
 * one to a single counter, log an event with the new count and save the record back. The ad
 * methods call the session methods, so both kinds of event share one table. Writes and deletes do
 * not wait for the database; only fetching suspends.
 */
package app.storage

import android.content.Context
import app.ads.Ad
import app.analytics.Logger
import app.analytics.PayloadEnricher
import app.analytics.TimeUtils
import app.database.Database
import app.database.StateStorage
import app.database.Subscription
import app.database.UsageStat
import app.ids.IdProvider
import app.events.AdRecord
import app.events.AdRequest
import app.events.AnalyticsEvent
import app.events.EventRecord
import com.google.gson.Gson
import io.playgap.sdk.internal.storage.database.StorableAnalyticEvent
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AnalyticsRepositoryImpl(
    private val context: Context,
    private val database: Database<StorableAnalyticEvent>,
    private val idProvider: IdProvider,
    private val payloadEnricher: PayloadEnricher,
    private val storage: StateStorage,
    private val logger: Logger
) : AppRepository, AdRepository {

    // Builds the enriched payload for the event and stores it in the database in the background.
    override fun trackSession(event: AnalyticEvent, request: AdRequest?, eventObjectId: String?) {
        logger.log { "${event.name} saved into database" }
        logger.log { event.toString() }

        val date = Date()
        val bundleId = idProvider.primary.value
        val deviceId = idProvider.secondary.value
        // Map plus gives event.params the last word: if both maps have the same key, the event's
        // value replaces the enriched one.
        val sessionPayload = payloadEnricher.buildPayload(context, request, eventObjectId, TimeUtils.formatDate(date)) + event.params
        // A fresh random id for each call means two identical events become two separate rows.
        val eventId = UUID.randomUUID().toString()
        val payloadStringified = Gson().toJson(sessionPayload)

        // The same instant is kept twice: as epoch milliseconds in the row and as a formatted
        // string inside the payload.
        val storableAnalyticEvent = StorableAnalyticEvent(eventId, event.name, date.time, bundleId, deviceId, payloadStringified)

        // launch returns at once, so a fetch made right after this call may not see the new row
        // yet.
        CoroutineScope(Dispatchers.IO).launch {
            logger.log { event.toString() }
            database.insert(storableAnalyticEvent)
        }
    }

    override fun saveSession(event: AnalyticEvent) {
        trackSession(event, null, null)
    }

    override fun loadSession(event: AnalyticEvent, ad: Ad) {
        trackSession(event, ad.request, ad.id)
    }

    override fun trackInitializeAttempt() {
        // With no saved record, counting starts from a new UsageStat. The event carries the new
        // count before the record is saved.
        val usageStat = storage.usageStat() ?: UsageStat()
        usageStat.initializeAttempt += 1
        saveSession(AnalyticEvent("initialize_attempt", hashMapOf("count" to usageStat.initializeAttempt.toString())))
        storage.save(usageStat)
    }

    override fun trackLoadAttempt() {
        val usageStat = storage.usageStat() ?: UsageStat()
        usageStat.loadAttempt += 1
        saveSession(AnalyticEvent("load_attempt", hashMapOf("count" to usageStat.loadAttempt.toString())))
        storage.save(usageStat)
    }

    override fun trackShowAttempt() {
        val usageStat = storage.usageStat() ?: UsageStat()
        usageStat.showAttempt += 1
        saveSession(AnalyticEvent("show_attempt", hashMapOf("count" to usageStat.showAttempt.toString())))
        storage.save(usageStat)
    }

    override fun trackClaimRewardAttempt() {
        val usageStat = storage.usageStat() ?: UsageStat()
        usageStat.claimRewardAttempt += 1
        saveSession(AnalyticEvent("cr_attempt", hashMapOf("count" to usageStat.claimRewardAttempt.toString())))
        storage.save(usageStat)
    }

    override suspend fun fetchSessions(): List<EventRecord> {
        return database.readAll().map {
            // The stored milliseconds are turned back into a formatted date. EventRecord takes the
            // name first and the id second.
            EventRecord(it.eventName, it.id, TimeUtils.formatDate(Date(it.createdAt)), it.payload, it.deviceId, it.bundleId)
        }
    }

    override fun removeSessions(ids: List<String>) {
        logger.log { ids.joinToString() }
        // Deletion runs in the background, so the caller cannot tell when the rows are gone.
        CoroutineScope(Dispatchers.IO).launch {
            database.delete(ids)
        }
    }

    override fun observeChanges(changed: () -> Unit): Subscription {
        // The callback is tied to the StorableAnalyticEvent type, and the caller must keep the
        // returned Subscription.
        return database.observe(StorableAnalyticEvent::class.java, changed)
    }

    override fun clearEvents() {
        CoroutineScope(Dispatchers.IO).launch {
            database.deleteAll()
        }
    }

    // The tracker records its events in the same store as the sessions.
    override fun loadAd(event: AnalyticsEvent, ad: Ad) = loadSession(AnalyticEvent(event.name, emptyMap()), ad)

    /**
     * Only the event's name is kept; the params map is replaced with an empty one.
     */
    override fun showAd(event: AnalyticsEvent, request: AdRequest, eventObjectId: String) = trackSession(AnalyticEvent(event.name, emptyMap()), request, eventObjectId)

    override suspend fun fetchAds(): List<AdRecord> = fetchSessions()

    override fun removeAds(ids: List<String>) = removeSessions(ids)
}
