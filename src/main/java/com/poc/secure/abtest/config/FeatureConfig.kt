package com.poc.secure.abtest.config

/** Config 1149 under the name the home and pop-up callers use. */
typealias FeatureConfig = com.poc.secure.config.FuncConfig
