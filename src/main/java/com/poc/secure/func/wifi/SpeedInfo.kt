package com.poc.secure.func.wifi

/**
 * Defaults describe an unfinished zero reading in bytes per second.
 */
class SpeedInfo(
    val speed: Float = 0f,
    val unit: String = "B/s",
    var finished: Boolean = false,
    val failed: Boolean = false
)
