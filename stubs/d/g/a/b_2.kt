// Stand-in for the outside runtime-permission library (obfuscated d.g.a.b): checks and requests
// Android runtime permissions for a fragment and reports the granted and denied ones.
package d.g.a

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class b_2 private constructor(private val fragment: Fragment) {
    private val permissions = ArrayList<String>()

    /** Adds the permissions to request. */
    fun b(vararg names: String): b_2 {
        permissions.addAll(names)
        return this
    }

    /**
     * Requests the permissions not yet held. The callback gets whether all are granted, the
     * granted ones and the denied ones. When all are held already, it is called at once.
     */
    fun c(callback: (Boolean, MutableList<String>, MutableList<String>) -> Unit) {
        val context = fragment.requireContext()
        val missing = permissions.filter { !Companion.b(context, it) }
        if (missing.isEmpty()) {
            callback(true, ArrayList(permissions), ArrayList())
            return
        }
        val request = RequestFragment()
        request.names = missing.toTypedArray()
        request.onResult = { grantResults ->
            val granted = permissions.filter { it !in missing }.toMutableList()
            val denied = ArrayList<String>()
            missing.forEachIndexed { i, name ->
                if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) granted.add(name)
                else denied.add(name)
            }
            callback(denied.isEmpty(), granted, denied)
        }
        fragment.childFragmentManager.beginTransaction().add(request, TAG).commitNow()
    }

    /** Headless fragment that asks Android and hands the answer on once. */
    class RequestFragment : Fragment() {
        var names: Array<String> = emptyArray()
        var onResult: ((IntArray) -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            if (names.isEmpty()) return
            @Suppress("DEPRECATION")
            requestPermissions(names, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
        ) {
            if (requestCode != REQUEST_CODE) return
            val result = onResult
            onResult = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            result?.invoke(grantResults)
        }
    }

    companion object {
        private const val TAG = "d.g.a.b_2.request"
        private const val REQUEST_CODE = 0x5a1

        @JvmStatic
        fun a(fragment: Fragment): b_2 = b_2(fragment)

        /** True when the permission is held. */
        @JvmStatic
        fun b(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
