package com.poc.secure

import androidx.annotation.StringRes

/**
 * Messages from the function screens; shown through AdEventBus.
 */
object FuncEventBus {
    fun showMessage(@StringRes resId: Int) {
        AdEventBus.showToast(resId)
    }
}
