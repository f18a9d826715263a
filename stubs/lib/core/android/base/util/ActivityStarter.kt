// Stand-in for the outside base library's ActivityStarter: starts an Activity from any context, a failed start is logged.
package lib.core.android.base.util

import android.content.Context
import android.content.Intent
import android.util.Log

object ActivityStarter {
    @JvmStatic
    fun start(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.w("ActivityStarter", "start failed: ${intent.component}", e)
        }
    }
}
