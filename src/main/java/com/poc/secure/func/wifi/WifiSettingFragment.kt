/*
 * Inflates the Wi-Fi settings layout and adds no behaviour of its own; after the view is created,
 * it only runs the base fragment's onViewCreated.
 */
package com.poc.secure.func.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.poc.secure.BaseFragment
import com.wifi.connectanytime.R

class WifiSettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.wifi_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
