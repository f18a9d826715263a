/*
 * Both arguments go unused; every call returns false and shows nothing.
 */
package com.poc.secure.wallpaper

import android.app.Activity
import android.content.Context

/** 壁纸引导：应用里没有壁纸引导页，因此从不展示，返回 false。 */
object WallpaperHelper {
    @Suppress("UNUSED_PARAMETER")
    fun checkAndShowGuide(context: Context, activity: Activity): Boolean = false
}
