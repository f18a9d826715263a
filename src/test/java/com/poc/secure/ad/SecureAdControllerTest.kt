/*
 * Robolectric tests run SecureAdController and WifiTestFinishFragment against configs 931 and 952,
 * which are parsed locally, and check what ends up in AdManager and on screen. Each test serves
 * the configs first and then triggers loading. It then calls idle so that the work posted to the
 * main looper runs before the assertions. The ad SDK and a themed FragmentActivity are set up
 * again before every test. One test follows the finish screen from its interstitial and native ad
 * to the dislike button. The other checks that a preload keeps an ad already held, and that with
 * the switch off nothing loads.
 */
package com.poc.secure.ad

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cs.bd.ad.manager.extend.AdManager
import com.cs.bd.ad.manager.extend.AdStyle
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.func.wifi.WifiTestFinishFragment
import com.poc.secure.startup.AdSdkInitializer
import com.wifi.connectanytime.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SecureAdControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // Robolectric gives each test a fresh application, so the ad SDK is initialised again here
        // for every test.
        AdSdkInitializer.init(app)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the activity before setup() runs onCreate, so views inflated later
        // resolve the app's theme attributes.
        controller.get().setTheme(R.style.AppTheme)
        activity = controller.setup().get()
    }

    /** Config 931 (ad switch) and 952 (module ids 1..4) as the A/B server would serve them. */
    private fun serveConfigs(adsOn: Boolean, interstitial: Int, preload: Int, infoFlow: Int) {
        // The oppo field is inverted: adsOn writes 0 and ads off writes 1.
        ABTestManager.getConfigBean(931).parse(JSONObject("""{"infos":{"cfgs":[{"oppo":${if (adsOn) 0 else 1}}]}}"""))
        // Only slots 1 to 3 are filled here, so the splash slot 4 is not part of this config.
        ABTestManager.getConfigBean(952).parse(JSONObject(
            """{"infos":{"cfgs":[{"ad_keyword":"","true_module_id_1":$interstitial,"true_module_id_2":$preload,"true_module_id_3":$infoFlow}]}}"""
        ))
    }

    /**
     * idle() runs only the tasks already due and does not move the clock, so no timeouts fire.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun finishScreenShowsInterstitialAndNativeAdAndDislikeHidesIt() {
        // Slot ids are chosen per test so that ads held in AdManager by one test cannot match
        // another test's ids.
        serveConfigs(true, 701, 702, 703)
        d.d.a.b.a.m(701, d.d.a.b.a.PROVIDER_GDT, AdStyle.INTERSTITIAL, 1)
        d.d.a.b.a.m(703, d.d.a.b.a.PROVIDER_TT, AdStyle.NATIVE, 1)

        // commitNow adds the fragment at once, so its view exists before idle runs the loads it
        // posts.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, WifiTestFinishFragment()).commitNow()
        idle()

        // The interstitial comes up as a dialog, so the latest dialog must still be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val container = activity.findViewById<NativeAdContainer>(R.id.bottom_ad_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
        // A background on the container, together with one child, shows that the native ad was put
        // into it.
        assertNotNull(container.background)

        // The dislike view is found by its tag, and clicking it must both hide the container and
        // remove the ad view.
        container.findViewWithTag<View>("ad_dislike").performClick()
        assertEquals(View.GONE, container.visibility)
        assertEquals(0, container.childCount)
    }

    @Test
    fun preloadSkipsHeldAdAndSwitchOffLoadsNothing() {
        serveConfigs(true, 711, 712, 713)
        d.d.a.b.a.m(712, d.d.a.b.a.PROVIDER_MSDK, AdStyle.FULL_SCREEN_VIDEO, 1)
        SecureAdController.preloadInterstitialById(activity)
        idle()
        // The preload slot 712 now holds an ad bean at index 0, which is kept to compare against
        // after a second preload.
        val held = AdManager.getInstance().getAdBean(712, 0)
        assertNotNull(held)
        SecureAdController.preloadInterstitialById(activity)
        idle()
        // A second preload while an ad is held must leave the same instance, not replace it.
        assertSame(held, AdManager.getInstance().getAdBean(712, 0))

        // The oppo value 1 turns ads off, and the new ids keep this part apart from the ads held
        // above.
        serveConfigs(false, 721, 722, 723)
        d.d.a.b.a.m(723, d.d.a.b.a.PROVIDER_KS, AdStyle.NATIVE, 1)
        SecureAdController.preloadInfoFlow(activity)
        // No idle is needed here: with ads off, preloadInfoFlow must not even start a load for
        // 723.
        assertFalse(AdManager.getInstance().hasAd(723))
        var failed = 0
        SecureAdController.showNativeAd(
            activity, activity, container = NativeAdContainer(activity, Robolectric.buildAttributeSet().build()),
            loadCallback = object : AdLoadCallback {
                // Any success fails the test, because nothing may load while the switch is off.
                override fun onSuccess() = throw AssertionError("ads are off")
                override fun onFailure() {
                    failed++
                }
            })
        idle()
        // The failure callback must run exactly once, after the posted work has been run.
        assertEquals(1, failed)
    }
}
