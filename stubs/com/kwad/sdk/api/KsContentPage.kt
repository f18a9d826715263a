// Stands in for Kuaishou's content page (com.kwad.sdk.api): a page of short videos shown as a
// fragment, with load, page and video listeners.
package com.kwad.sdk.api

import androidx.fragment.app.Fragment

interface KsContentPage {

    val fragment: Fragment

    fun setAddSubEnable(enable: Boolean)
    fun addPageLoadListener(listener: OnPageLoadListener)
    fun setPageListener(listener: PageListener)
    fun setVideoListener(listener: VideoListener)

    /** One item of the page; [position] is its index on the page. */
    class ContentItem(val position: Int)

    interface OnPageLoadListener {
        fun onLoadError(ksContentPage: KsContentPage)
        fun onLoadFinish(ksContentPage: KsContentPage, resultType: Int)
        fun onLoadStart(ksContentPage: KsContentPage, resultType: Int)
    }

    interface PageListener {
        fun onPageEnter(contentItem: ContentItem)
        fun onPageResume(contentItem: ContentItem)
        fun onPageLeave(contentItem: ContentItem)
        fun onPagePause(contentItem: ContentItem)
    }

    interface VideoListener {
        fun onVideoPlayResume(contentItem: ContentItem)
        fun onVideoPlayPaused(contentItem: ContentItem)
        fun onVideoPlayStart(contentItem: ContentItem)
        fun onVideoPlayCompleted(contentItem: ContentItem)
        fun onVideoPlayError(contentItem: ContentItem, i: Int, i2: Int)
    }
}
