package com.poc.secure.utils

import com.poc.secure.AppContext

/**
 * Screen size in px of the current display metrics.
 */
object ScreenSize {
    fun getScreenWidth(): Int = AppContext.getContext().resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = AppContext.getContext().resources.displayMetrics.heightPixels
}
