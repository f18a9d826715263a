// Stand-in for the push SDK's WakedResultReceiver: hands the wake type of a wake-up broadcast to onWake.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class WakedResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        onWake(context, intent.getIntExtra("wake_type", 0))
    }

    open fun onWake(context: Context, wakeType: Int) {
    }
}
