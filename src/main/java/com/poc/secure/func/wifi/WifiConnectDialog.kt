/*
 * Asks for the password of one Wi-Fi network, shows that network's name, and tries to join it
 * through WifiHelper. Showing, cancelling and confirming each upload a Seq103Statistic event.
 * Confirm rejects an empty password with a toast and reports a failed connection the same way.
 * Only on success does it run confirmCallback and close the dialog.
 */
package com.poc.secure.func.wifi

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.poc.secure.AdEventBus
import com.poc.secure.statistics.Seq103Statistic
import com.poc.secure.utils.WifiHelper
import com.wifi.connectanytime.R

class WifiConnectDialog(context: Context, private val wifiSsid: String) :
    Dialog(context, R.style.BaseDialog) {
    /**
     * Runs only after a successful connection, just before the dialog is dismissed.
     */
    var confirmCallback: (() -> Unit)? = null

    init {
        // The layout must be set before initViews, because every findViewById there looks inside
        // it.
        setContentView(R.layout.dialog_wifi_connect)
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.wifiName).text = wifiSsid
        findViewById<TextView>(R.id.cancelButton).setOnClickListener(this::onCancelClick)
        findViewById<ImageView>(R.id.passwordToggle)
            .setOnClickListener(this::onToggleVisibilityClick)
        findViewById<TextView>(R.id.confirmButton)
            .setOnClickListener(this::onConfirmClick)
    }

    private fun onCancelClick(view: View) {
        Seq103Statistic.upload(optionCode = "password_cancel")
        dismiss()
    }

    private fun onToggleVisibilityClick(view: View) {
        // The toggle's selected state means the password is currently shown. If it is selected,
        // the text is masked again; otherwise it is revealed. The state is then flipped.
        val visible = findViewById<ImageView>(R.id.passwordToggle).isSelected
        findViewById<EditText>(R.id.passwordInput).let {
            if (visible) {
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                it.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the display change.
            it.setSelection(it.length())
        }
        findViewById<ImageView>(R.id.passwordToggle).isSelected = !visible
    }

    private fun onConfirmClick(view: View) {
        // The event is uploaded before validation, so it counts taps that fail on empty input or a
        // failed connection.
        Seq103Statistic.upload(optionCode = "password_confirm")
        val wifiPassword = findViewById<EditText>(R.id.passwordInput).text.toString()
        if (TextUtils.isEmpty(wifiPassword)) {
            val message = context.getString(R.string.please_input_wifi_password)
            AdEventBus.showToast(message)
            return
        }
        // On a false result the dialog stays open with the typed password, so the user can try
        // again.
        val connected = WifiHelper.instance
            .connectWifi(wifiSsid, wifiPassword)
        if (!connected) {
            val message = context.getString(R.string.wifi_connect_error)
            AdEventBus.showToast(message)
            return
        }
        confirmCallback?.invoke()
        dismiss()
    }

    override fun show() {
        // The show event is uploaded only after the dialog has been displayed.
        super.show()
        Seq103Statistic.upload(optionCode = "password_show")
    }
}
