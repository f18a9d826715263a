/*
 * Subclasses JPush's common service unchanged, giving the app its own service class.
 */
package com.poc.secure.jpush

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
