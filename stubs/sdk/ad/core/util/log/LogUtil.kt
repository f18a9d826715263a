// Stand-in for the outside ad SDK's log helper: writes to the Android log.
package sdk.ad.core.util.log

import android.util.Log

object LogUtil {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
