/*
 * Gives callers one facade over the ad library's AdManager for preloading and showing
 * interstitial, full-screen video and info-flow ads. Each entry point maps a module ID of -1 to a
 * field of ModuleConfig, read fresh from ABTestManager, and the StoreConfig switch in isEnabled
 * gates loading. Preloads request an ad only when none is cached for that ID. Show methods bind a
 * request to a LifecycleOwner and, in its result lambda, display the first AdBean and report the
 * outcome through AdLoadCallback.
 */
package com.poc.secure.ad

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdManager
import com.cs.bd.ad.manager.extend.AdShowParams
import com.cs.bd.ad.manager.extend.AdShowUtil
import com.cs.bd.ad.manager.extend.DislikeListener
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.config.StoreConfig
import com.poc.secure.abtest.bean.ModuleConfig
import com.poc.secure.utils.AdSizes
import com.poc.secure.utils.ScreenSize
import com.wifi.connectanytime.R
import sdk.ad.core.util.log.LogUtil

/**
 * 安全广告控制器：负责读取广告模块配置、预加载广告与展示广告的统一门面。
 *
 * 集中处理插屏 / 全屏视频 / 信息流（含原生广告）等广告形态，
 * 对外提供“统一入口 + 模块 ID 兜底”能力，并引入 StoreConfig 作为总开关。
 */
object SecureAdController {

    /**
     * 获取广告模块配置对象。
     */
    private fun getModuleConfig(): ModuleConfig {
        // Looked up on every call and never cached; the cast throws if key 952 holds no
        // ModuleConfig.
        return ABTestManager.getConfigBean(952) as ModuleConfig
    }

    // ==================== 预加载入口 ====================

    /**
     * 预加载插屏 / 全屏视频广告。
     */
    @JvmStatic
    fun preloadInterstitial(activity: Activity, moduleId: Int = -1) {
        // Defaults to moduleId1; if that field is itself -1, the callee falls back to moduleId2.
        // This config read happens before any isEnabled check.
        val targetModuleId = if (moduleId == -1) getModuleConfig().moduleId1 else moduleId
        preloadInterstitialById(activity, targetModuleId)
    }

    /**
     * 按模块 ID 预加载插屏 / 全屏视频广告。<br/>
     * 如果已经存在可用广告，则不会重复拉取。
     */
    @JvmStatic
    fun preloadInterstitialById(activity: Activity, moduleId: Int = -1) {
        if (!isEnabled()) {
            return
        }
        // Direct callers passing -1 get moduleId2, so preloadInterstitial(a) and
        // preloadInterstitialById(a) can target different modules.
        val m = if (moduleId == -1) getModuleConfig().moduleId2 else moduleId
        val adManager = AdManager.getInstance()
        if (!adManager.hasAd(m)) {
            LogUtil.i("SecureAdController", "插屏/全屏视频：moduleid=$m 开始预加载")
            val request = PreloadAd(activity, m, false)
            adManager.loadAd(request)
        } else {
            LogUtil.i("SecureAdController", "插屏/全屏视频：moduleid=$m 广告已存在，无需预加载")
        }
    }

    /**
     * 预加载信息流模板广告。
     */
    @JvmStatic
    fun preloadInfoFlow(activity: Activity, moduleId: Int = -1) {
        if (!isEnabled()) {
            return
        }
        val m = if (moduleId == -1) getModuleConfig().moduleId3 else moduleId
        val adManager = AdManager.getInstance()
        if (!adManager.hasAd(m)) {
            LogUtil.i("SecureAdController", "信息流模板：moduleid=$m 开始预加载")
            val request = PreloadAd(activity, m, false)
            // Screen width minus 30 dp in pixels: on a 1080 px screen where dpToPx(30f) returns
            // 90, the width is 990. showNativeAd sets no width on its request.
            request.width = ScreenSize.getScreenWidth() - AdSizes.dpToPx(30f)
            adManager.loadAd(request)
        } else {
            LogUtil.i("SecureAdController", "信息流模板：moduleid=$m 广告已存在，无需预加载")
        }
    }

    // ==================== 展示入口（插屏 / 全屏） ====================

    /**
     * 展示插屏 / 全屏视频广告，默认使用插屏模块 ID。
     */
    @JvmStatic
    fun showInterstitial(
        activity: Activity,
        owner: LifecycleOwner,
        moduleId: Int = -1,
        loadCallback: AdLoadCallback? = null,
        listener: AdBean.AdListener? = null
    ) {
        // Same split as preloading: -1 means moduleId1 here but moduleId2 inside
        // showInterstitialAd.
        val m = if (moduleId == -1) getModuleConfig().moduleId1 else moduleId
        showInterstitialAd(activity, owner, m, loadCallback, listener)
    }

