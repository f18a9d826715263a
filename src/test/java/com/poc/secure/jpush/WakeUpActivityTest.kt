/*
 * Checks that each of five wake-up activities sends two statistics records and posts a WAKE_UP
 * event, using a local collector server, and that the wake broadcast reaches a registered
 * receiver, which logs the wake type.
 */
package com.poc.secure.jpush

import android.content.Intent
import localserver.StatisticsCollectorServer
import com.poc.secure.startup.StatisticsInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WakeUpActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun eachWakeUpActivityReportsStartAndPullUpAndPostsTheTag() {
        // The collector runs before statistics start, so no record is missed; finally stops it
        // even when an assertion fails.
        val server = StatisticsCollectorServer().start()
        try {
            StatisticsInitializer.init(app)
            listOf(WakeUpActivity1::class.java, WakeUpActivity2::class.java, WakeUpActivity3::class.java,
                WakeUpActivity4::class.java, WakeUpActivity5::class.java).forEach { Robolectric.buildActivity(it).setup() }
            val deadline = System.currentTimeMillis() + 10_000
            // Waits up to 10 s for 10 records, two for each of the five activities.
            while (server.received.size < 10 && System.currentTimeMillis() < deadline) Thread.sleep(20)
            // The third "||" field is the operation code.
            val codes = server.received.map { it.data.split("||")[2] }
            assertEquals(5, codes.count { it == "jiguang_start" })
            assertEquals(5, codes.count { it == "jiguang_pullup" })
            assertEquals(5, ShadowLog.getLogsForTag("EventBus").count { it.msg.contains("WAKE_UP") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun wakeUpReceiverIsRegisteredAndLogsTheWakeType() {
        // Sent to the application, so only a receiver registered for this action gets it.
        app.sendBroadcast(Intent("cn.jpush.android.intent.WakedReceiver").putExtra("wake_type", 2))
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowLog.getLogsForTag("wake_up").any { it.msg.endsWith("wakeType: 2") })
    }
}
