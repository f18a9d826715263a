/*
 * Starts the daemon library with the application and forwards each event it reports to
 * `Seq103Statistic.upload`, mapping the event fields to named arguments.
 */
package com.poc.secure.startup

import android.app.Application
import com.cs.bd.daemon.k.a
import com.poc.secure.statistics.Seq103Statistic

object DaemonInitializer {

    /**
     * Fields `a`, `b`, `c` and `e` to `j` are forwarded; field `d` is not.
     */
    private fun sendDaemonEvent(event: a.b_2) {
        Seq103Statistic.upload(
            statisticId = event.a,
            source = event.b,
            optionCode = event.c,
            extra1 = event.e,
            extra2 = event.f,
            extra3 = event.g,
            extra4 = event.h,
            extra5 = event.i,
            extra6 = event.j
        )
    }

    /**
     * `r(app)` comes first, then `m()` is configured and given the event callback, and `w(app)`
     * runs last, once the callback is in place.
     */
    fun init(app: Application) {
        com.cs.bd.daemon.a.o().apply {
            r(app)
            m().k(false).l(true)
            m().m { sendDaemonEvent(it) }
            w(app)
        }
    }
}
