// Stand-in for the base SDK's device helpers: the device locale and the Android id.
package sdk.base.core.util.common

import android.content.Context
import android.provider.Settings

object DeviceUtil {
    /** The current locale as a language tag, e.g. "en-US". */
    @JvmStatic
    fun getLocale(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()

    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
