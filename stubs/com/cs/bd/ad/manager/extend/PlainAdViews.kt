// Part of the ad SDK stand-ins: the plain views and dialogs a stand-in ad shows, reporting show, click,
// close, video end and dislike like a provider's SDK would.
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

internal object PlainAdViews {
    const val DISLIKE_TAG = "ad_dislike"
    const val SKIP_TAG = "ad_skip"

    /** A labelled ad view; with [onDislike] it carries a dislike button tagged [DISLIKE_TAG]. */
    fun view(context: Context, label: String, data: AdData, onDislike: (() -> Unit)?): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.setBackgroundColor(Color.WHITE)
        layout.addView(TextView(context).apply {
            text = label
            setTextColor(Color.BLACK)
            setOnClickListener { data.events?.onClicked() }
        })
        if (onDislike != null) {
            layout.addView(TextView(context).apply {
                text = "×"
                tag = DISLIKE_TAG
                setTextColor(Color.DKGRAY)
                setOnClickListener { onDislike() }
            })
        }
        return layout
    }

    /** A splash view whose skip button (tagged [SKIP_TAG]) closes the ad. */
    fun splash(context: Context, label: String, data: AdData): View {
        val layout = view(context, label, data, null) as LinearLayout
        layout.addView(TextView(context).apply {
            text = ">>"
            tag = SKIP_TAG
            setTextColor(Color.DKGRAY)
            setOnClickListener { data.events?.onClosed() }
        })
        data.events?.onShown()
        return layout
    }

    /** Interstitial: a dialog; dismissing it closes the ad. */
    fun dialog(activity: Activity, label: String, data: AdData, onDislike: (() -> Unit)? = null) {
        val dialog = Dialog(activity)
        dialog.setContentView(view(activity, label, data, onDislike?.let { { it(); dialog.dismiss() } }))
        dialog.setOnDismissListener { data.events?.onClosed() }
        dialog.show()
        data.events?.onShown()
    }

    /** Reward / full-screen video: a dialog; dismissing it ends the video and closes the ad. */
    fun video(activity: Activity, label: String, data: AdData) {
        val dialog = Dialog(activity)
        dialog.setContentView(view(activity, label, data, null))
        dialog.setOnDismissListener {
            data.events?.onVideoFinished()
            data.events?.onClosed()
        }
        dialog.show()
        data.events?.onShown()
    }

    /** Puts [view] into [container] in place of what it held, and shows the container. */
    fun fill(container: NativeAdContainer, view: View) {
        container.removeAllViews()
        container.addView(view)
        container.visibility = View.VISIBLE
    }
}
