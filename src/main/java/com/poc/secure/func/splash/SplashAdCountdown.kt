/*
 * Runs the splash ad's countdown. Each run cancels any timer already stored on the SplashAdLayer
 * and starts a new one. The new timer counts five seconds in one-second ticks and writes the
 * remaining seconds into the layer's adCountDown label. When it ends, it hides the ad and sets
 * SplashFragment's ready LiveData to true. The timer lives in the layer's countDownTimer field, so
 * a later run can cancel it.
 */
package com.poc.secure.func.splash

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.poc.secure.ad.TimeTask
import com.wifi.connectanytime.R

internal class SplashAdCountdown(private val splashAdLayer: SplashAdLayer) : TimeTask {
    override fun run() {
        // Clearing the old timer first keeps a single countdown writing to the label and firing
        // onFinish.
        if (splashAdLayer.countDownTimer != null) {
            splashAdLayer.countDownTimer?.cancel()
            splashAdLayer.countDownTimer = null
        }
        splashAdLayer.countDownTimer =
            object :  CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    splashAdLayer.findViewById<TextView>(R.id.adCountDown)
                        .visibility = View.VISIBLE
                    // Rounds remaining time up to whole seconds: 4990 ms shows 5, 990 ms shows 1.
                    val second: Int = (millisUntilFinished / 1000).toInt() + 1
                    splashAdLayer.findViewById<TextView>(R.id.adCountDown)
                        .text = splashAdLayer.context.getString(R.string.ad_count_down, second)
                }

                override fun onFinish() {
                    // Dismisses the ad, then ends the splash: SplashFragment observes this and navigates home.
                    splashAdLayer.hideAd(false)
                    com.poc.secure.AdEventBus.setValue(
                        com.poc.secure.func.splash.SplashFragment.getReadyLiveData(),
                        true
                    )
                }
            }
        splashAdLayer.countDownTimer?.start()
    }
}
