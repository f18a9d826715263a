package com.poc.secure.func.external

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.wifi.connectanytime.R

class ExternalTestActivity : AppCompatActivity() {

    private fun dispatchFunction(funId: Int) {
        val intent = Intent("com.wifi.connectanytime.action.DISPATCH")
        intent.putExtra("key_fun_id", funId)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.external_test_layout)
    }

    fun toGarbage(view: View) {
        dispatchFunction(1)
    }

    fun toWifi(view: View) {
        dispatchFunction(0)
    }

}
