// Stand-in for Kuaishou's SDK configuration: app id, name and switches, kept as built.
package com.kwad.sdk.api

class SdkConfig private constructor(val appId: String?, val appName: String?, val showNotification: Boolean, val debug: Boolean) {
    class Builder {
        private var appId: String? = null
        private var appName: String? = null
        private var showNotification = false
        private var debug = false
        fun appId(id: String) = apply { appId = id }
        fun appName(name: String) = apply { appName = name }
        fun showNotification(show: Boolean) = apply { showNotification = show }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun build() = SdkConfig(appId, appName, showNotification, debug)
    }
}
