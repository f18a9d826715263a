/*
 * Used by the TT banner path when b() is not a TTBannerAd; a selection calls
 * params.dislikeListener if set, and show and cancel are ignored.
 */
package com.cs.bd.ad.manager.extend

import com.bytedance.sdk.openadsdk.TTAdDislike

class TtFeedDislikeListener(private val params: AdShowParams):
    TTAdDislike.DislikeInteractionCallback {
    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        params.dislikeListener?.onDislikeClicked()
    }

    override fun onCancel() {

    }

    override fun onShow() {

    }
}
