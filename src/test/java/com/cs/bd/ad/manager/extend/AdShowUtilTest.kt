/*
 * Robolectric tests of AdShowUtil's branching on provider and style. Each case builds a
 * NativeAdContainer in a live activity, shows one AdData through AdShowParams, and checks how many
 * child views the container got. Other cases check a dislike counter, a second container or the
 * latest dialog. Style and provider pairs that AdShowUtil has no branch for must throw
 * IllegalStateException.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdShowUtilTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * buildAttributeSet supplies an empty attribute set for the container's two-argument
     * constructor.
     */
    private fun container() = NativeAdContainer(activity, Robolectric.buildAttributeSet().build())

    /**
     * The listener increments slot 0 of disliked. The default is a fresh array, so a caller that
     * passes none ignores dislike clicks.
     */
    private fun show(data: AdData, disliked: IntArray = IntArray(1)): NativeAdContainer {
        val container = container()
        AdShowUtil.showAd(AdShowParams(activity, data, container).apply {
            dislikeListener = object : DislikeListener {
                override fun onDislikeClicked() {
                    disliked[0]++
                }
            }
        })
        return container
    }

    @Test
    fun eachProviderShowsItsStylesWhereItsBranchSays() {
        // Feeds (TT, KS) fill only the main container when there is no second one; TT and MSDK report dislikes.
        val disliked = IntArray(1)
        val ttFeed = show(TtAdData(activity, 1, AdStyle.NATIVE, false, 2), disliked)
        assertEquals(View.VISIBLE, ttFeed.visibility)
        assertEquals(1, ttFeed.childCount)
        // The dislike control is looked up by its "ad_dislike" tag, so this lookup depends on that
        // tag string.
        ttFeed.findViewWithTag<View>("ad_dislike").performClick()
        val mFeed = show(MAdData(activity, 1, AdStyle.NATIVE), disliked)
        mFeed.findViewWithTag<View>("ad_dislike").performClick()
        // 2 is one click on the TtAdData feed plus one on the MAdData feed. Both share the same
        // counter array.
        assertEquals(2, disliked[0])
        assertEquals(1, show(KsAdData(1, AdStyle.NATIVE, 1)).childCount)
        // Given a second container, a feed of two fills it with the second ad.
        val alt = container()
        AdShowUtil.showAd(AdShowParams(activity, TtAdData(activity, 1, AdStyle.NATIVE, false, 2), container()).apply { altContainer = alt })
        assertEquals(1, alt.childCount)

        // Banners and GDT's express styles replace the container's content with one view.
        assertEquals(1, show(TtAdData(activity, 1, AdStyle.BANNER, true, 1)).childCount)
        assertEquals(1, show(MAdData(activity, 1, AdStyle.BANNER)).childCount)
        assertEquals(1, show(GdtAdData(activity, 1, AdStyle.NATIVE, 2)).childCount)
        // Style 6 has no AdStyle name here. GdtAdData accepts it, while TtAdData and MAdData with
        // style 6 throw in the second test.
        assertEquals(1, show(GdtAdData(activity, 1, 6, 1)).childCount)

        // Splash goes into the container; Sigmob's interstitial opens a dialog.
        assertEquals(1, show(TtAdData(activity, 69, AdStyle.SPLASH, false, 1)).childCount)
        assertEquals(1, show(SigmobAdData(1, AdStyle.SPLASH)).childCount)
        AdShowUtil.showAd(AdShowParams(activity, SigmobAdData(1, AdStyle.INTERSTITIAL), null))
        // No container is passed, so the showing dialog is the only visible result checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun unsupportedStylesAndUnknownProvidersThrow() {
        // The anonymous AdData subclass matches none of the provider classes AdShowUtil branches
        // on.
        val unsupported = listOf<AdData>(
            TtAdData(activity, 1, 6, false, 1),
            MAdData(activity, 1, 6),
            GdtAdData(activity, 1, AdStyle.BANNER, 1),
            object : AdData(1, AdStyle.NATIVE) {}
        )
        for (data in unsupported) {
            try {
                show(data)
                // AssertionError is not an IllegalStateException, so it escapes the catch and
                // fails the test. Any other exception type fails it too.
                throw AssertionError("no exception for $data")
            } catch (expected: IllegalStateException) {
            }
        }
    }
}
