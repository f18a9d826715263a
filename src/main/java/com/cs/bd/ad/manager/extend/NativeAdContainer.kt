package com.cs.bd.ad.manager.extend

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 用来装载广告 view 的容器
 */
open class NativeAdContainer(context: Context, attributeSet: AttributeSet): FrameLayout(
    context, attributeSet) {
}
