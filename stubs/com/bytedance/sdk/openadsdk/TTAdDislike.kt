// Stand-in for Pangle's dislike interface: the callback a feed or interstitial ad reports a dislike choice to.
package com.bytedance.sdk.openadsdk

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String?, enforce: Boolean)
        fun onCancel()
        fun onShow()
    }
}
