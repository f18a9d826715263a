package com.cs.bd.ad.manager.extend

import lib.ads.core.sdk.model.bean.AdInfo

/**
 * The style and type checks take raw int codes, separately from the whole AdInfo.
 */
interface AdFilter {
    fun matches(adInfoBean: AdInfo): Boolean
    fun isStyleAllowed(adStyle: Int): Boolean
    fun isTypeAllowed(adType: Int): Boolean
}
