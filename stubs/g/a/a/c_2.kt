// Stand-in for an obfuscated outside event bus (default instance b(), post l(event)): posted events go to the Android log, tag "EventBus".
package g.a.a

import android.util.Log

class c_2 private constructor() {
    fun l(event: Any) {
        Log.d("EventBus", "post $event")
    }

    companion object {
        private val default = c_2()

        @JvmStatic
        fun b(): c_2 = default
    }
}
