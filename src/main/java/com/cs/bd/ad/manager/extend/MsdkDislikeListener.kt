/*
 * Forwards the mediation SDK's dislike selection to params.dislikeListener, if one is set at that
 * moment; show, cancel and refuse are ignored.
 */
package com.cs.bd.ad.manager.extend

import com.bytedance.msdk.api.TTDislikeCallback

class MsdkDislikeListener(private val params: AdShowParams):
    TTDislikeCallback {
    override fun onShow() {

    }

    override fun onSelected(position: Int, value: String?) {
        params.dislikeListener?.onDislikeClicked()
    }

    override fun onCancel() {

    }

    override fun onRefuse() {

    }
}
