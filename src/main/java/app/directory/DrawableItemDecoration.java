/*
 * Draws a drawable as a vertical divider on the right edge of each visible RecyclerView child
 * except the last. getItemOffsets reserves the drawable's intrinsic width to the right of every
 * item, and drawDividers paints into that gap. With no drawable set, nothing is drawn and no space
 * is reserved.
 */
package app.directory;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的分割线设置的装饰
 */
public class DrawableItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused for each child's decorated bounds, so drawing allocates no Rect per child per frame.
     */
    public final Rect bounds = new Rect();
    public Drawable drawable;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || drawable == null) {
            return;
        }
        drawDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawable == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Every item, the last included, gets the right offset, even though drawDividers skips
            // the last child.
            outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
        }
    }

    // 设置分割线
    public void setDrawable(@NonNull Drawable drawable) {
        // @NonNull is only a hint to tools, so this runtime check still rejects null.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }

        this.drawable = drawable;
    }

    // draws dividers

    public final void drawDividers(Canvas canvas, RecyclerView parent) {
        // save and restore bracket the clipRect below, so the clip does not leak into later
        // drawing on the same canvas.
        canvas.save();

        final int top;
        final int bottom;

        if (parent.getClipToPadding()) {
            // 如果parent设置带了padding属性，那么子元素的分隔线将向padding缩进一些
            // 使之适配RecyclerView的bounds
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            // Without clipping to padding, dividers run the full height of the RecyclerView.
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        // Stops at childCount - 1, so the last visible child has no divider after it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);

            // Adding translationX makes the divider follow a child that is sliding; e.g.
            // bounds.right 300, translationX 12.4 rounds to 12, so right is 312 and, for a 2px
            // drawable, left is 310.
            final int offset = Math.round(child.getTranslationX());
            final int right = bounds.right + offset;
            final int left = right - drawable.getIntrinsicWidth();
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
        canvas.restore();
    }
}
