/*
 * Extends AdRequest so each request built through it carries a DefaultAdFilter and a
 * ModuleIdResolver, assigned once the AdRequest constructor has run.
 */
package com.poc.secure.ad

import android.content.Context
import com.cs.bd.ad.manager.extend.AdRequest

open class PreloadAd: AdRequest {
    constructor(context: Context, moduleId: Int, directlyShow: Boolean) : super(
        context,
        moduleId,
        directlyShow
    ) {
        filter = DefaultAdFilter()
        resolver = ModuleIdResolver()
    }

}
