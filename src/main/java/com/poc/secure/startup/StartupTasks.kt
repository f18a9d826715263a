package com.poc.secure.startup

import android.content.Context
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.func.external.ExternalWifiMgr
import com.poc.secure.utils.WifiHelper

object StartupTasks {
    /**
     * loadTasks always runs before prepareTasks.
     */
    fun init(context: Context) {
        loadTasks(context)
        prepareTasks(context)
    }

    /**
     * Starts the Wi-Fi state receiver, then the popup manager that observes it.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun prepareTasks(context: Context) {
        WifiHelper.instance.start()
        ExternalWifiMgr.instance.start()
    }

    /**
     * Requests the A/B configs the screens and the popups read.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun loadTasks(context: Context) {
        ABTestManager.loadAllConfigs()
    }
}
