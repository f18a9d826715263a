// Stand-in for the push SDK's JPushInterface (plain stand-in, no push server): keeps the debug flag and logs the init when it is on.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {
    private var debugMode = false

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    @JvmStatic
    fun init(context: Context) {
        if (debugMode) Log.d("JPushInterface", "init ${context.packageName}")
    }
}
