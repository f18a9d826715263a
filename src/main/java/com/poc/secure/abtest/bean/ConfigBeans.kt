package com.poc.secure.abtest.bean

import com.poc.secure.config.AdKeywordConfig
import com.poc.secure.config.BaseAbConfig
import com.poc.secure.config.FuncConfig

/** The A/B config beans under the names ConfigBeanFactory and its callers use. */
typealias ConfigModule = BaseAbConfig

/** Config 1149: functions, tabs and pop-ups. */
typealias FeatureConfig = FuncConfig

/** Config 952: ad module ids by campaign keyword. */
typealias ModuleConfig = AdKeywordConfig
