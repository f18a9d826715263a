/*
 * Keeps one enable flag per app store and answers whether the current store is enabled.
 * parseConfig reads the flags from the first object of a JSON array, and reset turns them all back
 * on. isCurrentStoreEnabled maps a store name to its flag.
 */
package com.poc.secure.config

import org.json.JSONArray

class StoreConfig : BaseAbConfig() {

    private var huaweiEnabled = true
    private var oppoEnabled = true
    private var vivoEnabled = true
    private var xiaomiEnabled = true
    private var qihuEnabled = true
    private var baiduEnabled = true
    private var yingyongbaoEnabled = true
    private var otherEnabled = true

    override val configKey = "key_ab_config_store"

    override fun parseConfig(jsonArray: JSONArray) {
        // A missing or non-object first element keeps the current flags.
        val item = jsonArray.optJSONObject(0) ?: return
        // A value of 0, or a missing key, enables a store; any other number disables it.
        huaweiEnabled = item.optInt("huawei") == 0
        oppoEnabled = item.optInt("oppo") == 0
        vivoEnabled = item.optInt("vivo") == 0
        xiaomiEnabled = item.optInt("xiaomi") == 0
        qihuEnabled = item.optInt("qihu") == 0
        baiduEnabled = item.optInt("baidu") == 0
        yingyongbaoEnabled = item.optInt("yingyongbao") == 0
        otherEnabled = item.optInt("other") == 0
    }

    override fun reset() {
        huaweiEnabled = true
        oppoEnabled = true
        vivoEnabled = true
        xiaomiEnabled = true
        qihuEnabled = true
        baiduEnabled = true
        yingyongbaoEnabled = true
        otherEnabled = true
    }

    val isCurrentStoreEnabled: Boolean
        get() {
            val current = "oppo"
            // A name without its own branch uses otherEnabled.
            return when (current) {
                "huawei" -> huaweiEnabled
                "oppo" -> oppoEnabled
                "vivo" -> vivoEnabled
                "xiaomi" -> xiaomiEnabled
                "qihu" -> qihuEnabled
                "baidu" -> baiduEnabled
                "yingyongbao" -> yingyongbaoEnabled
                else -> otherEnabled
            }
        }

    companion object
}
