/*
 * Keeps the active Communication objects in one process-wide concurrent map keyed by ad id,
 * reachable only through the Lookup instance, which adds, reads and removes entries and logs each
 * call.
 */
package communication

import app.analytics.TaggedLogger
import java.util.concurrent.ConcurrentHashMap

internal object CommunicationRegistry {
    val lookup = Lookup()

    // Active communications registry
    private val communications = ConcurrentHashMap<String, Communication>()

    // Registry logger
    private val logger = TaggedLogger(CommunicationRegistry::class)

    class Lookup {
        // Get communication
        fun getCommunication(adId: String): Communication {
            logger.d("getCommunication - adId = $adId")
            // Throws Error, not an Exception, when no entry exists for the id.
            return communications[adId] ?: throw Error("Communication for ad missing")
        }

        // Add communication, keyed by its ad id
        fun addCommunication(communication: Communication) {
            logger.d("addCommunication - ad = ${communication.ad.id}")
            // A second communication with the same ad id replaces the first.
            communications[communication.ad.id] = communication
        }

        // Remove communication
        fun removeCommunication(communication: Communication) {
            logger.d("removeCommunication - ad = ${communication.ad.id}")
            // Removes by ad id alone, so it also drops a different Communication registered later
            // under that id.
            communications.remove(communication.ad.id)
        }
    }
}
