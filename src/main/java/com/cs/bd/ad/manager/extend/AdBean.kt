/*
 * Tracks one loaded ad for a slot: its AdData, a LiveData loading flag that starts false, whether
 * it was shown, and an age limit counted from construction. Listener callbacks have defaults, so
 * onAdReady also reports exposure.
 */
package com.cs.bd.ad.manager.extend

import androidx.lifecycle.MutableLiveData
import lib.ads.core.util.log.logd

class AdBean(val position: Int) {
    /// 广告对象
    var adData: AdData? = null
    val loadingState = MutableLiveData(false)
    // 广告创建的时间
    private val createdAt = System.currentTimeMillis()
    // 标识是否已经展示了
    var shown = false
    // 是否已经过期(1小时)
    val isExpired: Boolean
        get() = System.currentTimeMillis() - createdAt >= 1000 * 60 * 60

    var listener: AdListener? = null

    interface AdListener {
        /**
         * The default forwards to onAdExposed, so an override that does not call super skips that
         * exposure call.
         */
        fun onAdReady(adBean: AdBean) {
            onAdExposed()
        }
        fun onAdClicked()
        fun onAdExposed() = Unit
        fun onAdClosed() = Unit
        fun onVideoFinished()
    }

    open class LoggingAdListener: AdListener {
        override fun onAdReady(adBean: AdBean) {
            super.onAdReady(adBean)
        }

        override fun onVideoFinished() {
            logd("AdBean", "onVideoPlayFinished")
        }

        override fun onAdClicked() {
            logd("AdBean", "onAdClicked")
        }
    }

    companion object
}
