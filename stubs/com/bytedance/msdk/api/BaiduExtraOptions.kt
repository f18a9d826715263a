// Stand-in for GroMore's Baidu options: kept as built.
package com.bytedance.msdk.api

class BaiduExtraOptions private constructor(val gdtExtraOption: Int, val cacheVideoOnlyWifi: Boolean) {
    class Builder {
        private var gdtExtraOption = 0
        private var cacheVideoOnlyWifi = false
        fun setGDTExtraOption(option: Int) = apply { gdtExtraOption = option }
        fun setCacheVideoOnlyWifi(only: Boolean) = apply { cacheVideoOnlyWifi = only }
        fun build() = BaiduExtraOptions(gdtExtraOption, cacheVideoOnlyWifi)
    }
}
