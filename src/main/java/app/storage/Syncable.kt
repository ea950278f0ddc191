/*
 * Contracts for observing changes to stored data and for clearing stored events.
 */
package app.storage

import app.database.Subscription

interface Syncable {
    // changed runs after each change of the stored data, until the subscription is cancelled.
    fun observeChanges(changed: () -> Unit): Subscription
}

interface Resettable {
    fun clearEvents()
}
