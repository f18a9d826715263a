/*
 * Initializes the ad SDKs at startup and installs a configurator that shapes each later ad
 * request. `init` brings up the mediation, GDT and Ks SDKs first and then an empty hook. It then
 * sets up the ad manager, which reads the campaign, channel id and paid flag from
 * `BuyChannelManager` and finishes by registering `AdRequestConfigurator`. On each request the
 * configurator derives the image and express sizes from the request parameters, the optional
 * container view and the screen size. It then fills the supplied builder with a direct slot, a
 * mediation slot, a listener wrapper and the channel data. `buildVideoOption` is called anew for
 * every mediation slot the configurator builds.
 */
package com.poc.secure.startup

import android.content.Context
import com.bytedance.msdk.api.BaiduExtraOptions
import com.bytedance.msdk.api.GDTExtraOption
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.msdk.api.TTVideoOption
import com.bytedance.sdk.openadsdk.AdSlot
import com.cs.bd.ad.manager.extend.b_2
import com.cs.bd.ad.manager.extend.n
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.poc.secure.config.ConfigHolder
import com.poc.secure.utils.AdSizes
import com.poc.secure.utils.AppUtils
import com.poc.secure.utils.ScreenSize
import com.qq.e.R
import com.qq.e.ads.cfg.MultiProcessFlag
import com.qq.e.comm.managers.GDTADManager
import d.d.a.b.q.a
import d.d.a.b.q.c_2

object AdSdkInitializer {

    /**
     * Builds a new option object on each call. GDT feed playback starts muted, but the detail page
     * is not muted. Video duration bounds are 5 and 15, and the Baidu option caches video only on
     * Wi-Fi.
     */
    private fun buildVideoOption(): TTVideoOption {
        val gdtOption = GDTExtraOption.Builder()
            .setGDTAutoPlayMuted(true)
            .setGDTDetailPageMuted(false)
            .setGDTEnableDetailPage(true)
            .setGDTEnableUserControl(false)
            .setGDTMaxVideoDuration(15)
            .setGDTMinVideoDuration(5)
            .setAutoPlayPolicy(0)
            .build()

        val baiduOption = BaiduExtraOptions.Builder()
            .setGDTExtraOption(2)
            .setCacheVideoOnlyWifi(true)
            .build()

        return TTVideoOption.Builder()
            .setMuted(false)
            .setAdmobAppVolume(1.0f)
            .setGDTExtraOption(gdtOption)
            .setBaiduExtraOption(baiduOption)
            .build()
    }

    /**
     * Registered at the end of `initAdManager`. `a()` then runs per request with the ad type, the
     * request parameters and the builder it must complete and return.
     */
    class AdRequestConfigurator : b_2.b_3 {
        // Lets the optional filter decide; ads pass when there is no filter or no ad.
        class AdListenerWrapper(private val filter: com.cs.bd.ad.manager.extend.d_2?) : d.d.a.b.o.d_2.g_2 {
            override fun a(ad: d.d.a.b.m.h.d_2?): Boolean {
                return ad?.let { target ->
                    filter?.a(target) ?: true
                } ?: true
            }

            override fun b(code: Int): Boolean = false
        }

        /**
         * Example with a 1080x2340 screen: a 300 px tall container and `expressHeight` 0 give an
         * image of 1080x300, and an `expressHeight` of 500 gives 1080x500. With no container the
         * image stays 1080x2340, and the express size uses `expressWidth`, or else the screen
         * width, converted to dp with height 0.
         */
        override fun a(adType: Int, param: n, builder: a.b_2): a {
            val container = param.i()
            val expressWidth = param.e()
            val adCount = param.a()
            val isRendering = param.h()
            val adFilter = param.b()
            val expressHeight = param.j()

            val imageOptions = d.d.a.b.r.d_2()
            // Only requests whose rendering flag is false call `e(true)` on the image options.
            if (!isRendering) {
                imageOptions.e(true)
            }

            val imageWidth = ScreenSize.getScreenWidth()
            var imageHeight = ScreenSize.getScreenHeight()

            // With a container, the height falls back to the container's height, then to the screen height
            container?.let { view ->
                val height = if (expressHeight > 0) expressHeight else view.height
                // A container with height 0, as a view has before layout, and no express height
                // keeps the screen height.
                imageHeight = if (height > 0) height else imageHeight
                imageOptions.d(d.d.a.b.r.d_2.a(view))
            }

            // A width of 0 or below counts as unset and falls back to the screen width.
            val slotWidth = if (expressWidth > 0) expressWidth else ScreenSize.getScreenWidth()

            val adSlotBuilder = AdSlot.Builder()
                .setAdCount(adCount)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)

            // The express size is set only when there is no container, so container requests carry
            // just the image size.
            if (container == null) {
                adSlotBuilder.setExpressViewAcceptedSize(AdSizes.pxToDp(slotWidth).toFloat(), 0f)
            }

            val baseSlot = adSlotBuilder
                .setOrientation(1)
                .build()

            // Wraps the built direct slot and sets both of its flags to true before it goes into
            // the builder.
            val adSlot = d.d.a.b.r.l(baseSlot)
            adSlot.d(true)
            adSlot.e(true)

