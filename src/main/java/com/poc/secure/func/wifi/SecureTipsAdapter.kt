/*
 * Shows a list of tip strings in a RecyclerView with one inflated item per entry. Row 0 is hidden,
 * and only the last row plays its Lottie animation, so the newest tip animates while earlier rows
 * sit still.
 */
package com.poc.secure.func.wifi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.wifi.connectanytime.R

class SecureTipsAdapter : RecyclerView.Adapter<SecureTipsAdapter.TipViewHolder>() {
    /**
     * Assigning a new list does not notify the adapter, so callers must refresh it themselves.
     */
    var tips: List<String> = ArrayList()

    class TipViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        // Row 0 is made invisible but keeps its layout space.
        if (position == 0) {
            holder.itemView.visibility = View.INVISIBLE
        } else {
            holder.itemView.visibility = View.VISIBLE
        }

        // Only the last row plays frames 0 to 24. Every other row is stopped and held at frame 24,
        // so a rebound row shows the end state instead of replaying.
        if (position == tips.size - 1) {
            holder.itemView.findViewById<LottieAnimationView>(R.id.tipAnimation)
                .playAnimation()
            holder.itemView.findViewById<LottieAnimationView>(R.id.tipAnimation)
                .setMinAndMaxFrame(0, 24)
        } else {
            holder.itemView.findViewById<LottieAnimationView>(R.id.tipAnimation).cancelAnimation()
            holder.itemView.findViewById<LottieAnimationView>(R.id.tipAnimation)
                .setMinAndMaxFrame(24, 24)
        }
        // The text comes from the same position, so tips must still hold at least getItemCount
        // entries when binding happens.
        holder.itemView.findViewById<TextView>(R.id.tipText)
            .text = tips[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder {
        return TipViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_secure_tips, parent, false)
        )
    }


    override fun getItemCount(): Int = tips.size
}
