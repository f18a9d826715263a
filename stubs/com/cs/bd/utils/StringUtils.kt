// Stand-in for the SDK utils' string helpers: the text of a StringBuffer.
package com.cs.bd.utils

object StringUtils {
    @JvmStatic
    fun fromBuffer(buffer: StringBuffer?): String = buffer?.toString() ?: ""
}
