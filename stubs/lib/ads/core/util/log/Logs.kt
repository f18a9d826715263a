// Stand-in for the ad library's top-level log functions: debug and error lines go to the Android log.
package lib.ads.core.util.log

import android.util.Log

fun logd(tag: String, msg: String) {
    Log.d(tag, msg)
}

fun loge(tag: String, msg: String) {
    Log.e(tag, msg)
}
