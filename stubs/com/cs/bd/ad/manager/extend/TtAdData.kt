// Stand-in for Pangle (TT) ad data as the ad SDK hands it over: feed views with dislike, banner, splash view,
// interstitial and video dialogs.
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTBannerAd

class TtAdData(context: Context, type: Int, style: Int, banner: Boolean, private val count: Int) : AdData(type, style) {
    private val ad: Any =
        if (banner) TTBannerAd(PlainAdViews.view(context, "TT banner", this, null)) else List(count) { "TT ad ${it + 1}" }

    /** The provider's ad object: a [TTBannerAd] for banners, else the feed ads. */
    fun b(): Any = ad

    fun h(): Int = count

    /** Shows ad [index]: into [container] as a feed view, or as an interstitial dialog without one. */
    fun m(activity: Activity, index: Int, container: NativeAdContainer?, dislike: TTAdDislike.DislikeInteractionCallback) {
        val onDislike = { dislike.onSelected(0, "dislike", false) }
        if (container == null) {
            PlainAdViews.dialog(activity, "TT ad", this, onDislike)
            return
        }
        container.addView(PlainAdViews.view(activity, "TT ad ${index + 1}", this, onDislike))
        if (index == 0) events?.onShown()
    }

    fun n(activity: Activity, listener: Any?) {
        PlainAdViews.video(activity, "TT reward video", this)
    }

    fun l(activity: Activity, listener: Any?) {
        PlainAdViews.video(activity, "TT full-screen video", this)
    }

    fun k(activity: Activity, container: NativeAdContainer, rendered: Boolean, expanded: Boolean, listener: Any?): View =
        PlainAdViews.splash(activity, "TT splash", this)

    /** The banner view for the [count]-th ad. */
    fun j(count: Int): View? = (ad as? TTBannerAd)?.getBannerView()?.also { events?.onShown() }
}
