/*
 * Puts one centered label in the refresh layout's load-more footer and swaps its text resource on
 * each state change. ReleaseToLoad gets the release text, Loading and LoadReleased get the loading
 * text, and every other state, including the return to idle after a load, falls back to the pull
 * prompt.
 */
package com.poc.secure.news

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.wifi.connectanytime.R

/** Load-more footer of the news list: one line that follows the loading state. */
class FooterView(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.news_footer_pull)
    }

    init {
        // The label's height comes from a dimension resource rather than wrap-content, so the text
        // size does not change the footer's content height.
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.news_refresh_height)))
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        label.setText(
            when (newState) {
                RefreshState.ReleaseToLoad -> R.string.news_footer_release
                RefreshState.Loading, RefreshState.LoadReleased -> R.string.news_footer_loading
                else -> R.string.news_footer_pull
            }
        )
    }
}
