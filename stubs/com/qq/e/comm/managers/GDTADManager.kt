// Stand-in for GDT's SDK manager: initWith keeps the app id it was started with.
package com.qq.e.comm.managers

import android.content.Context

class GDTADManager private constructor() {
    private var appId: String? = null

    fun initWith(context: Context, appId: String): Boolean {
        this.appId = appId
        return true
    }

    companion object {
        private val instance = GDTADManager()

        @JvmStatic
        fun getInstance(): GDTADManager = instance
    }
}
