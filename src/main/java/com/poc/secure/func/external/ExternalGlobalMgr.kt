package com.poc.secure.func.external

import android.content.Context
import android.content.Intent
import com.poc.secure.BaseFragment
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.abtest.config.FeatureConfig
import com.wifi.connectanytime.R

class ExternalGlobalMgr {
    // -1 表示不跳转页面
    private var pendingFunId: Int = -1

    fun launchFun(context: Context, funId: Int) {
        val intent = Intent("com.wifi.connectanytime.action.DISPATCH")
        intent.putExtra("key_fun_id", funId)
        context.startActivity(intent)
    }


    fun navigateToAccelerate(fragment: BaseFragment) {
        val id = when (pendingFunId) {
            0 -> R.id.action_main_to_accelerate
            else -> (-1)
        }
        if (id > -1) {
            fragment.navigate(id)
        }
        pendingFunId = -1
    }

    fun setPendingFunId(type: Int) {
        this.pendingFunId = type
    }

    fun getPendingFunId() = pendingFunId

    fun isFeatureEnabled(): Boolean {
        val featureConfig = ABTestManager.getConfigBean(1149) as FeatureConfig
        val internalConfig = featureConfig.getFuncPopup(0)
        return internalConfig.enabled
    }

    fun getConfigDelay():Int {
        val featureConfig = ABTestManager.getConfigBean(1149) as FeatureConfig
        val internalConfig = featureConfig.getFuncPopup(0)
        return internalConfig.closeButtonShow
    }

    companion object {
        val get: ExternalGlobalMgr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExternalGlobalMgr() }
        val TAG = "ExternalGlobalMgr"
    }
}
