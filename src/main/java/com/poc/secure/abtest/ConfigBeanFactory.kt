/*
 * Maps a config id to a fresh ConfigModule: 1149 to FeatureConfig, 931 to StoreConfig and 952 to
 * ModuleConfig; any other id gives null.
 */
package com.poc.secure.abtest

import com.poc.secure.abtest.bean.ConfigModule
import com.poc.secure.abtest.bean.FeatureConfig
import com.poc.secure.config.StoreConfig
import com.poc.secure.abtest.bean.ModuleConfig

object ConfigBeanFactory {
    fun createConfigBean(configId: Int): ConfigModule? {
        return when (configId) {
            1149 -> FeatureConfig()
            931 -> StoreConfig()
            952 -> ModuleConfig()
            else -> null
        }
    }
}
