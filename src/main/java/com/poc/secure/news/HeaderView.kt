/*
 * Puts one centered label in the refresh layout's pull-to-refresh header and swaps its text
 * resource on each state change. ReleaseToRefresh gets the release text, Refreshing and
 * RefreshReleased get the refreshing text, and every other state, including the return to idle,
 * falls back to the pull prompt.
 */
package com.poc.secure.news

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.wifi.connectanytime.R

/** Pull-to-refresh header of the news list: one line that follows the refresh state. */
class HeaderView(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.news_header_pull)
    }

    init {
        // The label's height comes from a dimension resource rather than wrap-content, so the text
        // size does not change the header's content height.
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.news_refresh_height)))
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        label.setText(
            when (newState) {
                RefreshState.ReleaseToRefresh -> R.string.news_header_release
                RefreshState.Refreshing, RefreshState.RefreshReleased -> R.string.news_header_refreshing
                else -> R.string.news_header_pull
            }
        )
    }
}
