// Stand-in for the statistics SDK's base class of statistic senders: sends one plain line through
// the SDK (d.d.b.f_2) to the collector named by `statistics_host`.
package sdk.core.common.statistic

import android.content.Context
import d.d.b.f_2

open class BaseStatistic {
    /** The buffer's text, followed by any further fields joined with "||". */
    fun uploadStatistic(context: Context, funId: Int, statisticId: Int, buffer: StringBuffer, vararg otherList: Any?) {
        val line = StringBuilder(buffer)
        otherList.forEach { line.append("||").append(it ?: "") }
        f_2.L0(context).post(funId, statisticId, line.toString(), false)
    }
}
