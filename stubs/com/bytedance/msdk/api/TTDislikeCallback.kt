// Stand-in for GroMore's dislike callback: a feed ad reports a dislike choice to it.
package com.bytedance.msdk.api

interface TTDislikeCallback {
    fun onShow()
    fun onSelected(position: Int, value: String?)
    fun onCancel()
    fun onRefuse()
}
