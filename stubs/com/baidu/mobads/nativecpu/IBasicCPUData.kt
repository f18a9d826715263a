// Stands in for one item of Baidu's content-feed SDK (com.baidu.mobads.nativecpu): a news or ad item
// read from the local feed (stubs/localserver/NewsFeedServer); a click opens the item's address.
package com.baidu.mobads.nativecpu

import android.view.View

interface IBasicCPUData {
    /** "news", "ad", ... as the feed names it. */
    val type: String
    val title: String
    val author: String

    fun handleClick(view: View)
}
