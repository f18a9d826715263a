// Stand-in for the statistics SDK's LogUtil: writes to the Android log.
package sdk.core.common.log.util

import android.util.Log

object LogUtil {
    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
