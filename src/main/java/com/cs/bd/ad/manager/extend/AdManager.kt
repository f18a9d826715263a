/*
 * Keeps at most one AdBean per resolved module id. load creates the bean, marks it loading and
 * starts the SDK load. The SDK callback stores the ad, hooks its events, clears loading and runs
 * the callbacks queued in waiting for that id. hasAd and getAdBean read the same map, and every
 * map is keyed by the id after the request's resolver.
 */
package com.cs.bd.ad.manager.extend

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import lib.ads.core.util.log.logd

/**
 * 应用的广告管理：每个模块 ID 同时只有一次加载，加载结果存为 [AdBean]。
 * 已展示或已过期（1 小时）的广告不会再给出，此时 hasAd 为 false，可以重新加载。
 * 所有调用都在主线程上进行。
 */
class AdManager private constructor() {

    private val beans = HashMap<Int, AdBean>()
    private val waiting = HashMap<Int, MutableList<(Int, Boolean) -> Unit>>()

    /** 该模块有正在加载或尚可展示的广告时返回 true。 */
    fun hasAd(moduleId: Int): Boolean {
        val bean = beans[moduleId] ?: return false
        return isLoading(bean) || isServable(bean)
    }

    /** 开始加载；已有加载中或可展示的广告时不再加载。 */
    fun loadAd(request: AdRequest) {
        load(request, resolve(request))
    }

    /** 取出模块的广告；已展示、已过期或还没加载完时返回 null。 */
    fun getAdBean(moduleId: Int, index: Int): AdBean? {
        val bean = beans[moduleId] ?: return null
        // A bean for another position, or one still loading, stays in place. Only a finished bean
        // that is shown, expired or empty is removed, so the next load starts fresh.
        if (bean.position != index || isLoading(bean)) return null
        if (!isServable(bean)) {
            beans.remove(moduleId)
            return null
        }
        return bean
    }

    fun bind(owner: LifecycleOwner): Binding = Binding(owner)

    /**
     * 绑定到生命周期的请求：回调只在 owner 未销毁时发生，销毁时丢弃等待中的回调。
     */
    inner class Binding(private val owner: LifecycleOwner) {
        fun request(request: AdRequest, callback: (Int, Boolean) -> Unit) {
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
            val moduleId = resolve(request)
            val held = beans[moduleId]
            // A ready ad answers at once, without queuing or loading.
            if (held != null && !isLoading(held) && isServable(held)) {
                callback(moduleId, true)
                return
            }
            // The observer and the wrapper refer to each other, so the wrapper is declared first
            // and assigned once the observer exists.
            lateinit var guarded: (Int, Boolean) -> Unit
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    waiting[moduleId]?.remove(guarded)
                }
            }
            // Whichever comes first clears the other: destruction removes the wrapper from the
            // queue, and the load result removes the observer.
            guarded = { id, ok ->
                owner.lifecycle.removeObserver(observer)
                if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    callback(id, ok)
                }
            }
            owner.lifecycle.addObserver(observer)
            waiting.getOrPut(moduleId) { mutableListOf() }.add(guarded)
            // When a load for this id is already running, load returns at once and this callback
            // waits for that result.
            load(request, moduleId)
        }
    }

    private fun resolve(request: AdRequest): Int =
        request.resolver?.resolve(request.context, request.moduleId) ?: request.moduleId

    private fun isLoading(bean: AdBean) = bean.loadingState.value == true

    private fun isServable(bean: AdBean) = bean.adData != null && !bean.shown && !bean.isExpired

    private fun load(request: AdRequest, moduleId: Int) {
        val held = beans[moduleId]
        if (held != null && (isLoading(held) || isServable(held))) return
        val bean = AdBean(0)
        beans[moduleId] = bean
        bean.loadingState.setValueOnMain(true)
        logd("AdManager", "load moduleId=$moduleId")
        val filter = request.filter?.let { adFilter ->
            object : d_2 {
                override fun a(ad: d.d.a.b.m.h.d_2): Boolean = adFilter.matches(ad.bean)
            }
        }
        val param = n(request.container, request.width, 1, request.directlyShow, filter, 0)
        d.d.a.b.a.load(request.context, moduleId, param) { adData ->
            bean.adData = adData
            adData?.events = BeanEvents(bean)
            bean.loadingState.setValueOnMain(false)
            // A failed load leaves no bean behind, so hasAd turns false and a new load may start.
            // The identity check removes the bean only while it is still the one stored.
            if (adData == null && beans[moduleId] === bean) {
                beans.remove(moduleId)
            }
            // Queued callbacks run once each and the queue is dropped; ok is true exactly when
            // data arrived.
            waiting.remove(moduleId)?.forEach { it(moduleId, adData != null) }
        }
    }

    /** 把 SDK 报来的事件交给 AdBean 的监听；展示过的广告标记为 shown。 */
    private class BeanEvents(private val bean: AdBean) : AdData.Events {
        override fun onShown() {
            // Setting shown makes isServable false, so the ad is not handed out again.
            bean.shown = true
            bean.listener?.onAdReady(bean)
        }

        override fun onClicked() {
            bean.listener?.onAdClicked()
        }

        override fun onClosed() {
            bean.listener?.onAdClosed()
        }

        override fun onVideoFinished() {
            bean.listener?.onVideoFinished()
        }
    }

    companion object {
        private val manager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }

        @JvmStatic
        fun getInstance(): AdManager = manager
    }
}
