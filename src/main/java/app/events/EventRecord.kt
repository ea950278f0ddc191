package app.events

/**
 * A stored event as it is read back; id is the stored row's id, so a sync can remove it.
 */
data class EventRecord(
    val name: String,
    val id: String,
    val date: String,
    val payload: String,
    val deviceId: String,
    val bundleId: String,
) : AdRecord
