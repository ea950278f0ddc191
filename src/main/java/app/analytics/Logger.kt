/*
 * A logging contract with both plain and lazily built message forms.
 */
package app.analytics

interface Logger {
    fun v(message: String)
    fun d(message: String)
    fun d(message: () -> String)
    fun log(message: String)
    fun log(message: () -> String)
}
