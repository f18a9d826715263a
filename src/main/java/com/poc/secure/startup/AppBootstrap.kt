/*
 * Runs app-wide startup once: `start` initializes statistics, buy channel, push, ads, daemon and
 * startup tasks in that order. The flag is set only after every step returns, so an exception
 * leaves it unset and a later call starts over from statistics.
 */
package com.poc.secure.startup

import android.content.Context
import com.poc.secure.AppContext
import com.poc.secure.jpush.JPushManager
import com.poc.secure.persistence.PersistenceHub

object AppBootstrap {
    private var initialized = false

    /**
     * True only while `start` has not completed and the stored agreement flag is set; after
     * `start` it always returns false.
     */
    fun isAgreed(): Boolean = !initialized && PersistenceHub.getInstance().get("KEY_USER_AGREED", false)

    fun start(context: Context) {
        if (initialized) return
        StatisticsInitializer.init(context)
        BuyChannelManager.init(context)
        JPushManager.init(context)
        AdSdkInitializer.init(context)
        DaemonInitializer.init(AppContext.getApplication())
        StartupTasks.init(context)
        initialized = true
    }
}
