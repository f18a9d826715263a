/*
 * Handles the outcome of one A/B config request. Both paths first check that the pending entry for
 * configId still equals the bean captured at request time and remove it. They then publish a
 * result to the id's LiveData and upload a statistic with source "1" for success or "2" for
 * failure. A response with data is parsed into the shared ConfigModule, saved and reported through
 * AbRequest. onError moves to the main dispatcher before the check, while onResponse runs on
 * whichever thread calls it.
 */
package com.poc.secure.abtest

import android.content.Context
import com.cs.bd.ad.manager.extend.setValueOnMain
import com.poc.secure.statistics.Seq103Statistic
import sdk.abtest.client.AbRequest
import sdk.base.core.util.common.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ConfigCallback(
    private val configId: Int,
    private val bean: ABTestManager.ConfigBean,
    private val context: Context,
    private val cid2: Int,
) : AbRequest.Callback {
    override fun onResponse(response: String) {
        // The match is by value, so a newer request with equal parameters is accepted too.
        // Removing the entry makes any later callback carrying this bean be ignored.
        if (ABTestManager.getPendingConfigs()[configId] == bean) {
            ABTestManager.getPendingConfigs().remove(configId)
            LogUtil.d("ConfigManager", "sid: $configId response: $response")
            // 这里不处理真正的请求错误
            val manager = ABTestManager
            val configBean = manager.getConfigBean(configId)
            val datas = manager.parseResponse(response)
            if (datas != null) {
                // Blocks this thread until parse and save finish, so the Success value published
                // below already holds the parsed data.
                runBlocking {
                    configBean.parse(datas)
                    configBean.save()
                }
                AbRequest.reportConfig(
                    context,
                    cid2,
                    configId,
                    configBean.cdays,
                    configBean.userFrom
                )
                // KPI统计
                Seq103Statistic.upload(
                    extra1 = configId.toString(),
                    source = "1",
                    optionCode = "ab_config_get"
                )
                manager.getConfigLiveData(configId).setValueOnMain(
                    ConfigResult.Success(configBean)
                )
            } else {
                // -1 marks a body that was empty, unparsable or had success false, as distinct
                // from the errorCode that onError forwards.
                manager.getConfigLiveData(configId).setValueOnMain(
                    ConfigResult.Failure(-1)
                )
                // KPI统计
                Seq103Statistic.upload(
                    extra1 = configId.toString(),
                    source = "2",
                    optionCode = "ab_config_get"
                )
            }
        } else {
            LogUtil.d("ConfigManager", "sid: $configId request is changed. Ignore this response")
        }
    }

    override fun onError(message: String, errorCode: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            if (ABTestManager.getPendingConfigs()[configId] == bean) {
                ABTestManager.getPendingConfigs().remove(configId)
                LogUtil.w("ConfigManager", message)
                ABTestManager.getConfigLiveData(configId).setValueOnMain(
                    ConfigResult.Failure(errorCode)
                )
                // KPI统计
                Seq103Statistic.upload(
                    extra1 = configId.toString(),
                    source = "2",
                    optionCode = "ab_config_get"
                )
            } else {
                LogUtil.d("ConfigManager", "sid: $configId request is changed. Ignore this error")
            }
        }
    }
}
