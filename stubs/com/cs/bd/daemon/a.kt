// Stand-in for the outside keep-alive (daemon) SDK's entry class (obfuscated com.cs.bd.daemon.a):
// set up with the application, then started; while started it watches for the device waking
// (screen on) and reports each wake to the registered listener when reporting is on.
package com.cs.bd.daemon

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class a private constructor() {

    /** Settings: k = debug logging, l = event reporting, m = event listener. */
    class c_2 {
        internal var debug = false
        internal var reportEvents = false
        internal var listener: ((com.cs.bd.daemon.k.a.b_2) -> Unit)? = null

        fun k(debug: Boolean): c_2 {
            this.debug = debug
            return this
        }

        fun l(reportEvents: Boolean): c_2 {
            this.reportEvents = reportEvents
            return this
        }

        fun m(listener: (com.cs.bd.daemon.k.a.b_2) -> Unit): c_2 {
            this.listener = listener
            return this
        }
    }

    private val settings = c_2()
    private var application: Application? = null
    private var started = false

    /** Binds the SDK to the application. */
    fun r(app: Application) {
        application = app
    }

    fun m(): c_2 = settings

    /** Starts watching; a second call does nothing. */
    fun w(app: Application) {
        if (started) return
        started = true
        application = app
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (settings.debug) Log.d(TAG, "wake: ${intent.action}")
                if (settings.reportEvents) {
                    settings.listener?.invoke(
                        com.cs.bd.daemon.k.a.b_2(
                            STAT_ID, "", "daemon_wake", 1, intent.action ?: "", "", "", "", "",
                            System.currentTimeMillis().toString()
                        )
                    )
                }
            }
        }, IntentFilter(Intent.ACTION_SCREEN_ON))
    }

    companion object {
        private const val TAG = "daemon"
        /** Statistic record id of the daemon's own events. */
        private const val STAT_ID = 1
        private val instance = a()

        @JvmStatic
        fun o(): a = instance
    }
}
