/*
 * Draws thin horizontal divider lines across RecyclerView children in onDrawOver, after the
 * children, so the lines cover the child's own pixels because no offsets are added. Each
 * qualifying child gets a line at its top, inset left and right. A child whose view type is in
 * groupTypes gets no top line and makes the loop skip the child after it. Types in excludedTypes
 * get no top line, and drawLast adds a bottom line under the last visible child. skipFirst and
 * skipNext are fields shared between calls; skipNext is set only when a following child exists and
 * is cleared on the next iteration.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

/**
 * 封装各种分割线的规则：高度，颜色，左右边距，是否绘制最后一条边界线
 */
public class GroupDividerDecoration extends RecyclerView.ItemDecoration {

    public boolean drawLast;
    /**
     * Pixel values after setInsets: index 0 is the left inset and index 1 the right inset.
     */
    public int[] insets;// 左间距，右间距
    /**
     * Used as raw pixels, unlike the insets, which setInsets converts from dp.
     */
    public int dividerHeight;
    public Paint dividerPaint;
    /**
     * Only the keys are consulted, via containsKey; a null or empty map means no type is a group
     * type.
     */
    public ArrayMap<Integer, Integer> groupTypes;// 分组被选视图的key
    public ArrayMap<Integer, Integer> excludedTypes;// 不绘制顶部分割线的视图类型
    /**
     * When true, child 0 goes through the same path as every other child and can get a top line;
     * when false, child 0 never gets one.
     */
    public boolean skipFirst;
    public boolean skipNext;


    public GroupDividerDecoration() {
        this(null);
    }

    public GroupDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.parseColor("#F5F5F5"));
        insets = new int[2];
        // Stores 16dp for each side converted to pixels; insets must be allocated first because
        // setInsets writes into the array.
        setInsets(16, 16);
        dividerHeight = 1;
    }

    public GroupDividerDecoration setDividerColor(@ColorInt int dividerColor) {
        dividerPaint.setColor(dividerColor);
        return this;
    }

    public final boolean isGroupType(int viewType) {
        return groupTypes != null && !groupTypes.isEmpty() && groupTypes.containsKey(viewType);
    }

    public final boolean isExcludedType(int viewType) {
        return excludedTypes != null && !excludedTypes.isEmpty() && excludedTypes.containsKey(viewType);
    }

    public GroupDividerDecoration setDrawLast(boolean drawLast) {
        this.drawLast = drawLast;
        return this;
    }

    /**
     * Takes dp values and stores pixels; e.g. at a density of 2, setInsets(16, 8) stores 32 and
     * 16.
     */
    public GroupDividerDecoration setInsets(int left, int right) {
        insets[0] = DensityUtils.dpToPx(left);
        insets[1] = DensityUtils.dpToPx(right);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Skips the whole child after a group type: no top line and no drawLast line, even if
            // this child is last.
            if (skipNext) {
                skipNext = false;
                continue;
            }
            View child = parent.getChildAt(i);
            // Assumes both an adapter and a layout manager are set on parent.
            int viewType = parent.getAdapter().getItemViewType(parent.getLayoutManager().getPosition(child));

            if (skipFirst || i != 0) {
                // A zero-height child draws nothing, but a zero-height group type still hides the
                // next child's line.
                if (child.getHeight() == 0) {
                    if (isGroupType(viewType)) {
                        if (i != childCount - 1) {
                            skipNext = true;
                            continue;
                        } else return;
                    }
                } else {
                    if (!isExcludedType(viewType)) {
                        if (isGroupType(viewType)) {
                            // A group type that is the last child returns here, before the
                            // drawLast check, so it never gets a bottom line.
                            if (i != childCount - 1) {
                                skipNext = true;
                                continue;
                            } else return;
                        }
                        // 默认绘制
                        canvas.drawRect(child.getLeft() + insets[0], child.getTop(), child.getRight() - insets[1], child.getTop() + dividerHeight, dividerPaint);
                    }
                    // 最后一条底部分割线
                    if (drawLast && i == childCount - 1) {
                        // An excluded type still reaches this branch, so it can get a bottom line
                        // even without a top line.
                        canvas.drawRect(child.getLeft() + insets[0], child.getBottom() - dividerHeight, child.getRight() - insets[1], child.getBottom(), dividerPaint);
                        return;
                    }
                }
            } else {
                // Example: types [G, A, B] with G a group type, skipFirst false and drawLast true.
                // Child 0 comes here and sets skipNext, child 1 is skipped, and child 2 gets a top
                // line and then a bottom line.
                if (drawLast && i == childCount - 1) {
                    canvas.drawRect(child.getLeft() + insets[0], child.getBottom() - dividerHeight, child.getRight() - insets[1], child.getBottom(), dividerPaint);
                }
                if (isGroupType(viewType)) {
                    if (i != childCount - 1) {
                        skipNext = true;
                        continue;
                    } else return;
                }
            }
        }
    }
}
