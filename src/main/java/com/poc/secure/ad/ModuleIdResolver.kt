/*
 * Implements IdResolver as an identity mapping: resolve hands back the given moduleId unchanged
 * and ignores the context.
 */
package com.poc.secure.ad

import android.content.Context
import com.cs.bd.ad.manager.extend.IdResolver

/** 广告模块 ID 解析器。 */
class ModuleIdResolver : IdResolver {

    /** 返回原始 moduleId，不做额外映射。 */
    override fun resolve(context: Context, moduleId: Int): Int {
        return moduleId
    }
}
