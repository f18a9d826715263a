// Stand-in for the push SDK's JPushMessageReceiver (plain stand-in): receives the push broadcasts and handles none.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
