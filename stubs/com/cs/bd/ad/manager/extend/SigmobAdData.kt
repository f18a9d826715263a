// Stand-in for Sigmob ad data as the ad SDK hands it over: splash view, interstitial and video dialogs.
package com.cs.bd.ad.manager.extend

import android.app.Activity

class SigmobAdData(type: Int, style: Int) : AdData(type, style) {

    fun h(activity: Activity) {
        PlainAdViews.video(activity, "Sigmob ad", this)
    }

    fun i(activity: Activity) {
        PlainAdViews.video(activity, "Sigmob reward video", this)
    }

    fun j(container: NativeAdContainer) {
        PlainAdViews.fill(container, PlainAdViews.splash(container.context, "Sigmob splash", this))
    }
}
