package com.poc.secure.utils

import android.app.ActivityManager
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.wifi.connectanytime.R

object AppUtils {
    /**
     * The distribution channel, a number kept as a string resource (setting app_channel).
     */
    fun getChannel(context: Context): String = context.getString(R.string.app_channel)

    /**
     * The installed version code of the package, or -1 when it is not installed.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context, packageName: String): Int {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
    }

    /**
     * True when the top activity of this app's front task is of the given class.
     */
    @Suppress("DEPRECATION")
    fun isActivityForeground(context: Context, cls: Class<out Activity>): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val top = am.getRunningTasks(1).firstOrNull()?.topActivity ?: return false
        return top.className == cls.name
    }
}
