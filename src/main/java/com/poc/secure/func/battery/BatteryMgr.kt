/*
 * Turns each battery broadcast into LiveData values: level in percent, a state code, temperature,
 * and, while plugged in, charging minutes and percent gained. The single instance registers its
 * receiver when first fetched and applies the sticky broadcast at once, so values exist before the
 * next change. plugTime and plugPower record when and at what level the charger was plugged in,
 * and are cleared on unplug.
 */
package com.poc.secure.func.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.poc.secure.AppContext

/**
 * Follows the system battery broadcast. State: 1 charging, 2 charged full, 3 low (at or below
 * [LOW_POWER] percent and not plugged in), 0 otherwise. Charging time (minutes) and charged
 * amount (percent) count from the moment the charger was plugged in.
 */
class BatteryMgr private constructor() {
    val currentPowerLiveData = MutableLiveData<Int>()
    val batteryStateLiveData = MutableLiveData<Int>()
    private val temperatureLiveData = MutableLiveData<Int>()
    val chargingTimeLiveData = MutableLiveData<Int>()
    val chargedAmountLiveData = MutableLiveData<Int>()

    /**
     * -1 means nothing has been published yet, so the first broadcast always publishes both level
     * and state.
     */
    private var lastPower = -1
    private var lastState = -1
    private var plugTime = -1L
    private var plugPower = 0

    fun getTemperatureLiveData() = temperatureLiveData

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onBatteryChanged(intent)
        }
    }

    private fun register() {
        val sticky = AppContext.getContext().applicationContext
            .registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        sticky?.let { onBatteryChanged(it) }
    }

    private fun onBatteryChanged(intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // A missing level or a zero scale gives no percent, so such a broadcast is ignored
        // entirely.
        if (level < 0 || scale <= 0) return
        // Integer division to percent: level 45 of scale 50 gives 90.
        val power = level * 100 / scale
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0

        temperatureLiveData.postValue(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0))
        if (plugged) {
            // Only the first plugged broadcast after an unplug sets the start, so later ones
            // measure from it.
            if (plugTime < 0) {
                plugTime = SystemClock.elapsedRealtime()
                plugPower = power
            }
            // Whole minutes, rounded down: 150000 ms since plugging in gives 2.
            chargingTimeLiveData.postValue(((SystemClock.elapsedRealtime() - plugTime) / 60000).toInt())
            // Clamped at 0, so a level that drops while plugged shows no negative gain.
            chargedAmountLiveData.postValue(maxOf(0, power - plugPower))
        } else {
            plugTime = -1L
        }

        val state = when {
            // Plugged is tested first, so a plugged battery at 10 percent is 1, not low. A level
            // of 100 counts as full even without the full status.
            plugged && (status == BatteryManager.BATTERY_STATUS_FULL || power >= 100) -> 2
            plugged -> 1
            power <= LOW_POWER -> 3
            else -> 0
        }
        // Only changes are published, so observers redraw once per new level or state.
        if (power != lastPower) {
            lastPower = power
            currentPowerLiveData.postValue(power)
        }
        if (state != lastState) {
            lastState = state
            batteryStateLiveData.postValue(state)
        }
    }

    companion object {
        const val LOW_POWER = 20
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BatteryMgr().apply { register() } }

        @JvmStatic
        fun getInstance(): BatteryMgr = sInstance
    }
}
