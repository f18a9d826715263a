package com.poc.secure.utils

import com.poc.secure.AppContext

/**
 * dp/px conversion with the display density, rounded to the nearest pixel or dp.
 */
object AdSizes {
    private fun density(): Float = AppContext.getContext().resources.displayMetrics.density

    fun dpToPx(dp: Float): Int = (dp * density() + 0.5f).toInt()

    fun pxToDp(px: Int): Int = (px / density() + 0.5f).toInt()
}
