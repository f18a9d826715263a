// Stand-in for GroMore's video options: kept as built.
package com.bytedance.msdk.api

class TTVideoOption private constructor(
    val muted: Boolean,
    val admobVolume: Float,
    val gdtOption: GDTExtraOption?,
    val baiduOption: BaiduExtraOptions?
) {
    class Builder {
        private var muted = true
        private var admobVolume = 0f
        private var gdtOption: GDTExtraOption? = null
        private var baiduOption: BaiduExtraOptions? = null
        fun setMuted(muted: Boolean) = apply { this.muted = muted }
        fun setAdmobAppVolume(volume: Float) = apply { admobVolume = volume }
        fun setGDTExtraOption(option: GDTExtraOption) = apply { gdtOption = option }
        fun setBaiduExtraOption(option: BaiduExtraOptions) = apply { baiduOption = option }
        fun build() = TTVideoOption(muted, admobVolume, gdtOption, baiduOption)
    }
}
