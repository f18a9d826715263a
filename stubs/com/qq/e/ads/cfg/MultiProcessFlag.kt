// Stand-in for GDT's multi-process switch: keeps the flag.
package com.qq.e.ads.cfg

object MultiProcessFlag {
    private var multiProcess = false

    @JvmStatic
    fun setMultiProcess(multiProcess: Boolean) {
        this.multiProcess = multiProcess
    }
}
