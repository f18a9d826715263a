/*
 * Keeps a single Kwad SDK content page for the whole process and hands out its fragment. The first
 * getFragment call reads a position id from string resources, builds a scene, loads the page,
 * enables add-sub and attaches three listeners. Every later call returns the fragment of that same
 * page. The listeners only write log lines about load, page and video events.
 */
package com.poc.secure.contentpage

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.Fragment
import app.common.util.log.core.LogUtil
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.wifi.connectanytime.R

@SuppressLint("StaticFieldLeak")
object ContentPageManager {
    /**
     * Null until getFragment first succeeds; it is never cleared after that, so the page and its
     * listeners are created once per process.
     */
    private var contentPage: KsContentPage? = null

    /**
     * Only the load-start callback acts, logging one line; load errors and completion are ignored.
     */
    private class PageLoadListener : KsContentPage.OnPageLoadListener {
        override fun onLoadError(ksContentPage: KsContentPage) {}
        override fun onLoadFinish(ksContentPage: KsContentPage, resultType: Int) {}
        override fun onLoadStart(ksContentPage: KsContentPage, resultType: Int) {
            LogUtil.info("ContentPage", "111")
        }
    }

    private class PageEventListener : KsContentPage.PageListener {
        override fun onPageEnter(contentItem: KsContentPage.ContentItem) {}
        override fun onPageResume(contentItem: KsContentPage.ContentItem) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}页面Resume")
        }

        override fun onPageLeave(contentItem: KsContentPage.ContentItem) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}页面Leave")
        }

        override fun onPagePause(contentItem: KsContentPage.ContentItem) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}页面Pause")
        }
    }

    private class VideoEventListener : KsContentPage.VideoListener {
        override fun onVideoPlayResume(contentItem: KsContentPage.ContentItem) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}视频PlayResume")
        }

        override fun onVideoPlayPaused(contentItem: KsContentPage.ContentItem) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}视频PlayPaused")
        }

        override fun onVideoPlayStart(contentItem: KsContentPage.ContentItem) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}视频PlayStart")
        }

        override fun onVideoPlayCompleted(contentItem: KsContentPage.ContentItem) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}视频PlayCompleted")
        }

        override fun onVideoPlayError(contentItem: KsContentPage.ContentItem, i: Int, i2: Int) {
            LogUtil.debug("ContentPage", "position: ${contentItem.position}视频PlayError")
        }
    }

    /**
     * Runs right after contentPage is assigned in getFragment, so each listener is attached once
     * to the single page.
     */
    private fun registerListeners() {
        contentPage?.addPageLoadListener(PageLoadListener())
        contentPage?.setPageListener(PageEventListener())
        contentPage?.setVideoListener(VideoEventListener())
    }

    fun getFragment(context: Context): Fragment {
        contentPage?.let {
            return it.fragment
        }
        val posId = context.resources.getString(R.string.ksad_video_pos_id)
        // Throws NumberFormatException if the resource is not a plain integer; the field is still
        // null then, so the next call tries again.
        val posIdLong = posId.toLong()
        val scene = KsScene.Builder(posIdLong).build()
        contentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
        // The assertion throws if the load manager gave no page; contentPage is then null and a
        // later call retries the load.
        contentPage!!.setAddSubEnable(true)
        registerListeners()
        return contentPage!!.fragment
    }
}
