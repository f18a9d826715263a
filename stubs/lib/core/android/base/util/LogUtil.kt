// Stand-in for the outside base library's LogUtil: writes to the Android log.
package lib.core.android.base.util

import android.util.Log

object LogUtil {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
