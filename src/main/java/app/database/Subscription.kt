/*
 * A single-method handle whose cancel ends an observation started elsewhere.
 */
package app.database

fun interface Subscription {
    fun cancel()
}
