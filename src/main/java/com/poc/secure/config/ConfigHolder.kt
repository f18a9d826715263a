package com.poc.secure.config

import com.poc.secure.AppContext
import com.wifi.connectanytime.R

/**
 * App-wide settings read from resources.
 */
object ConfigHolder {
    /**
     * True when the build runs in restricted mode (setting config_restricted).
     */
    fun isRestricted(): Boolean =
        AppContext.getContext().resources.getBoolean(R.bool.config_restricted)
}
