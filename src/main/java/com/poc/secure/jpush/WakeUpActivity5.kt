/*
 * One of five identical entry activities; all of its behaviour comes from BaseWakeUpActivity.
 */
package com.poc.secure.jpush

class WakeUpActivity5 : BaseWakeUpActivity()
