package com.poc.secure

import com.wifi.connectanytime.R

/**
 * Entry points between the app's top-level screens.
 */
object FacadeFragment {
    /**
     * Replaces the splash with the home screen; the splash leaves the back stack.
     */
    fun openHome(fragment: BaseFragment) {
        fragment.navigate(R.id.action_splash_to_main)
    }
}
