package com.poc.secure.func.external

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.poc.secure.AppContext
import com.poc.secure.func.wifi.WifiStatePublisher
import com.poc.secure.utils.AppUtils
import com.poc.secure.utils.WifiHelper

class ExternalWifiMgr : LifecycleOwner {
    private lateinit var handler: WifiHandler
    private var statePublisher = WifiStatePublisher()
    private val wifiNameData = MutableLiveData<String>()
    private val wifiCount = MutableLiveData<Int>()
    private var isFirst = true
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry
    fun getWifiCount() = wifiCount

    fun start() {
        handler = WifiHandler()
        // 检测WifiLiveData并观察变化, 最好只处理连接状态的通知，断开时应该清理即将进行的通知
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        WifiHelper.instance.connectedLiveData.observe(this) {
            onWifiStateChanged(it)
        }
    }

    private fun onWifiStateChanged(state: Boolean) {
        if (isFirst) {
            // 跳过
            isFirst = false
            return
        }
        // 前台跳过
        if (AppUtils.isActivityForeground(AppContext.getContext(), ExternalWifiActivity::class.java)){
            return
        }
        // 功能开关关闭则不执行
        if (!ExternalGlobalMgr.get.isFeatureEnabled()) return
        // 连接时发送延迟消息
        if (state) {
            statePublisher.publishCount(getWifiCount())
            val wifiName = WifiHelper.instance.getCurrentSsid()
            handler.removeMessages(1)
            val msg = handler.obtainMessage(1, wifiName)
            handler.sendMessageDelayed(msg, 3000)
        } else {
            handler.removeMessages(1)
        }
    }

    private inner class WifiHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val wifiName = msg.obj as String? ?: ""
            ExternalWifiActivity.start(AppContext.getContext(), wifiName)
        }
    }

    companion object {
        val instance: ExternalWifiMgr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExternalWifiMgr() }
    }
}
