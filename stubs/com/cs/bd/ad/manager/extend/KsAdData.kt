// Stand-in for Kuaishou ad data as the ad SDK hands it over: feed views, splash view and video dialogs.
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View

class KsAdData(type: Int, style: Int, private val count: Int) : AdData(type, style) {

    fun h(): Int = count

    fun k(activity: Activity, index: Int, container: NativeAdContainer) {
        container.addView(PlainAdViews.view(activity, "KS ad ${index + 1}", this, null))
        if (index == 0) events?.onShown()
    }

    fun l(activity: Activity) {
        PlainAdViews.video(activity, "KS reward video", this)
    }

    fun i(activity: Activity): View = PlainAdViews.splash(activity, "KS splash", this)

    fun j(activity: Activity) {
        PlainAdViews.video(activity, "KS full-screen video", this)
    }
}
