// Stand-in for Kuaishou's ad SDK entry: init keeps the configuration it was started with.
package com.kwad.sdk.api

import android.content.Context

object KsAdSDK {
    private var config: SdkConfig? = null

    @JvmStatic
    fun init(context: Context, config: SdkConfig): Boolean {
        this.config = config
        return true
    }

    private val loadManager = KsLoadManager()

    @JvmStatic
    fun getLoadManager(): KsLoadManager = loadManager
}
