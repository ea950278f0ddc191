/*
 * An immutable row of the analytics event table. The field order matches the order of the DAO's
 * bound columns and the constructor arguments it reads. createdAt is a long, and every other
 * column is a non-null string in the schema.
 */
package io.playgap.sdk.internal.storage.database;

/**
 * A row of the StorableAnalyticEvent table; payload holds the event's enriched payload as JSON.
 */
public final class StorableAnalyticEvent {
    public final String id;
    public final String eventName;
    public final long createdAt;
    public final String bundleId;
    public final String deviceId;
    public final String payload;

    public StorableAnalyticEvent(String id, String eventName, long createdAt, String bundleId, String deviceId, String payload) {
        this.id = id;
        this.eventName = eventName;
        this.createdAt = createdAt;
        this.bundleId = bundleId;
        this.deviceId = deviceId;
        this.payload = payload;
    }
}
