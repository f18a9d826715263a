/*
 * Callback the show paths call when the user picks a dislike option on an ad.
 */
package com.cs.bd.ad.manager.extend

interface DislikeListener {
    fun onDislikeClicked()
}
