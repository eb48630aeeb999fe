package app.ui.resources

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds the items of one side of a [com.syneren.ui.titleview.TitleView]: icons and texts, in the
 * order they are added. Each item view gets the given id, which the title view's action listener
 * reads to tell the items apart.
 */
class TitleItemBuilder(private val context: Context) {
    /**
     * The list order is the order of the setIcon and setText calls, and that is the order the
     * title view shows them.
     */
    private val items = ArrayList<View>()

    fun setIcon(viewId: Int, icon: Drawable?): TitleItemBuilder {
        // Inflating against a throwaway LinearLayout with attachToRoot false resolves the layout's
        // params without attaching the view, so the title view can still add it.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.ui_view_simple_back, LinearLayout(context), false) as ImageView
        view.id = viewId
        view.setImageDrawable(icon)
        items.add(view)
        return this
    }

    fun setText(viewId: Int, text: String, textColor: Int): TitleItemBuilder {
        val view = TextView(context).apply {
            id = viewId
            this.text = text
            setTextColor(textColor)
            textSize = 15f
            gravity = Gravity.CENTER
            // 12dp in pixels, truncated: density 2.0 gives 24 px.
            val padding = (12 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, 0, padding, 0)
            // Full height lets CENTER gravity center the text vertically in the bar.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        items.add(view)
        return this
    }

    /**
     * This returns the builder's own list, so items added after build show up in it.
     */
    fun build(): List<View> = items
}
