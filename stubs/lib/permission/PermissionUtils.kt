// Stand-in for the outside runtime-permission library `lib.permission` (PermissionUtils): checks a
// permission and asks the system for it from a fragment, handing the answer to a callback.
package lib.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtils {

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun request(fragment: Fragment): Request = Request(fragment)

    class Request(private val fragment: Fragment) {
        private val permissions = ArrayList<String>()

        fun permission(vararg permission: String): Request {
            permissions.addAll(permission)
            return this
        }

        /**
         * Answers at once when everything is granted already; otherwise asks the system through a
         * headless child fragment and answers with the granted and the refused permissions.
         */
        fun callback(callback: (Boolean, MutableList<String>?, MutableList<String>?) -> Unit) {
            val context = fragment.requireContext()
            val missing = permissions.filterNot { hasPermission(context, it) }
            if (missing.isEmpty()) {
                callback(true, permissions.toMutableList(), ArrayList())
                return
            }
            val asker = AskFragment()
            asker.permissions = missing.toTypedArray()
            asker.callback = { result ->
                val granted = permissions.filter { result[it] ?: hasPermission(context, it) }.toMutableList()
                val refused = permissions.filterNot { it in granted }.toMutableList()
                callback(refused.isEmpty(), granted, refused)
            }
            fragment.childFragmentManager.beginTransaction().add(asker, AskFragment.TAG).commitNow()
        }
    }

    class AskFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: ((Map<String, Boolean>) -> Unit)? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            callback?.invoke(it)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (permissions.isEmpty()) {
                // Recreated by the system without its request: nothing left to ask.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            } else {
                launcher.launch(permissions)
            }
        }

        companion object {
            const val TAG = "lib.permission.ask"
        }
    }
}
