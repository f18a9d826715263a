// Stand-in for the push SDK's JCommonService (plain stand-in): a service with nothing to bind.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
