/*
 * Holds one A/B flag, useNewApi, saved as a use_new_api boolean under its configKey and reported
 * with entrance "2" when first drawn.
 */
package com.poc.secure.config

import org.json.JSONObject

class ExternalApiConfig : AbConfigBase() {

    private var useNewApi = false

    override val configKey = "key_ab_config_external_api"
    override val sourceKey = "2"

    override fun applyValue(value: Boolean) {
        useNewApi = value
    }

    override fun applyJson(json: JSONObject) {
        useNewApi = json.getBoolean("use_new_api")
    }

    override fun buildJson() = JSONObject().apply {
        put("use_new_api", useNewApi)
    }

    companion object
}
