// Stand-in for the base SDK's install info: days since the first install and whether this install
// is a new user (never updated), both from the package manager.
package sdk.base.core.data.user

import android.content.Context

class InstallInfo private constructor(private val firstInstallTime: Long, private val lastUpdateTime: Long) {

    /** Day 1 is the day of the first install. */
    fun getCdays(context: Context): Int =
        ((System.currentTimeMillis() - firstInstallTime).coerceAtLeast(0) / DAY_MS).toInt() + 1

    fun isNewUser(): Boolean = firstInstallTime == lastUpdateTime

    companion object {
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        @JvmStatic
        fun getInstance(context: Context): InstallInfo {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            return InstallInfo(info.firstInstallTime, info.lastUpdateTime)
        }
    }
}
