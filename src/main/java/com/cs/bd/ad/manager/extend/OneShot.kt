/*
 * Hands out its value on the first take() only; every later call returns null.
 */
package com.cs.bd.ad.manager.extend

// 值只能被取出一次，之后返回 null
open class OneShot<T>(private val value: T) {
    private var consumed: Boolean = false
    fun take(): T? {
        if (consumed) return null
        consumed = true
        return value
    }
}
