/*
 * Configures the statistics library once with its host, an activity list, a crash handler and two
 * settings. It then flushes `Seq103Statistic`, and `isInitialized` reports whether this has
 * happened.
 */
package com.poc.secure.startup

import android.content.Context
import com.poc.secure.AppContext
import com.poc.secure.MainActivity
import com.poc.secure.crash.CrashReporter
import com.poc.secure.statistics.Seq103Statistic
import com.poc.secure.utils.AppUtils
import com.wifi.connectanytime.R

object StatisticsInitializer {
    private var initialized = false

    /**
     * Repeated calls return at once. The flag is set before `flush` runs, so `isInitialized`
     * already returns true during the flush.
     */
    fun init(context: Context) {
        if (initialized) return

        d.d.b.f_2.W0(
            context.packageName,
            AppUtils.getChannel(context),
            arrayOf(context.resources.getString(R.string.statistics_host)),
            null
        )
        d.d.b.f_2.B0(
            AppContext.getApplication(),
            arrayOf<Class<*>>(MainActivity::class.java),
            "",
            false
        )
        // Every value this callback receives is passed to `CrashReporter.report`.
        d.d.b.f_2.o1 { CrashReporter.report(it) }
        d.d.b.f_2.L0(context).apply {
            C0(false)
            r1(true)
        }
        initialized = true
        Seq103Statistic.flush()
    }

    fun isInitialized(): Boolean = initialized
}
