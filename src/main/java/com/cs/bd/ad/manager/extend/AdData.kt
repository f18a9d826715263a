package com.cs.bd.ad.manager.extend

/**
 * 一条已加载的广告。type 是广告来源给出的类型码（如 69 的开屏需要倒计时），d() 是展示样式 [AdStyle]。
 * 各广告 SDK 的数据类继承它，展示、点击、关闭、视频播完经 [events] 报给 AdManager。
 */
abstract class AdData(val type: Int, private val style: Int) {
    var events: Events? = null

    fun d(): Int = style

    interface Events {
        fun onShown()
        fun onClicked()
        fun onClosed()
        fun onVideoFinished()
    }
}
