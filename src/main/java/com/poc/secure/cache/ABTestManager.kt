/*
 * Keeps per-sid caches of loaders, config sources, request parameters and LiveData, and sends A/B
 * config requests through AbtestCenterService. Loading waits for the buy-channel SDK:
 * loadConfigsIfReady only sets a pending flag until onSdkInitialized sets buyChannelInitialized,
 * then launches requests for three fixed sids on GlobalScope. Each request publishes Loading to
 * its sid's LiveData, stores the RequestParams it sent in paramsCache and hands them to a
 * SendCallback. BuyChannelListener calls loadConfigsIfReady again when the channel changes.
 */
package com.poc.secure.cache

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.cpcphone.abtestcenter.AbtestCenterService
import com.cs.bd.ad.manager.extend.notify
import com.cs.bd.ad.params.a
import com.cs.bd.commerce.util.LogUtils
import com.cs.bd.commerce.util.Machine
import com.cs.bd.commerce.util.io.StringUtils
import com.poc.secure.AppContextProvider
import com.poc.secure.buychannel.BuyChannelTracker
import com.poc.secure.config.AbConfigBase
import com.poc.secure.config.BaseAbConfig
import com.poc.secure.utils.VersionUtils
import com.wifi.connectanytime.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object ABTestManager {


    /**
     * The values sent with one request; equals compares all five fields, so two snapshots built
     * from the same inputs are equal.
     */
    class RequestParams {
        var locale: String? = null
        var buyChannel: String? = null
        var cdays = 0
        var upgrade = 0
        var userFrom = -1
        override fun equals(other: Any?): Boolean {
            if (other is RequestParams) {
                return locale == other.locale &&
                        buyChannel == other.buyChannel &&
                        userFrom == other.userFrom &&
                        cdays == other.cdays &&
                        upgrade == other.upgrade
            }
            return false
        }
    }

    internal const val TAG = "ABTestManager"

    private val paramsCache = SparseArray<RequestParams?>()
    private val liveDataCache = SparseArray<MutableLiveData<ConfigState>>()
    private val loaderCache = ConcurrentHashMap<Int, BaseAbConfig>()
    private val configCache = ConcurrentHashMap<Int, AbConfigBase>()

    /**
     * Set when loading is asked for before the SDK is ready; onSdkInitialized runs the load and
     * clears it.
     */
    private var pendingConfigLoad = false
    private var buyChannelInitialized = false // 初始化买量数据状态

    @JvmStatic
    fun getLoader(sid: Int): BaseAbConfig {
        // load runs on every call, not only when the loader is created, and runBlocking blocks the
        // caller until it ends. An sid the factory does not map leaves loader null, so the !!
        // throws.
        val loader = loaderCache[sid] ?: LoaderFactory.createLoader(sid)?.also {
            loaderCache[sid] = it
        }
        runBlocking {
            loader?.load()
        }
        return loader!!
    }

    @JvmStatic
    fun getConfig(identifier: Int): AbConfigBase {
        // Unlike getLoader, syncConfig runs only when the source is first created. An unknown
        // identifier makes the !! throw NullPointerException.
        val config = configCache[identifier] ?: LoaderFactory.createConfigSource(identifier)?.also {
            runBlocking { it.syncConfig() }
        }!!.also {
            configCache[identifier] = it
        }
        return config
    }

    /**
     * Synchronized so concurrent callers get one shared LiveData per sid.
     */
    @Synchronized
    fun getLiveData(sid: Int): MutableLiveData<ConfigState> {
        var ld = liveDataCache[sid]
        if (ld == null) {
            ld = MutableLiveData()
            liveDataCache.put(sid, ld)
        }
        return ld
    }

    fun onSdkInitialized() {
        LogUtils.i(TAG, "onBuyChannelSdkInitialized")
        // Set before loadConfigsIfReady so that call launches the loads instead of setting the
        // pending flag again.
        buyChannelInitialized = true
        if (pendingConfigLoad) {
            LogUtils.i(TAG, "isPendingToLoadConfig: $pendingConfigLoad")
            // 数据初始化后再加载所有配置
            loadConfigsIfReady()
            pendingConfigLoad = false
        }
        // The listener keeps the channel as it is now; each call registers one more listener.
        val s = BuyChannelTracker.getBuyChannel()
        BuyChannelTracker.addListener(BuyChannelListener(s))
    }

    @JvmStatic
    fun getParamsCache(): SparseArray<RequestParams?> {
        return paramsCache
    }

    @JvmStatic
    fun loadConfigsIfReady() {
        if (buyChannelInitialized) {
            // The three sids are requested in turn inside one coroutine; they are the ones
            // LoaderFactory.createLoader maps.
            GlobalScope.launch {
                Log.i(TAG, "loadAllConfigs")
                loadConfig(AppContextProvider.context, 1149)
                loadConfig(AppContextProvider.context, 931)
                loadConfig(AppContextProvider.context, 952)
            }
        } else {
            LogUtils.i(
                TAG,
                "isBuyChannelInitialized: $buyChannelInitialized, set isPendingToLoadConfig true"
            )
            pendingConfigLoad = true
        }
    }


    @JvmStatic
    fun loadConfig(context: Context, sid: Int) {
        requestConfig(context, sid)
    }

    @JvmStatic
    fun parseResponse(manager: ABTestManager, json: String?): JSONObject? =
        manager.extractDatas(json)

    private fun requestConfig(context: Context, sid: Int) {
        // Published first, so observers see Loading even if a later step throws.
        notify(getLiveData(sid), ConfigState.Loading())

        val adParams = a.e(context)

        // The cid resource must parse as an Int, or toInt throws NumberFormatException out of this
        // method.
        val cid = context.resources.getString(R.string.cfg_commerce_cid).toInt()
        val cid2 = context.resources.getInteger(R.integer.cfg_commerce_statistic_id_105)
        val entrance = AbtestCenterService.Builder.Entrance.MAIN_PACKAGE
        val buyChannel = BuyChannelTracker.getBuyChannel()
        val userFrom = BuyChannelTracker.getUserFrom()

        val params = RequestParams().apply {
            locale = StringUtils.toUpperCase(Machine.getCountry(context))
            this.buyChannel = buyChannel
            this.userFrom = userFrom
            cdays = adParams.c(context)
            upgrade = if (adParams.g()) 1 else 2
        }

        paramsCache.put(sid, params)

        val tmpService: AbtestCenterService = AbtestCenterService.Builder()
            .sid(sid)
            .cid(cid)
            .cid2(cid2)
            .cversion(VersionUtils.getVersionCode(context, context.packageName))
            .local(params.locale)
            .utm_source(params.buyChannel)
            .user_from(params.userFrom)
            .entrance(entrance)
            .cdays(params.cdays)
            .aid(Machine.getAndroidId(context))
            .isSafe(true)
            .isupgrade(params.upgrade)
            .build(context)

        LogUtils.i(
            TAG,
            "sid: $sid cid: $cid cid2: $cid2 versionCode: ${VersionUtils.getVersionCode(context, context.packageName)} locale: ${StringUtils.toUpperCase(Machine.getCountry(context))} buyChannel: ${params.buyChannel} cdays: ${params.cdays} androidID: ${Machine.getAndroidId(context)} userFrom: ${params.userFrom}"
        )

        // Only send is guarded; its exception is printed, and this method publishes nothing after
        // Loading.
        try {
            tmpService.send(SendCallback(sid, params, context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "datas" only when "success" is true. For example, {"success":true,"datas":{"k":1}}
     * gives {"k":1}, while {"success":false}, empty or null text, or malformed JSON gives null.
     */
    private fun extractDatas(result: String?): JSONObject? {
        if (!TextUtils.isEmpty(result)) {
            try {
                val json = JSONObject(result)
                if (json.optBoolean("success")) {
                    return json.optJSONObject("datas")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

}
