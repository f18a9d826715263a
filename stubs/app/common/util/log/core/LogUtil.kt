// Stand-in for the outside common library's log helper: writes to the Android log.
package app.common.util.log.core

import android.util.Log

object LogUtil {
    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
