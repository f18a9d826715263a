// Stand-in for the ad SDK's obfuscated image options (d.d.a.b.r.d_2): a flag e(...) and a target size d(...),
// a(view) reads a view's size.
package d.d.a.b.r

import android.view.View

class d_2 {
    var flag = false
        private set
    var size: IntArray? = null
        private set

    fun e(flag: Boolean) {
        this.flag = flag
    }

    fun d(size: IntArray) {
        this.size = size
    }

    companion object {
        @JvmStatic
        fun a(view: View): IntArray = intArrayOf(view.width, view.height)
    }
}
