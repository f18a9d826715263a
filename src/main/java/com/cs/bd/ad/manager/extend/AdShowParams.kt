/*
 * Arguments for AdShowUtil.showAd: a fixed activity, ad and main container, plus options to set
 * before the call. altContainer takes later feed items, and dislikeListener receives dislike
 * selections.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity

class AdShowParams(val activity: Activity, val adData: AdData, val container: NativeAdContainer?) {
    var altContainer: NativeAdContainer? = null
    var count: Int = 0
    var rendered: Boolean = false
    var expanded: Boolean = false
    var dislikeListener: DislikeListener? = null
}
