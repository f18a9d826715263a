// Stand-in for the push SDK's DActivity, the invisible screen the SDK opens to wake the app: it closes itself at once.
package cn.jpush.android.service

import android.app.Activity
import android.os.Bundle

open class DActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
