/*
 * Robolectric drives BatteryMgr with ACTION_BATTERY_CHANGED broadcasts and checks its live data
 * and the texts of ExternalChargeActivity. A sticky broadcast sets the starting state. Then the
 * clock is moved on so that the charge time passes before the next broadcast, and the pop-up is
 * expected to follow each change of state. Charging, full and low each set their own title,
 * values, battery icon and action button. Clicks and countdowns end in a dispatch whose function
 * id is read through ExternalPopupTest's helper.
 */
package com.poc.secure.func.battery

import android.content.Intent
import android.os.BatteryManager as BM
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.poc.secure.func.external.ExternalChargeActivity
import com.poc.secure.func.external.ExternalPopupTest.Companion.dispatchedFunId
import com.poc.secure.func.external.ExternalPopupTest.Companion.idle
import com.poc.secure.func.external.useExternalConfig
import com.wifi.connectanytime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryMgrTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Scale 100 makes the level a percentage. A temperature of 356 tenths of a degree is 35.6,
     * which the pop-up shows as 35℃. plugged selects AC or 0 for unplugged.
     */
    private fun battery(level: Int, plugged: Boolean, status: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BM.EXTRA_LEVEL, level).putExtra(BM.EXTRA_SCALE, 100).putExtra(BM.EXTRA_TEMPERATURE, 356)
        .putExtra(BM.EXTRA_PLUGGED, if (plugged) BM.BATTERY_PLUGGED_AC else 0).putExtra(BM.EXTRA_STATUS, status)

    private fun text(activity: ExternalChargeActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    // The level animation may move the test clock on, so any remaining count of the 3 s passes.
    private fun assertCountdown(format: Int, shown: String) =
        assertTrue(shown, (1..3).any { app.getString(format, "$it") == shown })

    @Test
    fun batteryBroadcastsDriveStateLevelAndTheChargePopUp() {
        // A 3 s countdown and no close delay apply to every pop-up slot.
        useExternalConfig(countdownSeconds = 3, closeDelayMs = 0)
        // The expected title is the app name and the given string, joined by a hyphen.
        val title = { id: Int -> "${app.getString(R.string.app_name)}-${app.getString(id)}" }
        // Plugged in at 30%: charging (state 1); the sticky broadcast is read on first use.
        app.sendStickyBroadcast(battery(30, true, BM.BATTERY_STATUS_CHARGING))
        val mgr = BatteryMgr.getInstance()
        // The time of plugging in is kept, so that the clock can later be moved to exactly 90
        // minutes after it.
        val pluggedAt = SystemClock.elapsedRealtime()
        idle(0)
        // State 1 with 30% means charging was read from the sticky broadcast.
        assertEquals(listOf(1, 30), listOf(mgr.batteryStateLiveData.value, mgr.currentPowerLiveData.value))

        val controller = Robolectric.buildActivity(ExternalChargeActivity::class.java).setup()
        val charging = controller.get()
        idle(1000)
        assertEquals(title(R.string.battery_charge_protect), text(charging, R.id.tvTitle))
        assertEquals("35\u2103", text(charging, R.id.tvThirdValue))
        assertEquals("30%", text(charging, R.id.tvBatteryLevel))
        // At 30% the battery image is the one created from icon_external_battery40.
        assertEquals(R.drawable.icon_external_battery40,
            shadowOf(charging.findViewById<ImageView>(R.id.ivBattery).drawable).createdFromResId)
        assertCountdown(R.string.battery_charge_open_lightspeed, text(charging, R.id.tvAction))
        charging.findViewById<View>(R.id.tvAction).performClick()
        // Clicking the action while charging dispatches function id 2.
        assertEquals(2, dispatchedFunId())
        controller.pause().stop().destroy()

        // Full at 100%, 90 minutes after plugging in: 90 minutes, 70% filled (state 2, no countdown).
        idle(pluggedAt + 90 * 60_000L - SystemClock.elapsedRealtime())
        app.sendBroadcast(battery(100, true, BM.BATTERY_STATUS_FULL))
        val popUp = Robolectric.buildActivity(ExternalChargeActivity::class.java).setup().get()
        idle(1000)
        assertEquals(title(R.string.battery_charge_finish), text(popUp, R.id.tvTitle))
        assertEquals("90\u5206", text(popUp, R.id.tvFirstValue))
        assertEquals("70%", text(popUp, R.id.tvSecondValue))
        assertEquals("100%", text(popUp, R.id.tvBatteryLevel))
        // A full battery shows no action button, so there is no countdown to dispatch.
        assertEquals(View.GONE, popUp.findViewById<View>(R.id.tvAction).visibility)

        // Unplugged and down to 15%: low (state 3); the same pop-up switches and counts down to 3.
        app.sendBroadcast(battery(15, false, BM.BATTERY_STATUS_DISCHARGING))
        idle(1000)
        assertEquals(title(R.string.battery_charge_low_tips), text(popUp, R.id.tvTitle))
        assertEquals("15%", text(popUp, R.id.tvBatteryLevel))
        assertCountdown(R.string.battery_charge_clean_apps_with_countdown, text(popUp, R.id.tvAction))
        // The 1000 ms above and these 2200 ms add up to more than the 3 s countdown, which then
        // dispatches id 3 and finishes the pop-up.
        idle(2200)
        assertEquals(3, dispatchedFunId())
        assertTrue(popUp.isFinishing)
    }
}
