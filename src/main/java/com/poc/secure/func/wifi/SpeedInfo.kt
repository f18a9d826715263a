package com.poc.secure.func.wifi

/**
 * Defaults describe a hidden zero reading in bytes per second.
 */
class SpeedInfo(
    val speed: Float = 0f,
    val unit: String = "B/s",
    var running: Boolean = false,
    val visible: Boolean = false
)
