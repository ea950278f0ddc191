/*
 * An immutable reward row. id is the primary key, claimed maps to an INTEGER column and timestamp
 * to a long.
 */
package io.playgap.sdk.internal.storage.database;

import app.events.AdRequest;

/**
 * A row of the StorableReward table; the advertising column holds the ad request as JSON.
 */
public final class StorableReward {
    public final String id;
    public final boolean claimed;
    public final long timestamp;
    public final AdRequest advertising;

    public StorableReward(String id, boolean claimed, long timestamp, AdRequest advertising) {
        this.id = id;
        this.claimed = claimed;
        this.timestamp = timestamp;
        this.advertising = advertising;
    }
}
