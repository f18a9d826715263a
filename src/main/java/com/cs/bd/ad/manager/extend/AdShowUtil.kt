/*
 * Shows an ad that is already loaded and described by AdShowParams. showAd picks a routine for
 * each network from the runtime class of params.adData. Each routine then switches on adData.d()
 * against AdStyle constants, either passing the Activity to an adData method or placing a view
 * into params.container. When a view is placed, it is first detached from any old parent, the
 * container is cleared and the view is added and made visible. The TT and KS feed helpers spread
 * several items over the main and alternate containers, and the dislike wrappers pass selections
 * on to params.dislikeListener.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTBannerAd
import lib.ads.core.util.log.logd
import lib.ads.core.util.log.loge

object AdShowUtil {

    @JvmStatic
    fun showAd(params: AdShowParams) {
        val adData = params.adData
        logd("AdShowUtil", "开始展示广告")
        // Types are tested in order and the first match wins; an AdData of any other class throws
        // IllegalStateException with no message.
        when (adData) {
            is KsAdData -> {
                logd("AdShowUtil", "KSAdData showKsAd")
                showKsAd(params)
            }

            is TtAdData -> {
                logd("AdShowUtil", "TTAdData showTtAd")
                showTtAd(params)
            }

            is GdtAdData -> {
                logd("AdShowUtil", "GDTAdData showGdtAd")
                showGdtAd(params)
            }

            is MAdData -> {
                logd("AdShowUtil", "MAdData showMAd")
                showMAd(params)
            }

            is SigmobAdData -> {
                logd("AdShowUtil", "SigmobAdData showMAd")
                showSigmobAd(params)
            }

            else -> throw IllegalStateException()
        }
    }

    private fun showSigmobAd(params: AdShowParams){
        loge("AdShowUtil", "showMAd")
        val adData = params.adData as SigmobAdData
        val activity = params.activity
        val container = params.container
        // Interstitial and full-screen video both go through h(activity); splash needs
        // params.container to be non-null, otherwise the !! throws NullPointerException.
        when(adData.d()) {
            // 插屏
            AdStyle.INTERSTITIAL -> {
                adData.h(activity)
            }
            // 全屏视频
            AdStyle.FULL_SCREEN_VIDEO -> {
                adData.h(activity)
            }
            // 原生
            AdStyle.NATIVE -> {

            }
            // 激励视频
            AdStyle.REWARD_VIDEO -> {
                adData.i(activity)
            }
            // 开屏广告
            AdStyle.SPLASH -> {
                adData.j(container!!)
            }
            AdStyle.BANNER -> {

            }
        }
    }

    /**
     * 展示穿山甲广告
     */
    private fun showTtAd(params: AdShowParams) {
        // These values are read once when the call starts, but the dislike wrappers keep params
        // itself, so they read dislikeListener at the moment a callback fires.
        val adData = params.adData as TtAdData
        val activity = params.activity
        val container = params.container
        val rendered = params.rendered
        val count = params.count
        val expanded = params.expanded
        val altContainer = params.altContainer
        // A value of d() that no branch matches does nothing, while the value 6 throws
        // IllegalStateException("not support").
        when (adData.d()) {
            AdStyle.INTERSTITIAL -> {
                // Interstitial always uses index 0 and no container.
                adData.m(activity, 0, null, TtInterstitialDislikeListener(params))
            }

            AdStyle.NATIVE -> {
                // The bare container!! only checks for null: it throws NullPointerException when
                // there is no container and smart-casts container to non-null for the call below.
                container!!
                showTtFeed(
                    activity,
                    adData,
                    container,
                    altContainer,
                    TtNativeDislikeListener(params)
                )
            }

            AdStyle.REWARD_VIDEO -> {
                adData.n(activity, null)
            }

            AdStyle.SPLASH -> {
                container!!
                // rendered and expanded are passed straight through from params, and the returned
                // view is then moved into container.
                val splashView = adData.k(activity, container, rendered, expanded, null)
                // 先移除父容器
                splashView.parent?.run {
                    if (this is ViewGroup) {
                        this.removeAllViews()
                    }
                }
                // Unlike the banner path, container is neither cleared nor made visible here, so
                // its earlier children stay in place.
                container.addView(splashView)
            }

            AdStyle.BANNER -> {
                container!!
                // The object from b() picks the path: a TTBannerAd puts the single view from
                // j(count) into container, and anything else is laid out as a feed with the feed
                // dislike wrapper.
                adData.b().also {
                    if (it is TTBannerAd) {
                        // If j(count) returns null nothing is done, and container keeps its
                        // current children and visibility.
                        val v = adData.j(count)
                        // 先移除父容器
                        v?.also { view ->
                            view.parent?.run {
                                if (this is ViewGroup) {
                                    this.removeAllViews()
                                }
                            }
                            container.removeAllViews()
                            container.addView(view)
                            container.visibility = View.VISIBLE
                        }
                    } else {
                        showTtFeed(
                            activity,
                            adData,
                            container,
                            altContainer,
                            TtFeedDislikeListener(params)
                        )
                    }
                }
            }

            AdStyle.FULL_SCREEN_VIDEO -> {
                adData.l(activity, null)
            }

            // 不支持的广告样式
            6 -> throw IllegalStateException("not support")
        }
    }

    /**
     * Spreads h() items over two containers, which both start out hidden. Index 0 goes to
     * container and every later index goes to altContainer, so with size 3 both indexes 1 and 2
     * are loaded into altContainer. For example, with size 2 both containers are shown and
     * cleared, then m is called with (0, container) and (1, altContainer).
     */
    private fun showTtFeed(
        activity: Activity,
        adData: TtAdData,
        container: NativeAdContainer,
        altContainer: NativeAdContainer?,
        dislikeListener: TTAdDislike.DislikeInteractionCallback
    ) {
        val size = adData.h()
        // 默认隐藏另外一个容器
        altContainer?.visibility = View.GONE
        // 先隐藏主容器
        container.visibility = View.GONE

        // Returning here leaves both containers GONE, with whatever children they had before still
        // attached.
        if (size == 0) {
            return
        }

        // 需要显示主容器
        if (size >= 1) {
            // After the return above, size is at least 1, so the main container is always shown
            // and cleared before loading.
            container.visibility = View.VISIBLE
            container.removeAllViews()
        }

        // 是否需要显示并发容器
        if (size > 1) {
            // When altContainer is null these safe calls do nothing, and the loop below breaks at
            // index 1.
            altContainer?.visibility = View.VISIBLE
            altContainer?.removeAllViews()
        }

        // 开始装载广告
        for (i in 0 until size) {
            val adContainer = if (i == 0) {
                container
            } else {
                altContainer ?: break
            }
            adData.m(activity, i, adContainer, dislikeListener)
        }
    }

    /**
     * Only the native, splash and style-6 branches read the container, and each throws
     * NullPointerException through !! when it is null; BANNER is refused with
     * IllegalStateException.
     */
    private fun showGdtAd(params: AdShowParams) {
        val adData = params.adData as GdtAdData
        val activity = params.activity
        when (adData.d()) {
            AdStyle.INTERSTITIAL -> {
                adData.l(activity)
            }

            AdStyle.NATIVE -> {
                val container = params.container!!
                // Only the first view from i() is rendered and shown; an empty list leaves
                // container and its visibility unchanged.
                val views = adData.i()
                // 如果没有广告，就不做处理
                if (views.isNotEmpty()) {
                    val view = views[0]
                    view.render()
                    view.parent?.run {
                        if (this is ViewGroup) {
                            this.removeAllViews()
                        }
                    }
                    container.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }

            AdStyle.REWARD_VIDEO -> {
                adData.m(activity)
            }

            AdStyle.SPLASH -> {
                val container = params.container!!
                adData.h(container)
            }

            // The value 6 takes the single view from j() and swaps it into container in the same
            // way as the native branch.
            6 -> {
                val container = params.container!!
                val view = adData.j()

                // 先移除父容器
                view.parent?.run {
                    if (this is ViewGroup) {
                        this.removeAllViews()
                    }
                }
                container.removeAllViews()
                container.addView(view)
                container.visibility = View.VISIBLE
            }

            AdStyle.FULL_SCREEN_VIDEO -> {
                adData.k(activity)
            }

            AdStyle.BANNER -> throw IllegalStateException("not support")
        }
    }

    /**
     * 展示快手广告
     */
    private fun showKsAd(params: AdShowParams) {
        // Splash here uses container?.addView, so a null container shows nothing instead of
        // throwing, and the container is not cleared first.
        val adData = params.adData as KsAdData
        val activity = params.activity
        val container = params.container
        val altContainer = params.altContainer
        when (adData.d()) {
            AdStyle.INTERSTITIAL -> {

            }

            AdStyle.NATIVE -> {
                logd("AdShowUtil", "快手 信息流")
                // Native needs a non-null container, otherwise !! throws, and its items are laid
                // out by showKsFeed.
                showKsFeed(activity, adData, container!!, altContainer, adData.d())
            }

            AdStyle.REWARD_VIDEO -> {
                logd("AdShowUtil", "快手 激励视频")
                adData.l(activity)
            }

            AdStyle.BANNER -> {

            }

            AdStyle.SPLASH -> {
                logd("AdShowUtil", "快手 开屏视频")
                val view = adData.i(activity)
                view.parent?.run {
                    if (this is ViewGroup) {
                        this.removeAllViews()
                    }
                }
                container?.addView(view)
            }

            AdStyle.FULL_SCREEN_VIDEO -> {
                logd("AdShowUtil", "快手 全屏视频")
                adData.j(activity)
            }
        }
    }

    /**
     * 展示快手信息流
     */
    private fun showKsFeed(
        activity: Activity,
        adData: KsAdData,
        container: NativeAdContainer,
        altContainer: NativeAdContainer?,
        style: Int
    ) {
        // Follows the same container rules as showTtFeed but loads each item through k(activity,
        // i, container) with no dislike callback. For example, with size 1 only container is shown
        // and altContainer stays GONE.
        val size = adData.h()
        // 默认隐藏另外一个容器
        altContainer?.visibility = View.GONE
        // 先隐藏主容器
        container.visibility = View.GONE

        if (size == 0) {
            return
        }

        // 需要显示主容器
        if (size >= 1) {
            container.visibility = View.VISIBLE
            container.removeAllViews()
        }

        // 是否需要显示并发容器
        if (size > 1) {
            altContainer?.visibility = View.VISIBLE
            altContainer?.removeAllViews()
        }

        // 开始装载广告
        for (i in 0 until size) {
            val adContainer = if (i == 0) {
                container
            } else {
                altContainer ?: break
            }

            adData.k(activity, i, adContainer)
        }
    }

    private fun showMAd(params: AdShowParams) {
        loge("AdShowUtil", "showMAd")
        val adData = params.adData as MAdData
        val activity = params.activity
        val container = params.container
        // Native always loads index 0 into container with an MsdkDislikeListener, and banner swaps
        // in the view from i() the same way as the GDT native path; the value 6 throws
        // IllegalStateException.
        when (adData.d()) {
            // 插屏
            AdStyle.INTERSTITIAL -> {
                loge("AdShowUtil", "AdStyle.INTERSTITIAL")
                adData.k(activity)
            }
            // 信息流
            AdStyle.NATIVE -> {
                loge("AdShowUtil", "AdStyle.NATIVE")
                adData.l(activity, 0, container!!, MsdkDislikeListener(params))
            }
            // 激励视频
            AdStyle.REWARD_VIDEO -> {
                loge("AdShowUtil", "AdStyle.REWARD_VIDEO")
                adData.m(activity)
            }
            // 开屏广告
            AdStyle.SPLASH -> {
                loge("AdShowUtil", "AdStyle.SPLASH")
                // Splash needs a non-null container, otherwise !! throws NullPointerException.
                adData.h(container!!)
            }
            // 横幅广告
            AdStyle.BANNER -> {
                loge("AdShowUtil", "AdStyle.BANNER")
                container!!
                val view = adData.i()
                // 先移除父容器
                view.parent?.run {
                    if (this is ViewGroup) {
                        this.removeAllViews()
                    }
                }
                container.removeAllViews()
                container.addView(view)
                container.visibility = View.VISIBLE
            }
            // 全屏视频
            AdStyle.FULL_SCREEN_VIDEO -> {
                loge("AdShowUtil", "AdStyle.FULL_SCREEN_VIDEO")
                adData.j(activity)
            }
            // 不支持的广告样式
            6 -> throw IllegalStateException("not support")
        }
    }
}
