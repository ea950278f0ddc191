/*
 * Contract for recording ad loads and shows against an analytics event, fetching stored ad records
 * through a Kotlin continuation, and deleting records by id.
 */
package app.storage;

import app.ads.Ad;
import app.events.AdRecord;
import app.events.AdRequest;
import app.events.AnalyticsEvent;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AdRepository extends Syncable, Resettable {

    void loadAd(AnalyticsEvent event, Ad ad);

    void showAd(AnalyticsEvent event, AdRequest request, String eventObjectId);

    Object fetchAds(Continuation<? super List<AdRecord>> continuation);

    void removeAds(List<String> ids);

}
