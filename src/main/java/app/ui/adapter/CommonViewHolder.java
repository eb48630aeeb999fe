/*
 * Wires item clicks and long clicks for BaseListAdapter rows and offers chained helpers that find
 * child views by id and set an image, text or text color. It works under both RecyclerView and
 * AdapterView parents because it asks the parent for the row position at click time. Rows without
 * a background get the theme's selectable background so touches show feedback.
 */
package app.ui.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;

public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final AdapterView.OnItemClickListener itemClickListener;
    public final AdapterView.OnItemLongClickListener itemLongClickListener;

    public CommonViewHolder(View itemView, AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemLongClickListener itemLongClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        // Clicks reach onClick through DoubleClickUtils.singleDebouncing, while long clicks are
        // registered directly.
        DoubleClickUtils.singleDebouncing(itemView, this);
        itemView.setOnLongClickListener(this);
        if (itemView.getBackground() == null) {
            // Use the theme's selectable background while keeping the original padding
            TypedValue value = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();

            int paddingTop = itemView.getPaddingTop();
            int paddingBottom = itemView.getPaddingBottom();
            int paddingLeft = itemView.getPaddingLeft();
            int paddingRight = itemView.getPaddingRight();

            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                itemView.setBackgroundResource(value.resourceId);
            }

            // Setting a background drawable can replace the view's padding with the drawable's
            // own, so the saved padding is put back.
            itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public final View findView(int id) {
        // An id of 0 selects the row view itself, so helpers can act on the whole row.
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    public <T> T findViewAs(int id) {
        return (T) findView(id);
    }

    public CommonViewHolder setImage(int id, int imgId) {
        View view = this.findView(id);
        // Does nothing when the id is not found or names a view that is not an ImageView; setText
        // and setTextColor follow the same rule.
        if (view instanceof ImageView) ((ImageView) view).setImageResource(imgId);
        return this;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        DoubleClickUtils.singleDebouncing(findView(id), listener);
    }

    public CommonViewHolder setText(int id, CharSequence text) {
        View view = this.findView(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public CommonViewHolder setTextColor(int id, int colorId) {
        View view = this.findView(id);
        if (view instanceof TextView)
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorId));
        return this;
    }

    /** In a list view (getView) the row's position comes from the list; in a recycler view from the holder. */
    private int position() {
        return itemView.getParent() instanceof AdapterView
                ? ((AdapterView<?>) itemView.getParent()).getPositionForView(itemView) : getAdapterPosition();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int position = position();
            // Both position sources report -1 when the row has no current position, so such clicks
            // are dropped.
            if (position >= 0) {
                // The parent argument is always null and the id is the holder's item id, so
                // listeners should work from the position.
                itemClickListener.onItemClick(null, v, position, getItemId());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null) {
            int position = position();
            if (position >= 0) {
                itemLongClickListener.onItemLongClick(null, v, position, getItemId());
            }
        }
        // Returns true even without a listener, so a long press never also triggers a click.
        return true;
    }
}
