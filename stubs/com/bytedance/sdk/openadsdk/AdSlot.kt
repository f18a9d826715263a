// Stand-in for Pangle's ad slot: the size, count and orientation of a load, kept as built.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(
    val adCount: Int,
    val supportDeepLink: Boolean,
    val imageWidth: Int,
    val imageHeight: Int,
    val expressWidth: Float,
    val expressHeight: Float,
    val orientation: Int
) {
    /**
     * This stub's builder has no setCodeId(), which the SDK's AdSlot builder uses to name the ad
     * slot to load.
     */
    class Builder {
        private var adCount = 1
        private var supportDeepLink = false
        private var imageWidth = 0
        private var imageHeight = 0
        private var expressWidth = 0f
        private var expressHeight = 0f
        private var orientation = 0

        fun setAdCount(count: Int) = apply { adCount = count }
        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setImageAcceptedSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { expressWidth = width; expressHeight = height }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun build() = AdSlot(adCount, supportDeepLink, imageWidth, imageHeight, expressWidth, expressHeight, orientation)
    }
}
