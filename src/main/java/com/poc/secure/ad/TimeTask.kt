package com.poc.secure.ad

/** 在渲染特定类型广告前执行的任务接口。 */
interface TimeTask {
    /** 执行该任务。 */
    fun run()
}
