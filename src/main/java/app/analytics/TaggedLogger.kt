/*
 * A Logger that writes to Android's Log, using the simple name of a given class as its tag.
 */
package app.analytics

import android.util.Log
import kotlin.reflect.KClass

class TaggedLogger(type: KClass<*>) : Logger {
    private val tag = type.java.simpleName

    override fun v(message: String) {
        Log.v(tag, message)
    }

    override fun d(message: String) {
        Log.d(tag, message)
    }

    /**
     * The lambda overloads build the message on every call, because nothing here checks the log
     * level first.
     */
    override fun d(message: () -> String) = d(message())

    override fun log(message: String) {
        Log.i(tag, message)
    }

    override fun log(message: () -> String) = log(message())
}
