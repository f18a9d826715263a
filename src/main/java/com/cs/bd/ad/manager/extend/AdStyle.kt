package com.cs.bd.ad.manager.extend

/**
 * 广告样式：AdData.d() 返回其中之一，AdShowUtil 按它分派展示方式。
 * 6 不在其中：各家 SDK 的该样式在 AdShowUtil 里单独处理。
 */
object AdStyle {
    const val INTERSTITIAL = 1
    const val NATIVE = 2
    const val REWARD_VIDEO = 3
    const val SPLASH = 4
    const val BANNER = 5
    const val FULL_SCREEN_VIDEO = 7
}
