/*
 * Provides two lazily computed identifiers, each computed once per instance on first access.
 */
package app.ids

import android.content.Context
import java.util.UUID

class IdProvider(context: Context) {
    // The host app's package.
    val primary: Lazy<String> = lazy { context.packageName }

    // An id made once for the device and kept in the SDK's preferences.
    val secondary: Lazy<String> = lazy {
        val preferences = context.getSharedPreferences("sdk_ids", Context.MODE_PRIVATE)
        preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }
}
