/*
 * Contract for counting initialize, load, show and claim-reward attempts and for saving, loading,
 * tracking, fetching and removing session records.
 */
package app.storage;

import app.ads.Ad;
import app.events.AdRequest;
import app.events.EventRecord;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AppRepository extends Syncable, Resettable {

    void trackInitializeAttempt();

    void trackLoadAttempt();

    void trackShowAttempt();

    void trackClaimRewardAttempt();

    void saveSession(AnalyticEvent event);

    void loadSession(AnalyticEvent event, Ad ad);

    void trackSession(AnalyticEvent event, AdRequest request, String eventObjectId);

    /**
     * The list arrives through the continuation; the returned Object is that result or a
     * suspension marker.
     */
    Object fetchSessions(Continuation<? super List<EventRecord>> continuation);

    void removeSessions(List<String> ids);

}