            val ttAdSlotBuilder = com.bytedance.msdk.api.AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAdSize(imageWidth, imageHeight)
                .setAdStyleType(1)
                .setTTVideoOption(AdSdkInitializer.buildVideoOption())

            // Without a container, this later call overrides the pixel image size set in the chain
            // above with the dp width and height 0. In that case the mediation slot and the direct
            // slot carry different sizes.
            if (container == null) {
                ttAdSlotBuilder.setImageAdSize(AdSizes.pxToDp(slotWidth), 0)
            }

            val awareInfo = d.d.a.b.q.b_2.b_3().a(d.d.a.b.q.b_2.a(64, 1)).b()

            // The filter from the request parameters reaches the builder only through this
            // wrapper.
            builder.O(AdListenerWrapper(adFilter))

            // Campaign and channel id are read at request time. Requests made before
            // `BuyChannelManager` has info get "unknown_buychannel" and -1.
            builder.c0(adCount)
                .Y(true)
                .X(true)
                .Z(true)
                .a0(false)
                .R(BuyChannelManager.getCampaign())
                .V(awareInfo)
                .W(imageOptions)
                .d0(adSlot)
                .b0(d.d.a.b.r.g_2(ttAdSlotBuilder.build()))
                .e0(BuyChannelManager.getChannelId())
            return builder.Q()
        }
    }

    /**
     * The configuration gets the campaign, the version code and the inverse of the restricted
     * flag. The TT config is attached before `d(...)` receives the configuration, and the request
     * configurator is registered only after that call.
     */
    private fun initAdManager(context: Context) {
        d.d.a.b.a.a(context)
        d.d.a.b.a.h(false)

        val packageName = context.packageName
        val androidId = d.d.b.f_2.T0(context)
        val gaid = d.d.b.f_2.K0(context)
        val channel = AppUtils.getChannel(context)

        d.d.a.b.a.i(false)

        val configuration = c_2(
            BuyChannelManager.getCampaign(),
            AppUtils.getVersionCode(context, context.packageName),
            !ConfigHolder.isRestricted()
        )
        configuration.l(BuyChannelManager.getChannelId().toString())

        val ttAdConfig = com.bytedance.sdk.openadsdk.TTAdConfig.Builder()
            .appName(context.getString(R.string.app_name))
            .useTextureView(true)
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(true)
            .debug(false)
            .supportMultiProcess(true)

        // Unpaid users get the call with no network type codes, and paid users get five codes.
        if (!BuyChannelManager.isPaid()) {
            ttAdConfig.directDownloadNetworkType()
        } else {
            ttAdConfig.directDownloadNetworkType(4, 5, 3, 2, 1)
        }

        configuration.k(ttAdConfig)

        d.d.a.b.a.d(
            context,
            packageName,
            androidId,
            gaid,
            channel,
            configuration
        )

        // Registration comes after `d(...)`, so requests can only be configured once the manager
        // has its configuration.
        val requestConfigurator = b_2.a_4.a()
        requestConfigurator.p(AdRequestConfigurator())
    }

    /**
     * App id and app name both come from string resources, and the SDK is built with notifications
     * on and debug off.
     */
    private fun initKsSdk(context: Context) {
        val ksConfig = SdkConfig.Builder()
            .appId(context.resources.getString(com.wifi.connectanytime.R.string.ks_app_id))
            .appName(context.resources.getString(R.string.app_name))
            .showNotification(true)
            .debug(false)
            .build()
        KsAdSDK.init(context, ksConfig)
    }

    private fun initPangleSdk(context: Context) {
        val builder = com.bytedance.msdk.api.TTAdConfig.Builder()
            .appId(context.resources.getString(com.wifi.connectanytime.R.string.tt_app_id))
            .appName(context.resources.getString(R.string.app_name))
            .openAdnTest(false)
            .isPanglePaid(false)
            .openDebugLog(false)
            .usePangleTextureView(true)
            .setPangleTitleBarTheme(1)
            .allowPangleShowNotify(true)
            .allowPangleShowPageWhenScreenLock(true)
            .needPangleClearTaskReset()

        // As in `initAdManager`, unpaid users pass no codes, while paid users pass two here
        // instead of five.
        if (!BuyChannelManager.isPaid()) {
            builder.setPangleDirectDownloadNetworkType()
        } else {
            builder.setPangleDirectDownloadNetworkType(4, 3)
        }

        val config = builder.build()
        TTMediationAdSdk.initialize(context, config)
    }

    private fun initGdtSdk(context: Context) {
        // The multi-process flag is set before `initWith`, which takes the GDT app id from
        // resources.
        MultiProcessFlag.setMultiProcess(true)
        GDTADManager.getInstance().initWith(
            context,
            context.resources.getString(com.wifi.connectanytime.R.string.gdt_app_id)
        )
    }

    /**
     * Has no guard of its own, so every call repeats each SDK setup; `AppBootstrap.start` only
     * reaches it until its flag is set. The ad manager runs last, after the three SDKs and the
     * empty hook.
     */
    fun init(context: Context) {
        initPangleSdk(context)
        initGdtSdk(context)
        initKsSdk(context)
        reserved(context)
        initAdManager(context)
    }

    /**
     * Empty hook kept in the `init` sequence; it ignores the context and returns `Unit`.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun reserved(context: Context) = Unit
}