    /**
     * 按模块 ID 展示插屏 / 全屏视频广告。
     *
     * - 在展示前检查 StoreConfig 开关；
     * - 拉取成功后立即调用展示，失败通过 loadCallback 回传。
     */
    @JvmStatic
    fun showInterstitialAd(
        activity: Activity,
        owner: LifecycleOwner,
        moduleId: Int = -1,
        loadCallback: AdLoadCallback? = null,
        listener: AdBean.AdListener? = null
    ) {
        if (!isEnabled()) {
            // When switched off, onFailure fires at once and no request is made.
            loadCallback?.onFailure()
            return
        }
        val m = if (moduleId == -1) getModuleConfig().moduleId2 else moduleId
        val request = PreloadAd(activity, m, false)
        AdManager.getInstance().bind(owner).request(request) { callbackModuleId: Int, isSuccess: Boolean ->
            var adBean: AdBean? = null
            if (isSuccess) {
                // The bean is fetched by the module ID the library reports back, at index 0, not
                // by m.
                adBean = AdManager.getInstance().getAdBean(callbackModuleId, 0)
                if (adBean != null) {
                    adBean.listener = listener
                    val adData = adBean.adData
                    if (adData != null) {
                        AdShowUtil.showAd(AdShowParams(activity, adData, null))
                        loadCallback?.onSuccess()
                    }
                }
            }
            // Failure is reported for an unsuccessful load and for a missing AdBean or ad data.
            if (adBean?.adData == null) {
                loadCallback?.onFailure()
            }
        }
    }

    // ==================== 展示入口（原生 / 信息流） ====================

    /**
     * 展示原生广告和信息流广告。
     */
    @JvmStatic
    fun showNativeAd(
        activity: Activity,
        owner: LifecycleOwner,
        moduleId: Int = -1,
        container: NativeAdContainer,
        loadCallback: AdLoadCallback? = null,
        listener: AdBean.AdListener? = null
    ) {
        if (!isEnabled()) {
            loadCallback?.onFailure()
            return
        }
        // container has no default yet follows moduleId, so Kotlin callers keeping the -1 default
        // must name it; without @JvmOverloads, Java sees only the six-argument form.
        val m = if (moduleId == -1) getModuleConfig().moduleId3 else moduleId
        val request = PreloadAd(activity, m, false)
        AdManager.getInstance().bind(owner).request(request) { callbackModuleId: Int, isSuccess: Boolean ->
            var adBean: AdBean? = null
            if (isSuccess) {
                adBean = AdManager.getInstance().getAdBean(callbackModuleId, 0)
                if (adBean != null) {
                    adBean.listener = listener
                    // Applied whenever a bean exists, even if adData then turns out null and
                    // onFailure fires.
                    container.setBackgroundResource(R.drawable.ad_banner_bg)
                    val adData = adBean.adData
                    if (adData != null) {
                        AdShowUtil.showAd(
                            AdShowParams(activity, adData, container).apply {
                                // 点击“不感兴趣”后清空并隐藏容器
                                dislikeListener = object : DislikeListener {
                                    override fun onDislikeClicked() {
                                        container.removeAllViews()
                                        container.visibility = View.GONE
                                    }
                                }
                            }
                        )
                        loadCallback?.onSuccess()
                    }
                }
            }
            if (adBean?.adData == null) {
                loadCallback?.onFailure()
            }
        }
    }

    // ==================== 工具方法 ====================

    /**
     * StoreConfig 总开关校验：当返回 false 时，建议跳过后续广告逻辑。
     */
    fun isEnabled(): Boolean {
        // Key 931 must hold a StoreConfig, or the cast throws ClassCastException. The config is
        // fetched on each call, not cached here.
        val dto = ABTestManager.getConfigBean(931) as StoreConfig
        // Checked directly by every preload and show method except preloadInterstitial and
        // showInterstitial, which reach it through their delegates; renderAd never checks it.
        return dto.isCurrentStoreEnabled
    }

    /**
     * 广告模块配置中的配置值。
     **/
    fun getConfigValue(): Int {
        // Read from a fresh lookup; no method here uses moduleId4 as a default.
        return getModuleConfig().moduleId4
    }

    /**
     * 统一渲染广告，类型为 69 的广告先执行 timeTask。
     */
    fun renderAd(activity: Activity, adBean: AdBean, container: NativeAdContainer?, timeTask: TimeTask) {
        // If adData is null, the type is null, so the task is skipped and the !! below throws
        // after the background is set; for type 69 the task runs before the background and showAd.
        if (adBean.adData?.type == 69) {
            timeTask.run()
        }
        // A null container skips the background and reaches AdShowParams as null.
        container?.setBackgroundResource(R.drawable.ad_banner_bg)
        val showParams = AdShowParams(
            activity, adBean.adData!!, container
        )
        // Unlike the show methods, no listener or dislike handler is attached, and rendered and
        // expanded are set explicitly.
        showParams.rendered = false
        showParams.expanded = true
        AdShowUtil.showAd(showParams)
    }
}
