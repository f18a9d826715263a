package com.poc.secure.func.external

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.abtest.config.FeatureConfig
import lib.core.android.base.util.LogUtil

open class ExternalCountdownViewModel : ViewModel() {
    private var countDownTimer: CountdownTimer? = null
    private val countLiveData = MutableLiveData<Int>()
    fun getCountLiveData() = countLiveData

    private inner class CountdownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            LogUtil.log(ExternalGlobalMgr.TAG, "倒计时结束")
            countLiveData.postValue(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            val count = (millisUntilFinished / 1000).toInt()
            LogUtil.log(ExternalGlobalMgr.TAG, "当前倒计时:$count")
            if (count > 0) countLiveData.postValue(count)
        }
    }

    // 启动倒计时
    fun startCountdown() {
        val featureConfig = ABTestManager.getConfigBean(1149) as FeatureConfig
        val internalConfig = featureConfig.getFuncPopup(0)
        val countdownSeconds = internalConfig.countdownSeconds
        if (countdownSeconds > 0) {
            LogUtil.log(ExternalGlobalMgr.TAG, "ab配置倒计时：${countdownSeconds}")
            countDownTimer?.cancel()
            countDownTimer = CountdownTimer(countdownSeconds * 1000L + 200, 1000)
            countDownTimer?.start()
        } else {
            countLiveData.value = 0
        }
    }

    override fun onCleared() {
        countDownTimer?.cancel()
    }
}
