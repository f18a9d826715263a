// Stand-in for Pangle's banner ad: holds the plain banner view it shows.
package com.bytedance.sdk.openadsdk

import android.view.View

class TTBannerAd(private val view: View) {
    fun getBannerView(): View = view
}
