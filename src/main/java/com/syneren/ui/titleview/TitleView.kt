package com.syneren.ui.titleview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.resources.R

/**
 * Title bar: a row of left items, a centred logo and title, and a row of right items. Items come
 * from [app.ui.resources.TitleItemBuilder]; a click on any of them goes to the action listener
 * with the item view, whose id is the one given to the builder.
 */
class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setActionListener is called, so item clicks before then do nothing. Clicks read
     * this field when they happen, so a listener set after setLeft or setRight still applies.
     */
    private var actionListener: ((View) -> Unit)? = null

    private val leftLayout: LinearLayout
    private val rightLayout: LinearLayout
    private val titleText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_view_simple_title, this, true)
        leftLayout = findViewById(R.id.titleViewLeftLayout)
        rightLayout = findViewById(R.id.titleViewRightLayout)
        titleText = findViewById(R.id.titleViewTitleText)
    }

    fun setLeft(items: List<View>) = setItems(leftLayout, items)

    fun setRight(items: List<View>) = setItems(rightLayout, items)

    private fun setItems(layout: ViewGroup, items: List<View>) {
        // Replaces rather than appends: an empty list clears that side.
        layout.removeAllViews()
        // A view can have only one parent, and addView throws if the item is still in another
        // layout. Detaching it first also lets an item move between the left and right rows.
        items.forEach { item ->
            (item.parent as? ViewGroup)?.removeView(item)
            // Replaces any click listener the item already had.
            item.setOnClickListener { actionListener?.invoke(it) }
            layout.addView(item)
        }
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setTitleTextColor(color: Int) {
        titleText.setTextColor(color)
    }

    fun setActionListener(listener: (View) -> Unit) {
        actionListener = listener
    }
}
