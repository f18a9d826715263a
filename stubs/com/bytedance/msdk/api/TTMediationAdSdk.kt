// Stand-in for GroMore's SDK entry: initialize keeps the configuration it was started with.
package com.bytedance.msdk.api

import android.content.Context

object TTMediationAdSdk {
    private var config: TTAdConfig? = null

    @JvmStatic
    fun initialize(context: Context, config: TTAdConfig) {
        this.config = config
    }
}
