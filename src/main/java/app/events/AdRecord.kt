package app.events

/**
 * An ad event read back from the same store as the other events.
 */
interface AdRecord
