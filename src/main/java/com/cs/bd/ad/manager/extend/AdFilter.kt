/*
 * Contract for accepting or rejecting a DataItemBean entry, an ad style or an ad type.
 */
package com.cs.bd.ad.manager.extend

import sdk.ad.core.module.data.bean.DataItemBean

interface AdFilter {
    fun matches(adInfoBean: DataItemBean): Boolean
    fun isStyleAllowed(adStyle: Int): Boolean
    fun isTypeAllowed(adType: Int): Boolean
}
