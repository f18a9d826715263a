/*
 * Maps ids to new config objects: createLoader covers the three sids ABTestManager loads,
 * createConfigSource covers 1000, and any other id gives null, which ABTestManager's !! turns into
 * an exception.
 */
package com.poc.secure.cache

import com.poc.secure.config.AbConfigBase
import com.poc.secure.config.AdKeywordConfig
import com.poc.secure.config.BaseAbConfig
import com.poc.secure.config.ExternalApiConfig
import com.poc.secure.config.FuncConfig
import com.poc.secure.config.StoreConfig

object LoaderFactory {
    fun createLoader(sid: Int): BaseAbConfig? {
         return when (sid) {
            1149 -> FuncConfig()
            931 -> StoreConfig()
            952 -> AdKeywordConfig()
            else -> null
        }
    }


    fun createConfigSource(identifier: Int): AbConfigBase? = when (identifier) {
        1000 -> ExternalApiConfig()
        else -> null
    }
}
