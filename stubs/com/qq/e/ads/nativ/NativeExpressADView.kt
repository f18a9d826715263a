// Stand-in for GDT's express ad view: render() fills it with the plain ad view and reports the show.
package com.qq.e.ads.nativ

import android.content.Context
import android.widget.FrameLayout
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.PlainAdViews

class NativeExpressADView(context: Context, private val label: String, private val data: AdData) : FrameLayout(context) {
    fun render() {
        removeAllViews()
        addView(PlainAdViews.view(context, label, data, null))
        data.events?.onShown()
    }
}
