/*
 * Uses a bare WebView as the fragment's whole view and loads the URL from its arguments.
 * MainActivity asks onBackPressed first on a back press, and this fragment steps back through the
 * page history until none is left.
 */
package com.poc.secure.func.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.poc.secure.BaseFragment

/**
 * Shows the page named by the "key_url" argument (user agreement, privacy policy).
 */
class WebViewFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return WebView(requireContext()).apply {
            // With a WebViewClient set, links load inside this view rather than being handed to
            // another app.
            webViewClient = WebViewClient()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument the view stays blank.
        val url = arguments?.getString(KEY_URL) ?: return
        (view as WebView).loadUrl(url)
    }

    /**
     * Back walks the page history first, then leaves the screen.
     */
    override fun onBackPressed(): Boolean {
        // Before the view exists or after it is gone, the press is not consumed.
        val webView = view as? WebView ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    companion object {
        const val KEY_URL = "key_url"
    }
}
