/*
 * AdManager reads these fields at load time; filter, resolver, width and container are set after
 * construction and keep null or 0 when unused.
 */
package com.cs.bd.ad.manager.extend

import android.content.Context

/**
 * 一次广告加载请求。width 为 0 时由请求配置取屏宽；container 为开屏等需要容器尺寸的广告提供。
 */
open class AdRequest(val context: Context, val moduleId: Int, val directlyShow: Boolean) {
    var filter: AdFilter? = null
    var resolver: IdResolver? = null
    var width: Int = 0
    var container: NativeAdContainer? = null
}
