// Stand-in for the ad SDK's obfuscated request-configurator registry (b_2): the app registers with p(...) the
// configurator b_3 that builds every later load request; b_2.a_4.a() is the one registry.
package com.cs.bd.ad.manager.extend

import d.d.a.b.q.a

class b_2 private constructor() {
    var configurator: b_3? = null
        private set

    fun p(configurator: b_3) {
        this.configurator = configurator
    }

    interface b_3 {
        fun a(adType: Int, param: n, builder: a.b_2): a
    }

    object a_4 {
        private val registry = b_2()

        @JvmStatic
        fun a(): b_2 = registry
    }
}
