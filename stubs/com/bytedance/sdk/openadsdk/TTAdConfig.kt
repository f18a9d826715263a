// Stand-in for Pangle's SDK configuration builder: keeps the app name, switches and download network types.
package com.bytedance.sdk.openadsdk

class TTAdConfig {
    /**
     * Unlike the SDK's builder, this stub has no appId() and no build(); the settings stay in the
     * builder.
     */
    class Builder {
        var appName: String? = null
            private set
        var networkTypes: IntArray = IntArray(0)
            private set
        private val switches = HashMap<String, Any>()

        fun appName(name: String) = apply { appName = name }
        fun useTextureView(use: Boolean) = apply { switches["textureView"] = use }
        fun titleBarTheme(theme: Int) = apply { switches["titleBarTheme"] = theme }
        fun allowShowNotify(allow: Boolean) = apply { switches["notify"] = allow }
        fun allowShowPageWhenScreenLock(allow: Boolean) = apply { switches["screenLock"] = allow }
        fun debug(debug: Boolean) = apply { switches["debug"] = debug }
        fun supportMultiProcess(support: Boolean) = apply { switches["multiProcess"] = support }
        fun directDownloadNetworkType(vararg types: Int) = apply { networkTypes = types }
    }
}
