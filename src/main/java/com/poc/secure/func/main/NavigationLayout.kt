/*
 * A horizontal bar that treats its direct NavigationItem children as exclusive tabs, keyed by view
 * id. After inflation it registers each item as a click target. A click or a setSelectedId call
 * moves the selected state and reports the new id to selectedListener, while the set* methods let
 * callers restyle or hide items by id.
 */
package com.poc.secure.func.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout

class NavigationLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    View.OnClickListener {

    private val items = SparseArray<NavigationItem>()
    private var selectedId = 0
    var selectedListener: ((Int) -> Unit)? = null

    private fun collectItems() {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val childAt = getChildAt(i)
                if (childAt is NavigationItem) {
                    childAt.setOnClickListener(this)
                    items.put(childAt.id, childAt)
                }
            }
        }
        setSelectedId(selectedId)
    }

    override fun onClick(v: View?) {
        if (v is NavigationItem)
            setSelectedId(v.id)
    }

    /**
     * Passing the current id does nothing and fires no callback; an id with no registered item
     * still becomes selectedId and is reported.
     */
    fun setSelectedId(id: Int) {
        if (selectedId != id) {
            items.get(selectedId)?.isSelected = false
            items.get(id)?.isSelected = true
            selectedId = id
            selectedListener?.invoke(id)
        }
    }

    fun setItemIcon(id: Int, icon: Drawable) {
        items.get(id)?.setupItemIcon(icon)
    }

    fun setItemText(id: Int, text: String) {
        items.get(id)?.setItemText(text)
    }

    fun setItemVisibility(id: Int, visibility: Int) {
        items.get(id)?.visibility = visibility
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collectItems()
    }
}
