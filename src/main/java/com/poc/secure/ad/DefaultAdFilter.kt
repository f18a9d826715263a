/*
 * Implements the ad library's AdFilter by accepting every data item and every style while
 * rejecting every type; PreloadAd installs it on each request it builds.
 */
package com.poc.secure.ad

import com.cs.bd.ad.manager.extend.AdFilter
import sdk.ad.core.module.data.bean.DataItemBean

/** 默认广告过滤器：放行所有数据项，类型过滤始终返回 false，样式过滤始终返回 true。 */
class DefaultAdFilter : AdFilter {
    /** 放行所有广告数据项 */
    override fun matches(dataItemBean: DataItemBean): Boolean {
        return true
    }

    /** 类型过滤，始终返回 false */
    override fun isTypeAllowed(type: Int): Boolean = false

    /** 样式过滤，始终返回 true */
    override fun isStyleAllowed(style: Int): Boolean = true
}
