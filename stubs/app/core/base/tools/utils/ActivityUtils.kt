// Stand-in for the outside utility library's ActivityUtils: starts an Activity without letting a failed start crash the caller.
package app.core.base.tools.utils

import android.content.Context
import android.content.Intent
import android.util.Log

object ActivityUtils {
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            Log.w("ActivityUtils", "startActivitySafely failed: ${intent.component}", e)
            false
        }
    }
}
