// Stand-in for the statistics SDK's manager: sends one line with its upload option through the SDK
// (d.d.b.f_2) to the collector named by `statistics_host`; the encrypted flag travels with it
// (no real encryption here).
package sdk.core.statistic

import android.content.Context
import d.d.b.f_2
import sdk.core.statistic.model.UploadOption

class StatisticsManager private constructor(private val context: Context) {

    fun uploadStatisticData(funId: Int, statisticId: Int, data: String, option: UploadOption) {
        f_2.L0(context).post(funId, statisticId, data, option.encrypted)
    }

    companion object {
        @Volatile
        private var instance: StatisticsManager? = null

        @JvmStatic
        fun getInstance(context: Context): StatisticsManager = instance ?: synchronized(this) {
            instance ?: StatisticsManager(context.applicationContext ?: context).also { instance = it }
        }
    }
}
