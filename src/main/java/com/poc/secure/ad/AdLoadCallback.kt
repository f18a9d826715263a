package com.poc.secure.ad

/** 广告加载回调接口，用于异步通知广告加载结果。 */
interface AdLoadCallback {
    /** 广告加载成功并已发起展示时触发。 */
    fun onSuccess()

    /** 广告加载失败或广告功能关闭时触发。 */
    fun onFailure()
}
