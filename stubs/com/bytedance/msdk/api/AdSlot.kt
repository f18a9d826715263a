// Stand-in for GroMore's ad slot: count, image size, style and video options of a load, kept as built.
package com.bytedance.msdk.api

class AdSlot private constructor(
    val adCount: Int,
    val supportDeepLink: Boolean,
    val imageWidth: Int,
    val imageHeight: Int,
    val adStyleType: Int,
    val videoOption: TTVideoOption?
) {
    class Builder {
        private var adCount = 1
        private var supportDeepLink = false
        private var imageWidth = 0
        private var imageHeight = 0
        private var adStyleType = 0
        private var videoOption: TTVideoOption? = null
        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setImageAdSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }
        fun setAdStyleType(type: Int) = apply { adStyleType = type }
        fun setTTVideoOption(option: TTVideoOption) = apply { videoOption = option }
        fun build() = AdSlot(adCount, supportDeepLink, imageWidth, imageHeight, adStyleType, videoOption)
    }
}
