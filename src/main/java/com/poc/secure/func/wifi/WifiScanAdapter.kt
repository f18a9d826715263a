/*
 * Lists Wi-Fi scan results in a RecyclerView, showing each SSID with one of four signal-strength
 * icons. Taps on a row, or on its info icon, are forwarded to optional callbacks along with that
 * row's ScanResult. The owner fills results directly and must notify the adapter itself. Rows read
 * from results by position when they bind.
 */
package com.poc.secure.func.wifi

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wifi.connectanytime.R

class WifiScanAdapter(private val context: Context) :
    RecyclerView.Adapter<WifiScanAdapter.ScanViewHolder>() {
    /**
     * A mutable list with no change tracking, so any edit must be followed by an adapter refresh.
     */
    val results: MutableList<ScanResult> = ArrayList()
    var itemClickCallback: ((ScanResult) -> Unit)? = null
    var infoClickCallback: ((ScanResult) -> Unit)? = null

    class ScanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: ScanResult) {
            itemView.findViewById<TextView>(R.id.wifiName).text = data.SSID
            // Maps the RSSI to a level from 0 to 3. For example, level 2 picks the third icon, and
            // level 3 falls through to the strongest.
            val level = WifiManager.calculateSignalLevel(data.level, 4)
            val resId = when (level) {
                0 -> R.drawable.icon_wifi_signal_strength1
                1 -> R.drawable.icon_wifi_signal_strength2
                2 -> R.drawable.icon_wifi_signal_strength3
                else -> R.drawable.icon_wifi_signal_strength4
            }
            itemView.findViewById<ImageView>(R.id.signalIcon)
                .setImageResource(resId)
        }
    }

    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: ScanViewHolder, position: Int) {
        val data = results[position]
        holder.bind(data)
        // Listeners are set again on every bind, so a recycled view reports the result now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener {
            notifyItemClick(data, it)
        }
        holder.itemView.findViewById<ImageView>(R.id.infoIcon)
            .setOnClickListener {
                notifyInfoClick(data, it)
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanViewHolder {
        return ScanViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_nearby_wifi, parent, false)
        )
    }

    /**
     * Does nothing when no callback has been set.
     */
    private fun notifyItemClick(scanResult: ScanResult, view: View) {
        itemClickCallback?.invoke(scanResult)
    }

    private fun notifyInfoClick(scanResult: ScanResult, view: View) {
        infoClickCallback?.invoke(scanResult)
    }
}
