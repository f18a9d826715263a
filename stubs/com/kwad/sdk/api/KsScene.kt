// Stands in for Kuaishou's content SDK scene (com.kwad.sdk.api): names the position id of the
// content page to load.
package com.kwad.sdk.api

class KsScene private constructor(val posId: Long) {

    class Builder(private val posId: Long) {
        fun build(): KsScene = KsScene(posId)
    }
}
