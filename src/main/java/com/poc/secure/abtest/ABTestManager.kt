/*
 * Fetches A/B test configurations by id and publishes each id's state through its own LiveData.
 * requestConfig stores a ConfigBean of request parameters in pendingConfigs before sending;
 * ConfigCallback later compares against that entry, so only a callback matching the latest request
 * for an id applies its result. Parsed results go into ConfigModule objects that getConfigBean
 * creates once per id through ConfigBeanFactory and keeps in configCache. loadAllConfigs refreshes
 * the three known ids, and runs again when a user-info callback reports a campaign different from
 * the one read at init.
 */
package com.poc.secure.abtest

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.manager.extend.setValueOnMain
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.commerce.util.io.StringUtils
import com.poc.secure.AppContext
import com.poc.secure.abtest.bean.ConfigModule
import com.poc.secure.startup.BuyChannelManager
import com.poc.secure.utils.AppUtils
import sdk.abtest.client.AbRequest
import sdk.base.core.data.client.ClientInfo
import sdk.base.core.data.user.InstallInfo
import sdk.base.core.util.common.DeviceUtil
import sdk.base.core.util.common.LogUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object ABTestManager {

    /**
     * Read once at initialisation and never reassigned, so onUserInfo always compares against this
     * first value.
     */
    private val cachedCampaign: String
    /**
     * Latest request parameters per config id. A newer requestConfig for the same id replaces the
     * entry, so the older callback's check fails and its result is ignored.
     */
    private val pendingConfigs: SparseArray<ConfigBean> = SparseArray()
    private val liveDataMap = SparseArray<MutableLiveData<ConfigResult>>()
    /**
     * One ConfigModule per id, shared by every response for that id, so each parse writes into the
     * same object.
     */
    private val configCache: ConcurrentHashMap<Int, ConfigModule> = ConcurrentHashMap()

    init {
        cachedCampaign = BuyChannelManager.getCampaign()
        BuyChannelManager.registerCallback(this::onUserInfo)
    }

    @JvmStatic
    private fun onUserInfo(info: UserInfo) {
        val campaign = info.c()
        // Any report whose value differs from the init-time campaign triggers a full reload,
        // including repeated reports of the same new value.
        if (cachedCampaign != campaign) {
            loadAllConfigs()
        }
    }

    /**
     * Returns the "datas" object only when the body parses and its "success" flag is true;
     * otherwise null.
     */
    fun parseResponse(response: String): JSONObject? {
        return extractDatas(response)
    }

    fun getPendingConfigs(): SparseArray<ConfigBean> {
        return pendingConfigs
    }

    private fun requestConfig(context: Context, configId: Int) {
        // Observers see Loading before any request work starts.
        getConfigLiveData(configId).setValueOnMain(ConfigResult.Loading())
        val installInfo = InstallInfo.getInstance(context)
        val currId = ClientInfo.getInstance().cid.toInt()
        val promotionId = ClientInfo.getInstance().productInfo.cid2
        val packageType = AbRequest.Builder.PackageType.MAIN_PACKAGE
        var buyChannel = BuyChannelManager.getCampaign()
        val userFrom = BuyChannelManager.getChannelId()
        val configBean = ConfigBean()
        // 此处缺省参数为当前设备语言
        configBean.locale = StringUtils.normalize(DeviceUtil.getLocale(context))
        configBean.buyChannel = buyChannel
        configBean.userFrom = userFrom
        configBean.cdays = installInfo.getCdays(context)
        configBean.flag = if (installInfo.isNewUser()) 1 else 2
        // Stored before sending so the callback can tell whether it still belongs to the newest
        // request for this id.
        pendingConfigs.put(configId, configBean)
        val builder = AbRequest.Builder().sids(intArrayOf(configId))
            .cid(currId)
            .cid2(promotionId)
            .versionCode(AppUtils.getVersionCode(context, context.packageName))
            .locale(configBean.locale)
            .buyChannel(configBean.buyChannel)
            .userFrom(configBean.userFrom)
            .packageType(packageType)
            .cdays(configBean.cdays)
            .androidId(DeviceUtil.getAndroidId(context))
            .enable(true)
            .flag(configBean.flag)
            .build(context)
        LogUtil.d(
            "ConfigManager",
            "sid: $configId" +
                    " cid: $currId" +
                    " cid2: $promotionId" +
                    " versionCode: ${AppUtils.getVersionCode(context, context.packageName)}" +
                    " locale: ${StringUtils.normalize(DeviceUtil.getLocale(context))}" +
                    " buyChannel: ${configBean.buyChannel}" +
                    " cdays: ${configBean.cdays}" +
                    " androidID: ${DeviceUtil.getAndroidId(context)}" +
                    " userFrom: ${configBean.userFrom}"
        )
        // A synchronous throw is only printed. The pending bean stays in place and the LiveData
        // remains at Loading.
        try {
            // The callback holds this same bean. ConfigBean.equals compares field values, so a
            // newer request with identical parameters also passes the callback's check.
            builder.request(ConfigCallback(configId, configBean, context, promotionId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the cached module for configId, creating it through ConfigBeanFactory on first use,
     * and blocks the caller while save runs. configId must be 1149, 931 or 952; for any other id
     * config stays null and the !! throws NullPointerException.
     */
    @JvmStatic
    fun getConfigBean(configId: Int): ConfigModule {
        var config = configCache[configId]
        if (config == null) {
            config = ConfigBeanFactory.createConfigBean(configId)
            if (null != config) {
                configCache[configId] = config
            }
        }
        runBlocking {
            config?.save()
        }
        return config!!
    }

    /**
     * Example: {"success":true,"datas":{...}} yields the inner object. {"success":false}, a
     * missing flag (optBoolean gives false), an empty string and malformed JSON (caught and
     * printed) all yield null.
     */
    private fun extractDatas(s: String): JSONObject? {
        if (!TextUtils.isEmpty(s)) {
            try {
                val jsonObject = JSONObject(s)
                val success = jsonObject.optBoolean("success")
                return if (success) {
                    jsonObject.optJSONObject("datas")
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Request parameters for one id. Equality is by value over all five fields, which
     * ConfigCallback relies on to match responses to requests.
     */
    class ConfigBean {
        var locale: String? = null
        var buyChannel: String? = null
        var userFrom = -1
        var cdays = 0
        var flag = 0

        override fun equals(other: Any?): Boolean {
            return other is ConfigBean
                    && locale == other.locale
                    && buyChannel == other.buyChannel
                    && userFrom == other.userFrom
                    && cdays == other.cdays
                    && flag == other.flag
        }
    }

    @JvmStatic
    fun loadAllConfigs() {
        // Runs on a background coroutine and starts the requests in the order 1149, 931, 952.
        GlobalScope.launch {
            Log.i("TestAB", "loadAllConfigs")
            loadConfig(AppContext.getContext(), 1149)
            loadConfig(AppContext.getContext(), 931)
            loadConfig(AppContext.getContext(), 952)
        }
    }

    @JvmStatic
    fun loadConfig(context: Context, configId: Int) {
        requestConfig(context, configId)
    }

    /**
     * 获取配置实时数据
     */
    @Synchronized
    fun getConfigLiveData(configId: Int): MutableLiveData<ConfigResult> {
        // @Synchronized makes concurrent first calls for the same id share one LiveData instead of
        // each creating its own.
        return liveDataMap[configId] ?: MutableLiveData<ConfigResult>().also {
            liveDataMap.put(configId, it)
        }
    }
}
