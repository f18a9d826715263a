/*
 * Keeps an in-memory list of feed items, binds each item's title and author into a holder, and
 * reports item events to the one registered ItemListener. setData replaces the list and addData
 * appends to it. Binding calls onItemShow and sets a click handler that calls onItemClick. A
 * listener set after data is loaded misses onEmpty and any earlier onItemShow calls.
 */
package com.poc.secure.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.wifi.connectanytime.R

/**
 * Items of the news feed. With [typeCount] above 1, ad items get their own layout; with 1, every
 * item uses the news layout.
 */
class NewsAdapter(private val typeCount: Int) : RecyclerView.Adapter<NewsAdapter.ItemHolder>() {

    interface ItemListener {
        fun onItemShow(view: View, index: Int, data: IBasicCPUData)
        fun onItemClick(view: View, index: Int, data: IBasicCPUData)
        fun onEmpty()
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.newsTitle)
        val author: TextView = view.findViewById(R.id.newsAuthor)
    }

    private val items = ArrayList<IBasicCPUData>()
    private var itemListener: ItemListener? = null

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    /** Replaces the list; an empty list is reported through [ItemListener.onEmpty]. */
    fun setData(data: List<IBasicCPUData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
        // onEmpty runs after the list is cleared and notified, so the listener sees the empty
        // state. addData never calls it, even when the batch is empty.
        if (items.isEmpty()) itemListener?.onEmpty()
    }

    fun addData(data: List<IBasicCPUData>) {
        // The old size is the first new position: 3 items appended to 10 are reported as inserted
        // at positions 10 to 12.
        val start = items.size
        items.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type match ignores case, so "AD" and "Ad" also select the ad layout when typeCount is 2
     * or more.
     */
    override fun getItemViewType(position: Int): Int =
        if (typeCount > 1 && "ad".equals(items[position].type, true)) TYPE_AD else TYPE_NEWS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val layout = if (viewType == TYPE_AD) R.layout.item_news_ad else R.layout.item_news
        return ItemHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val data = items[position]
        holder.title.text = data.title
        holder.author.text = data.author
        // The click handler reads bindingAdapterPosition when the click happens, so a holder that
        // has since moved reports its current position. onItemShow instead gets the bind-time
        // position and fires again on every rebind.
        holder.itemView.setOnClickListener { itemListener?.onItemClick(it, holder.bindingAdapterPosition, data) }
        itemListener?.onItemShow(holder.itemView, position, data)
    }

    private companion object {
        const val TYPE_NEWS = 0
        const val TYPE_AD = 1
    }
}
