// Stand-in for the ad library's context holder: keeps the application context the ad SDK was started with.
package lib.ads.core.sdk

import android.content.Context

object ContextHolder {
    private var appContext: Context? = null

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = appContext ?: throw IllegalStateException("ad SDK not started")
}
