/*
 * Shows a native ad in this layout layer by two routes that share state kept in the companion
 * object. When not blocked, each attached layer observes loadState. A true value makes it request
 * a fresh ad, display it and post loadState back to false, and closing that ad marks the splash
 * ready. When blocked, preloadAd caches an ad while no activity is started, and showAd later
 * displays the cached ad once exactly one activity is started. isShowing keeps the two routes from
 * stacking ads, and hideAd clears the container and may recompute isBlocked.
 */
package com.poc.secure.func.splash

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdManager
import com.cs.bd.ad.manager.extend.AdShowParams
import com.cs.bd.ad.manager.extend.AdShowUtil
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.secure.ActivityLifecycleAdapter
import com.poc.secure.AdEventBus
import com.poc.secure.ad.PreloadAd
import com.poc.secure.ad.SecureAdController
import com.poc.secure.func.external.ExternalGlobalMgr
import com.poc.secure.wallpaper.WallpaperHelper
import com.wifi.connectanytime.R

/**
 * Must be inflated with an Activity context that is also a LifecycleOwner, because several methods
 * cast context to those types and would throw a ClassCastException otherwise.
 */
class SplashAdLayer(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    internal var countDownTimer: CountDownTimer? = null
    private val adController = SplashAdCountdown(this)
    /**
     * Kept in one field so that removeObserver on detach removes exactly the instance that was
     * passed to observeForever.
     */
    private val loadObserver = Observer<Boolean> {
        onLoadChanged(this, it)
    }

    fun showAd() {
        // Displays only a cached ad on the blocked route, and only when no ad is showing, exactly
        // one activity is started and the pending function id is -1; with two started activities
        // the size is 2 and nothing is shown.
        if (isBlocked && !isShowing && activeActivities.size == 1 && ExternalGlobalMgr.get.getPendingFunId() == -1) {
            val ctrl = SecureAdController
            if (!ctrl.isEnabled()) return
            val adId = ctrl.getConfigValue()
            val ad = AdManager.getInstance().getAdBean(adId, 0)
            ad?.let {
                visibility = VISIBLE
                it.listener = (object : AdBean.LoggingAdListener() {
                    override fun onAdExposed() {
                        isShowing = true
                    }

                    override fun onAdClosed() {
                        // Closing an ad shown by this route recomputes isBlocked instead of
                        // marking the splash ready.
                        hideAd(true)
                    }
                })

                ctrl.renderAd(context as Activity, it, findViewById(R.id.adContainer), adController)
            }
        }
    }

    internal fun hideAd(alterBlockState: Boolean) {
        isShowing = false
        findViewById<NativeAdContainer>(R.id.adContainer)?.removeAllViews()
        visibility = INVISIBLE
        if (alterBlockState) {
            // A true result from checkAndShowGuide clears isBlocked, so the next true loadState
            // requests a fresh ad; a false result keeps the blocked route.
            isBlocked = !WallpaperHelper.checkAndShowGuide(context, context as Activity)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.closeText).setOnClickListener {
            onCloseClicked(this, it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so only the matching removal on detach stops
        // a detached layer from reacting to loadState.
        loadState.observeForever(loadObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadState.removeObserver(loadObserver)
        // A countdown still running ends with the layer and takes its ad away, so it sets no
        // ready for a later splash.
        countDownTimer?.let {
            it.cancel()
            hideAd(false)
        }
    }

    fun preloadAd() {
        if (isBlocked) {
            // Loads only while no activity is started, so the ad is already cached when showAd
            // later sees exactly one; hasAd skips the load when an ad is already cached.
            if (activeActivities.isEmpty()) {
                val ctrl = SecureAdController
                if (!ctrl.isEnabled()) return
                val adId = ctrl.getConfigValue()
                if (!AdManager.getInstance().hasAd(adId)) {
                    AdManager.getInstance().loadAd(
                            PreloadAd(context as Activity, adId, false).apply {
                                container = findViewById(R.id.adContainer)
                            })
                }
            }
        }
    }


    companion object {
        /**
         * The reference can be replaced only here, and its value changes through
         * AdEventBus.setValue. Each true value triggers one load attempt in every attached layer.
         */
        var loadState: MutableLiveData<Boolean> = MutableLiveData(false)
            private set

        /**
         * When true, the load observer does not load a new ad and [showAd] may show a cached one.
         */
        var isBlocked = false

        // Hash codes of the currently started activities.
        private val activeActivities: HashSet<Int> = HashSet<Int>()
        /**
         * Set when an ad is exposed and cleared by hideAd; while it is true, neither showAd nor
         * onLoadChanged starts another ad.
         */
        var isShowing = false

        /**
         * Without this registration activeActivities stays empty, so showAd never passes its
         * single-activity check and preloadAd always passes its empty check.
         */
        fun registerLifecycleCallbacks(application: Application) {
            application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        }

        private class ActivityLifecycleTracker : ActivityLifecycleAdapter() {
            override fun onActivityStarted(activity: Activity) {
                activeActivities.add(activity.hashCode())
            }

            override fun onActivityStopped(activity: Activity) {
                activeActivities.remove(activity.hashCode())
            }
        }

        private fun onLoadChanged(context: SplashAdLayer, show: Boolean) {
            if (show) {
                val container = context.findViewById<NativeAdContainer>(R.id.adContainer)
                if (container != null && !isShowing && !isBlocked) {
                    val ctrl = SecureAdController
                    if (ctrl.isEnabled()) {
                        val act = context.context as Activity
                        val adId = ctrl.getConfigValue()
                        val ad = PreloadAd(act, adId, false)
                        ad.container = context.findViewById(R.id.adContainer)
                        // The callback checks isShowing and isBlocked again because either one can
                        // change while the request is loading.
                        AdManager.getInstance().bind(context.context as LifecycleOwner).request(ad) { loadedAdId, loaded ->
                            if (loaded) {
                                if (!isShowing && !isBlocked) {
                                    val adBean = AdManager.getInstance().getAdBean(loadedAdId, 0)
                                    if (adBean != null) {
                                        context.visibility = View.VISIBLE
                                        adBean.listener = (object : AdBean.LoggingAdListener() {
                                            override fun onAdExposed() {
                                                isShowing = true
                                            }

                                            override fun onAdClosed() {
                                                // Unlike an ad closed on the blocked route, this
                                                // leaves isBlocked unchanged and marks the splash
                                                // ready.
                                                context.hideAd(false)
                                                AdEventBus.setValue(SplashFragment.getReadyLiveData(), true)
                                            }
                                        })
                                        if (adBean.adData?.type == 69) {
                                            // Ads of type 69 are dismissed by the countdown
                                            context.adController.run()
                                        }
                                        val parent = context.findViewById<NativeAdContainer>(R.id.adContainer)
                                        parent?.setBackgroundResource(R.drawable.ad_banner_bg)
                                        AdShowUtil.showAd(
                                                AdShowParams(
                                                        context.context as Activity,
                                                        adBean.adData!!,
                                                        context.findViewById(R.id.adContainer)
                                                ).apply {
                                                    rendered = false
                                                    expanded = true
                                                })
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs whenever show is true, even when no request was made, and resets loadState
                // to false so that a later true counts as a new change.
                AdEventBus.postAction { AdEventBus.setValue(loadState, false) }
            }
        }

        //关闭广告
        private fun onCloseClicked(context: SplashAdLayer, v: View) {
            // A manual close hides the ad without recomputing isBlocked or marking the splash
            // ready.
            context.hideAd(false)
        }
    }
}
