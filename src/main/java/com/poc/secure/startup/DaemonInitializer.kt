package com.poc.secure.startup

import android.app.Application
import com.cs.bd.daemon.k.a
import com.poc.secure.statistics.Seq103Statistic

object DaemonInitializer {

    /**
     * Fields are forwarded one to one; field d is not sent.
     */
    private fun sendDaemonEvent(event: a.b_2) {
        Seq103Statistic.uploadWithDefaults(
            sessionId = event.a,
            eventId = event.b,
            versionCode = event.c,
            exception = event.e,
            adData = event.f,
            extra = event.g,
            extraEx = event.h,
            extraContent = event.i,
            timeStamp = event.j
        )
    }

    fun init(app: Application) {
        // r(app) runs before the settings and listener, and w(app) runs last after everything is
        // configured.
        com.cs.bd.daemon.a.o().apply {
            r(app)
            m().k(false).l(true)
            m().m { sendDaemonEvent(it) }
            w(app)
        }
    }
}
