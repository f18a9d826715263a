/*
 * Initialises the JPush SDK, turning its debug mode off before init. Also holds the class names of
 * the five wake-up activities as strings.
 */
package com.poc.secure.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

object JPushManager {

    private val activityNames = arrayOf(
            "com.poc.secure.jpush.WakeUpActivity1",
            "com.poc.secure.jpush.WakeUpActivity2",
            "com.poc.secure.jpush.WakeUpActivity3",
            "com.poc.secure.jpush.WakeUpActivity4",
            "com.poc.secure.jpush.WakeUpActivity5")

    @JvmStatic
    fun init(context: Context) {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(context)
    }
}
