// Stand-in for GDT ad data as the ad SDK hands it over: express views, splash, interstitial and video dialogs.
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.content.Context
import android.view.View
import com.qq.e.ads.nativ.NativeExpressADView

class GdtAdData(private val context: Context, type: Int, style: Int, count: Int) : AdData(type, style) {
    private val views = List(count) { NativeExpressADView(context, "GDT ad ${it + 1}", this) }

    fun i(): List<NativeExpressADView> = views

    fun l(activity: Activity) {
        PlainAdViews.dialog(activity, "GDT ad", this)
    }

    fun m(activity: Activity) {
        PlainAdViews.video(activity, "GDT reward video", this)
    }

    fun h(container: NativeAdContainer) {
        PlainAdViews.fill(container, PlainAdViews.splash(container.context, "GDT splash", this))
    }

    fun j(): View = PlainAdViews.view(context, "GDT ad", this, null).also { events?.onShown() }

    fun k(activity: Activity) {
        PlainAdViews.video(activity, "GDT full-screen video", this)
    }
}
