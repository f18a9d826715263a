// Stand-in for the ad SDK's obfuscated ad filter (d_2): a(ad) decides whether a loaded ad item may be used.
package com.cs.bd.ad.manager.extend

interface d_2 {
    fun a(ad: d.d.a.b.m.h.d_2): Boolean
}
