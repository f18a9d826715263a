// Stand-in for GroMore (MSDK) ad data as the ad SDK hands it over: feed view with dislike, banner, splash,
// interstitial and video dialogs.
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.msdk.api.TTDislikeCallback

class MAdData(private val context: Context, type: Int, style: Int) : AdData(type, style) {

    fun k(activity: Activity) {
        PlainAdViews.dialog(activity, "MSDK ad", this)
    }

    fun l(activity: Activity, index: Int, container: NativeAdContainer, dislike: TTDislikeCallback) {
        PlainAdViews.fill(container, PlainAdViews.view(activity, "MSDK ad ${index + 1}", this) {
            dislike.onSelected(0, "dislike")
        })
        events?.onShown()
    }

    fun m(activity: Activity) {
        PlainAdViews.video(activity, "MSDK reward video", this)
    }

    fun h(container: NativeAdContainer) {
        PlainAdViews.fill(container, PlainAdViews.splash(container.context, "MSDK splash", this))
    }

    fun i(): View = PlainAdViews.view(context, "MSDK banner", this, null).also { events?.onShown() }

    fun j(activity: Activity) {
        PlainAdViews.video(activity, "MSDK full-screen video", this)
    }
}
