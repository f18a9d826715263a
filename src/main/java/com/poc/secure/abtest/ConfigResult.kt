package com.poc.secure.abtest

/**
 * Only Failure sets code; Loading and Success carry nothing but data.
 */
sealed class ConfigResult(private val code: Int?, private val message: String?, private val data: Any?) {

    /**
     * 加载中
     */
    class Loading(data: Any? = null) : ConfigResult(null, null, data)

    class Success(data: Any?) : ConfigResult(null, null, data)

    class Failure(code: Int, message: String? = null, data: Any? = null) :
            ConfigResult(code, message, data)
}
