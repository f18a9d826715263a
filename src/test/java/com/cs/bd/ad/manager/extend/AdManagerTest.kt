/*
 * Robolectric tests of AdManager's module cache. Two requests for one module share one loaded
 * AdBean until it is shown. A request whose lifecycle owner is destroyed before the main looper
 * runs gets no callback, but its ad stays cached until the test clock passes its expiry.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.poc.secure.ad.PreloadAd
import com.poc.secure.startup.AdSdkInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

// AdBean's expiry reads System.currentTimeMillis(); instrumenting the package lets the test clock drive it.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cs.bd.ad.manager.extend"])
class AdManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AdManager.getInstance()

    /**
     * Starts in RESUMED, so requests bound to it count as live until a test moves the registry to
     * DESTROYED.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Before
    fun setUp() {
        AdSdkInitializer.init(app)
    }

    @Test
    fun oneLoadPerModuleServesEveryRequestUntilShown() {
        d.d.a.b.a.m(501, d.d.a.b.a.PROVIDER_TT, AdStyle.INTERSTITIAL, 1)
        val owner = Owner()
        val got = ArrayList<AdBean?>()
        repeat(2) {
            manager.bind(owner).request(PreloadAd(app, 501, false)) { id, ok ->
                got += if (ok) manager.getAdBean(id, 0) else null
            }
        }
        // Checked before the main looper is idled, so the module already holds an ad before any
        // callback is delivered.
        assertTrue(manager.hasAd(501))
        ShadowLooper.idleMainLooper()

        assertEquals(2, got.size)
        assertNotNull(got[0])
        // Both callbacks returned the same bean, so the second request was served from the first
        // request's load.
        assertSame(got[0], got[1])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdShowUtil.showAd(AdShowParams(activity, got[0]!!.adData!!, null))
        // After showing, the bean is marked shown and the module no longer serves it, so both
        // getAdBean and hasAd report nothing.
        assertTrue(got[0]!!.shown)
        assertNull(manager.getAdBean(501, 0))
        assertFalse(manager.hasAd(501))
    }

    @Test
    fun destroyedOwnerGetsNoCallbackAndExpiredAdIsNotServed() {
        d.d.a.b.a.m(502, d.d.a.b.a.PROVIDER_KS, AdStyle.NATIVE, 2)
        val owner = Owner()
        var called = false
        manager.bind(owner).request(PreloadAd(app, 502, false)) { _, _ -> called = true }
        // Destroyed before the looper runs, so the callback posted for this request finds its
        // owner gone.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        ShadowLooper.idleMainLooper()

        assertFalse(called)
        assertNotNull(manager.getAdBean(502, 0))

        // One hour of main-looper time passes the ad's expiry, after which the cached bean is
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        assertNull(manager.getAdBean(502, 0))
        assertFalse(manager.hasAd(502))
    }
}
