/*
 * Shared base of the five wake-up activities. Each creation calls c_2 with the WAKE_UP tag, then
 * reports a start statistic and a pull-up statistic.
 */
package com.poc.secure.jpush

import android.os.Bundle
import cn.jpush.android.service.DActivity
import com.poc.secure.statistics.Seq103Statistic
import g.a.a.c_2

open class BaseWakeUpActivity : DActivity() {

    companion object {
        private const val WAKE_UP = "WAKE_UP"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        c_2.b().l(WAKE_UP)
        Seq103Statistic.reportStart()
        Seq103Statistic.reportPullUp()
    }

}
