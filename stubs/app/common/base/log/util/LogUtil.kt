// Stand-in for the outside base library's log helper: writes to the Android log.
package app.common.base.log.util

import android.util.Log

object LogUtil {
    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
