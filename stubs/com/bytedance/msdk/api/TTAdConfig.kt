// Stand-in for GroMore's SDK configuration: app id, name, switches and download network types, kept as built.
package com.bytedance.msdk.api

class TTAdConfig private constructor(val appId: String?, val appName: String?, val networkTypes: IntArray, val switches: Map<String, Any>) {
    class Builder {
        private var appId: String? = null
        private var appName: String? = null
        private var networkTypes = IntArray(0)
        private val switches = HashMap<String, Any>()
        fun appId(id: String) = apply { appId = id }
        fun appName(name: String) = apply { appName = name }
        fun openAdnTest(open: Boolean) = apply { switches["adnTest"] = open }
        fun isPanglePaid(paid: Boolean) = apply { switches["paid"] = paid }
        fun openDebugLog(open: Boolean) = apply { switches["debugLog"] = open }
        fun usePangleTextureView(use: Boolean) = apply { switches["textureView"] = use }
        fun setPangleTitleBarTheme(theme: Int) = apply { switches["titleBarTheme"] = theme }
        fun allowPangleShowNotify(allow: Boolean) = apply { switches["notify"] = allow }
        fun allowPangleShowPageWhenScreenLock(allow: Boolean) = apply { switches["screenLock"] = allow }
        fun needPangleClearTaskReset(vararg activities: String) = apply { switches["clearTaskReset"] = activities.toList() }
        fun setPangleDirectDownloadNetworkType(vararg types: Int) = apply { networkTypes = types }
        fun build() = TTAdConfig(appId, appName, networkTypes, switches)
    }
}
