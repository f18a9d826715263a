/*
 * Subclasses JPush's message receiver without overriding any callback, so the base behaviour
 * applies.
 */
package com.poc.secure.jpush

import cn.jpush.android.service.JPushMessageReceiver

class PushReceiver : JPushMessageReceiver() {

}
