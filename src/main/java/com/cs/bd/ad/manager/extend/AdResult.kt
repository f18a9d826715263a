/*
 * Holds a result code and an optional extra value: BasicAdResult passes null as the extra, and
 * DetailedAdResult passes a non-null Int.
 */
package com.cs.bd.ad.manager.extend

sealed class AdResult(private val code: Int, private val extra: Int?) {
    /**
     * 只带结果码
     */
    class BasicAdResult(code: Int): AdResult(code, null)
    /**
     * 结果码加一个附加值
     */
    class DetailedAdResult(code: Int, extra: Int) : AdResult(code, extra)
}
