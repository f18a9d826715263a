// Stand-in for the commerce library's string helpers: normalize() as the A/B request sends a locale.
package com.cs.bd.commerce.util.io

import java.util.Locale

object StringUtils {
    /** Trimmed and lower-cased, with "-" as "_" ("en-US" -> "en_us"); null gives "". */
    @JvmStatic
    fun normalize(s: String?): String = s?.trim()?.replace('-', '_')?.lowercase(Locale.ROOT) ?: ""
}
