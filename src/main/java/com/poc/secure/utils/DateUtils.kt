/*
 * Compares two epoch-millisecond instants by calendar year, month and day, read through Calendar
 * in the default time zone.
 */
package com.poc.secure.utils

import java.util.Calendar
import java.util.Date

class DateUtils {

    companion object {
        fun isSameDay(millis1: Long, millis2: Long): Boolean {
            val date1 = Date(millis1)
            val date2 = Date(millis2)

            val calendar1 = Calendar.getInstance()
            calendar1.time = date1

            val calendar2 = Calendar.getInstance()
            calendar2.time = date2

            // Fields are local, so 23:30 and 00:30 on consecutive days give false even though they
            // are one hour apart.
            val year1 = calendar1.get(Calendar.YEAR)
            val month1 = calendar1.get(Calendar.MONTH)
            val day1 = calendar1.get(Calendar.DAY_OF_MONTH)

            val year2 = calendar2.get(Calendar.YEAR)
            val month2 = calendar2.get(Calendar.MONTH)
            val day2 = calendar2.get(Calendar.DAY_OF_MONTH)

            return year1 == year2 && month1 == month2 && day1 == day2
        }
    }
}
