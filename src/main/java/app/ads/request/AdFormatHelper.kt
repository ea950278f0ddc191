/*
 * Validates ad format codes: only VIDEO, which is 1, passes, and any other code throws
 * IllegalArgumentException.
 */
package app.ads.request

object AdFormatHelper {
    const val VIDEO = 1

    // Rejects a format code that the SDK does not know.
    fun check(format: Int) {
        require(format == VIDEO) { "Unknown ad format: $format" }
    }
}
