/*
 * A reward record whose claimed flag is mutable. The id, timestamp and ad request are fixed at
 * construction.
 */
package io.playgap.sdk

import app.ads.Ad
import app.events.AdRequest
import java.util.UUID

class Reward(
    val id: String,
    var claimed: Boolean,
    val timestamp: Long,
    val advertising: AdRequest,
) {
    // A new reward for an ad gets a new id.
    constructor(ad: Ad, claimed: Boolean, timestamp: Long) : this(UUID.randomUUID().toString(), claimed, timestamp, ad.request)
}
