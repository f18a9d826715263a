/*
 * Receives JPush wake results and only logs the wake type under the "wake_up" tag; it takes no
 * other action.
 */
package com.poc.secure.jpush

import android.content.Context
import cn.jpush.android.service.WakedResultReceiver
import sdk.base.core.util.common.LogUtil

class WakeUpReceiver : WakedResultReceiver() {

    companion object {
        private const val WAKE_UP_TAG = "wake_up"
    }

    override fun onWake(context: Context, wakeType: Int) {
        LogUtil.d(WAKE_UP_TAG, "WakedResultReceiver.onWake -- wakeType: $wakeType")
    }
}
