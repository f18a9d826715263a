/*
 * A tab entry that inflates its own content layout and shows an icon and a label from XML
 * attributes. init reads the attributes and inflates the layout named by navItem, or the default
 * one; onFinishInflate then puts the stored icon, text and text color into the views with ids icon
 * and text, and the setters let NavigationLayout change them later.
 */
package com.poc.secure.func.main

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.wifi.connectanytime.R

class NavigationItem(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    /**
     * These must be declared above init, because initializers run in order; placed below it, their
     * null values would overwrite what init read from the attributes.
     */
    private var icon: Drawable? = null
    private var text: String? = null
    private var textColor: ColorStateList? = null

    fun setupItemIcon(itemIcon: Drawable) {
        icon = itemIcon
        findViewById<ImageView>(R.id.icon).setImageDrawable(itemIcon)
    }

    fun setupItemText(itemText: String) {
        text = itemText
    }

    fun setItemText(text: String) {
        findViewById<TextView>(R.id.text).text = text
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.icon).setImageDrawable(icon)
        findViewById<TextView>(R.id.text).text = text
        textColor?.let {
            findViewById<TextView>(R.id.text).setTextColor(it)
        }
    }

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.NavigationItem, 0, 0)
        if (typedArray.hasValue(R.styleable.NavigationItem_navIcon)) {
            icon = typedArray.getDrawable(R.styleable.NavigationItem_navIcon)
        }
        if (typedArray.hasValue(R.styleable.NavigationItem_navText)) {
            text = typedArray.getString(R.styleable.NavigationItem_navText)
        }
        if (typedArray.hasValue(R.styleable.NavigationItem_navTextColor)) {
            textColor = typedArray.getColorStateList(R.styleable.NavigationItem_navTextColor)
        }
        val layoutName = typedArray.getString(R.styleable.NavigationItem_navItem)
        typedArray.recycle()
        var layoutId = R.layout.item_navigation
        // getIdentifier returns 0 for an unknown name, which keeps item_navigation; a replacement
        // layout needs views with ids icon and text for the lookups in this class.
        if (!TextUtils.isEmpty(layoutName)) {
            val identifier =
                context.resources.getIdentifier(layoutName, "layout", context.packageName)
            if (identifier != 0) {
                layoutId = identifier
            }
        }
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }
}
