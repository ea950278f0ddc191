/*
 * Formats dates as UTC timestamps with millisecond precision and a literal Z suffix.
 */
package app.analytics

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    // ISO-8601 in UTC, for example 2026-12-15T05:31:23.000Z.
    fun formatDate(date: Date): String {
        // A new formatter is made on each call because SimpleDateFormat holds mutable state and is
        // not thread-safe.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }
}
