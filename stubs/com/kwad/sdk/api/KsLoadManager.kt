// Stands in for Kuaishou's content SDK loader (com.kwad.sdk.api): makes the content page for a scene.
// The page is a plain fragment that reports its lifecycle to the page listeners; it plays no video.
package com.kwad.sdk.api

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.wifi.connectanytime.R

class KsLoadManager {

    fun loadContentPage(scene: KsScene): KsContentPage = ContentPage(scene)

    internal class ContentPage(scene: KsScene) : KsContentPage {
        private val loadListeners = ArrayList<KsContentPage.OnPageLoadListener>()
        private var pageListener: KsContentPage.PageListener? = null
        // The stub keeps this listener but never calls it, while Kuaishou's content page reports
        // each item's playback to it.
        private var videoListener: KsContentPage.VideoListener? = null
        private var addSubEnable = false
        private val item = KsContentPage.ContentItem(0)

        override val fragment: Fragment = PageFragment().also {
            it.page = this
            it.arguments = Bundle().apply { putLong(ARG_POS_ID, scene.posId) }
        }

        override fun setAddSubEnable(enable: Boolean) {
            addSubEnable = enable
        }

        override fun addPageLoadListener(listener: KsContentPage.OnPageLoadListener) {
            loadListeners.add(listener)
        }

        override fun setPageListener(listener: KsContentPage.PageListener) {
            pageListener = listener
        }

        override fun setVideoListener(listener: KsContentPage.VideoListener) {
            videoListener = listener
        }

        // Called from onCreateView, this reports start and finish at once with result type 0 and
        // loads nothing, while Kuaishou's page loads its content before finishing.
        fun onLoad() {
            loadListeners.forEach { it.onLoadStart(this, 0) }
            loadListeners.forEach { it.onLoadFinish(this, 0) }
        }

        fun onResume() = pageListener?.run { onPageEnter(item); onPageResume(item) }
        fun onPause() = pageListener?.run { onPagePause(item); onPageLeave(item) }
    }

    class PageFragment : Fragment() {
        internal var page: ContentPage? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            page?.onLoad()
            return TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                setText(R.string.ks_content_page_empty)
            }
        }

        override fun onResume() {
            super.onResume()
            page?.onResume()
        }

        override fun onPause() {
            page?.onPause()
            super.onPause()
        }
    }

    private companion object {
        const val ARG_POS_ID = "pos_id"
    }
}
