/*
 * Robolectric tests start MainActivity with ads on and a chosen splash module id, then follow the
 * splash ad layer and navigation as the clock is moved. setUp gives the app an empty Wi-Fi scan,
 * the listed permissions and a stored user agreement, and it resets the static
 * SplashAdLayer.isShowing flag. startApp parses configs 931 and 952 and only then builds the
 * activity, so the config is already there when the splash runs. The tests check the countdown,
 * the close text and the skip button. Each must clear the ad, and the splash must end at
 * mainFragment, while an activity that was left must not affect a later start.
 */
package com.poc.secure.ad

import android.Manifest.permission
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.cs.bd.ad.manager.extend.AdStyle
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.secure.MainActivity
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.func.splash.SplashAdLayer
import com.poc.secure.func.splash.SplashFragment
import com.poc.secure.persistence.PersistenceHub
import com.wifi.connectanytime.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

// Own sandbox: splash ad layers of activities other test classes leave open observe the same splash event.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.poc.secure.func.splash"])
class SplashAdTest {
    /**
     * This holds the activity that is currently running, so that tearDown can destroy it. A test
     * that destroys it itself sets this to null.
     */
    private var started: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // An empty scan list gives the app's Wi-Fi code a known state to start from.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(emptyList())
        shadowOf(app).grantPermissions(
            permission.READ_PHONE_STATE, permission.WRITE_EXTERNAL_STORAGE,
            permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION
        )
        PersistenceHub.getStore().put("KEY_USER_AGREED", true).commit()
        // isShowing is static and outlives a test, so it is reset to keep a value left by an
        // earlier test out of the next one.
        SplashAdLayer.isShowing = false
    }

    @After
    fun tearDown() {
        // The safe call skips tests that already destroyed their activity and cleared started.
        started?.destroy()
    }

    /**
     * Unlike idle(), idleFor moves the main looper's clock on by the given time, which fires the
     * countdowns and delayed tasks.
     */
    private fun idle(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** Ads on (931), splash module id [moduleId] (952, id 4); then the app starts. */
    private fun startApp(moduleId: Int): MainActivity {
        // An oppo value of 0 turns ads on.
        ABTestManager.getConfigBean(931).parse(JSONObject("""{"infos":{"cfgs":[{"oppo":0}]}}"""))
        // Only slot 4 is set, so this module id drives the splash alone.
        ABTestManager.getConfigBean(952).parse(JSONObject("""{"infos":{"cfgs":[{"ad_keyword":"","true_module_id_4":$moduleId}]}}"""))
        started = Robolectric.buildActivity(MainActivity::class.java).setup()
        // idle(Duration.ZERO) runs the work posted during setup without moving the clock, so the
        // ad is in place when startApp returns.
        return started!!.get().also { idle(Duration.ZERO) }
    }

    /**
     * This returns null when the nav controller has no current destination.
     */
    private fun MainActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    @Test
    fun type69SplashAdShowsAndItsCountdownEndBringsHome() {
        // The ad backend's setup (stubs/ad_modules.txt) serves AdKeywordConfig's default splash id as a TT splash of type 69.
        val activity = startApp(10851)
        val container = activity.findViewById<NativeAdContainer>(R.id.adContainer)
        // A single child in the container means that the splash ad view was added.
        assertEquals(1, container.childCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adCountDown).visibility)
        assertEquals(R.id.splashFragment, activity.destination())

        // Showing the ad holds off the splash timeout; the 5 s countdown ends the splash.
        idle(Duration.ofMillis(5100))
        assertEquals(R.id.mainFragment, activity.destination())
        // The countdown's end also takes the ad away.
        assertEquals(0, container.childCount)
        assertFalse(SplashAdLayer.isShowing)
    }

    @Test
    fun closeTextTakesTheAdAway_andLeavingEndsItsCountdown() {
        val activity = startApp(10851)
        // Clicking closeText hides the layer at once, but the countdown below still ends the
        // splash.
        activity.findViewById<View>(R.id.closeText).performClick()
        assertFalse(SplashAdLayer.isShowing)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.splashAdLayer).visibility)
        // 5100 ms passes the 5 s countdown, which then sends the splash to mainFragment.
        idle(Duration.ofMillis(5100))
        assertEquals(R.id.mainFragment, activity.destination())

        // Leaving during the countdown: the next start is not sent home by the old countdown.
        started!!.pause().stop().destroy()
        startApp(10851)
        // This second start is also left before its countdown ends.
        started!!.pause().stop().destroy()
        // started is cleared so that tearDown does not destroy the same activity a second time.
        started = null
        idle(Duration.ofMillis(5100))
        // After the time of a full countdown, neither finished activity may have set the ready
        // flag or left the ad marked as showing.
        assertFalse(SplashFragment.getReadyLiveData().value == true)
        assertFalse(SplashAdLayer.isShowing)
    }

    @Test
    fun closingTheSplashAdClearsItAndBringsHome() {
        d.d.a.b.a.m(802, d.d.a.b.a.PROVIDER_KS, AdStyle.SPLASH, 1)
        val activity = startApp(802)
        val container = activity.findViewById<NativeAdContainer>(R.id.adContainer)
        // For module 802 the countdown view stays gone, unlike with 10851 above.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adCountDown).visibility)

        // The skip view is found by its tag, and clicking it must remove the ad and end the
        // splash.
        container.findViewWithTag<View>("ad_skip").performClick()
        // idle(Duration.ZERO) runs the work that the click posted before the checks.
        idle(Duration.ZERO)
        assertEquals(0, container.childCount)
        assertEquals(R.id.mainFragment, activity.destination())
    }
}
