// Stand-in for the outside base library's privacy guard: records that the user agreed to the
// privacy terms and that the phone-state permission was granted, for code that must wait for them.
package app.common.base.privacy

object PrivacyGuard {
    @Volatile
    private var privacyAgreed = false

    @Volatile
    private var phoneStateGranted = false

    @JvmStatic
    fun onPrivacyAgreed() {
        privacyAgreed = true
    }

    @JvmStatic
    fun onPhoneStatePermissionGranted() {
        phoneStateGranted = true
    }
}
