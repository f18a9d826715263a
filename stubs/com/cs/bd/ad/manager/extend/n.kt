// Stand-in for the ad SDK's obfuscated load parameters (n): container, express size, ad count, render flag and filter of one load.
package com.cs.bd.ad.manager.extend

class n(
    private val container: NativeAdContainer?,
    private val expressWidth: Int,
    private val adCount: Int,
    private val rendering: Boolean,
    private val filter: d_2?,
    private val expressHeight: Int
) {
    fun i(): NativeAdContainer? = container
    fun e(): Int = expressWidth
    fun a(): Int = adCount
    fun h(): Boolean = rendering
    fun b(): d_2? = filter
    fun j(): Int = expressHeight
}
