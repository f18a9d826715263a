/*
 * Robolectric tests launch the external pop-up activities and check their texts, their
 * config-driven countdown and close button, and the dispatch intent that each one sends when it is
 * done. The tests serve config 1149 through useExternalConfig, launch the activities and move the
 * main looper clock with idle(ms). They read each started intent with dispatchedFunId. The
 * companion's idle and dispatchedFunId are also used by BatteryMgrTest and ExternalWifiMgrTest.
 */
package com.poc.secure.func.external

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.wifi.connectanytime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExternalPopupTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each launch idles for 0 ms, so the work posted while the activity is created runs before the
     * assertions.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle(0) }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun popUpsShowTextsCountDownFromConfigAndDispatchTheirFunction() {
        useExternalConfig(countdownSeconds = 3, closeDelayMs = 1500)
        val appName = app.getString(R.string.app_name)
        // The Wi-Fi count is set before the launch, so the pop-up shows 7 when it is created.
        ExternalWifiMgr.instance.getWifiCount().value = 7
        val wifi = launch(ExternalWifiActivity::class.java, Intent(app, ExternalWifiActivity::class.java).putExtra("WIFI_NAME", "HomeNet"))
        assertEquals("$appName-WIFI检测", text(wifi, R.id.tvTitle))
        assertEquals("HomeNet", text(wifi, R.id.tvWifiName))
        assertTrue(text(wifi, R.id.tvExpectedSpeed).isNotEmpty())
        assertEquals("7", text(wifi, R.id.tvWifiCount))
        val endCall = launch(ExternalEndCallActivity::class.java)
        assertEquals("$appName-通话助手", text(endCall, R.id.tvTitle))
        // The highlighted part is exactly the generated size ("<n>KB").
        val size = endCall.findViewById<TextView>(R.id.tvCacheSize).text as Spanned
        val span = size.getSpans(0, size.length, ForegroundColorSpan::class.java).single()
        // Exactly one ForegroundColorSpan is expected, and the text it covers must be digits
        // followed by "KB".
        assertTrue(size.subSequence(size.getSpanStart(span), size.getSpanEnd(span)).matches(Regex("\\d+KB")))
        val wechat = launch(ExternalWechatCleanActivity::class.java)

        val cases = listOf(
            Triple(wifi, R.id.tvSpeedup, R.string.wifi_speedup_open),
            Triple(endCall, R.id.tvCallClean, R.string.clean_now_with_countdown),
            Triple(wechat, R.id.tvWechatClean, R.string.clean_now_with_countdown)
        )
        // Every button starts with the configured 3 seconds.
        cases.forEach { (activity, button, format) -> assertEquals(app.getString(format, "3"), text(activity, button)) }
        // After 1 s every countdown shows 2, and the close icons stay hidden because the 1500 ms
        // delay has not passed.
        idle(1000)
        for ((activity, button, format) in cases) {
            assertEquals(app.getString(format, "2"), text(activity, button))
            assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ivClose).visibility)
            // A back press while the close icon is hidden must not finish the activity.
            activity.onBackPressed()
            assertFalse(activity.isFinishing)
        }
        // 1000 ms and 500 ms make up the 1500 ms close delay, so every close icon is now visible.
        idle(500)
        cases.forEach { assertEquals(View.VISIBLE, it.first.findViewById<View>(R.id.ivClose).visibility) }
        assertNull(shadowOf(app).nextStartedActivity)
        // 1000, 500 and 1700 ms make 3200 ms, which is past the 3 s countdown, so all three
        // pop-ups dispatch.
        idle(1700)
        // Latest first: Wi-Fi 0, end call 1, WeChat 4 were dispatched in that order.
        assertEquals(listOf(4, 1, 0), cases.map { dispatchedFunId() })
        cases.forEach { assertTrue(it.first.isFinishing) }
    }

    @Test
    fun buttonsAndAMissingCountdownDispatchAtOnce() {
        // A 30 s countdown cannot run out during the test, so each dispatch comes from the click
        // alone.
        useExternalConfig(countdownSeconds = 30, closeDelayMs = 0)
        listOf(
            Triple(ExternalWifiActivity::class.java, R.id.tvSpeedup, 0),
            Triple(ExternalEndCallActivity::class.java, R.id.tvCallClean, 1),
            Triple(ExternalWechatCleanActivity::class.java, R.id.tvWechatClean, 4),
            Triple(ExternalTestActivity::class.java, R.id.toGarbage, 1),
            Triple(ExternalTestActivity::class.java, R.id.toWifi, 0)
        ).forEach { (cls, button, funId) ->
            val activity = launch(cls)
            activity.findViewById<View>(button).performClick()
            assertEquals(funId, dispatchedFunId())
            assertTrue(activity.isFinishing)
        }
        // Without a configured countdown a pop-up dispatches at once.
        useExternalConfig(countdownSeconds = 0, closeDelayMs = 0)
        // A countdown of 0 dispatches during launch, without any click.
        launch(ExternalWechatCleanActivity::class.java)
        assertEquals(4, dispatchedFunId())
    }

    companion object {
        /**
         * This idles the main looper and moves its clock on by ms milliseconds.
         */
        fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        /** Next started intent must be the dispatch that MainActivity receives; returns its function id. */
        fun dispatchedFunId(): Int {
            val app = RuntimeEnvironment.getApplication()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals("com.wifi.connectanytime.action.DISPATCH", intent.action)
            val target = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            assertEquals("com.poc.secure.MainActivity", target?.activityInfo?.name)
            return intent.getIntExtra("key_fun_id", -1)
        }
    }
}
