package com.cs.bd.ad.manager.extend

import android.content.Context

/** 把请求里的模块 ID 换成实际加载用的模块 ID。 */
interface IdResolver {
    fun resolve(context: Context, moduleId: Int): Int
}
