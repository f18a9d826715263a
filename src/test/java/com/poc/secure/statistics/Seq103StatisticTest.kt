/*
 * Checks that statistics events uploaded before StatisticsInitializer.init are held back and then
 * sent to a local collector in order. Each line has ten "||"-separated fields, a funId of 103 and
 * an encrypted flag for each event.
 */
package com.poc.secure.statistics

import android.os.Looper
import com.poc.secure.startup.StatisticsInitializer
import localserver.StatisticsCollectorServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Seq103StatisticTest {
    private val collector = StatisticsCollectorServer().start()

    @After
    fun stop() = collector.stop()

    @Test
    fun eventsHeldBeforeInitAreSentInOrderToTheCollector() {
        // As before start-up (another test may have initialised statistics in this JVM).
        StatisticsInitializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .setBoolean(StatisticsInitializer, false)
        // A unique tag makes only this test's records match, whatever else the collector receives.
        val tag = "t${System.nanoTime()}"
        Seq103Statistic.upload(optionCode = "${tag}_a")
        Seq103Statistic.upload(optionCode = "${tag}_b", count = 2, extra2 = "x")
        Seq103Statistic.upload(optionCode = "${tag}_c", encrypted = true)
        // A call with a source but no optionCode is rejected and must not be queued.
        assertThrows(IllegalArgumentException::class.java) { Seq103Statistic.upload(source = "s") }
        Thread.sleep(200)
        // After 200 ms, nothing tagged has been sent before init.
        assertTrue(collector.received.none { it.data.contains(tag) })

        StatisticsInitializer.init(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 10_000
        while (collector.received.count { it.data.contains(tag) } < 3) {
            check(System.currentTimeMillis() < end) { "not sent: ${collector.received.map { it.data }}" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val lines = collector.received.filter { it.data.contains(tag) }
        // The fields are fixed in place: the code is third and the count fourth, defaulting to 1,
        // while extra2 is sixth, as in _b with count 2 and "x".
        assertEquals(
            listOf(
                listOf("103", "", "${tag}_a", "1", "", "", "", "", "", "").joinToString("||"),
                listOf("103", "", "${tag}_b", "2", "", "x", "", "", "", "").joinToString("||"),
                listOf("103", "", "${tag}_c", "1", "", "", "", "", "", "").joinToString("||")
            ),
            lines.map { it.data }
        )
        // Only the event uploaded with encrypted = true is marked encrypted.
        assertEquals(listOf(false, false, true), lines.map { it.encrypted })
        assertTrue(lines.all { it.funId == 103 })
    }
}
