/*
 * A LinearLayout that passes the window insets it receives to every child, not just to the first
 * child that would consume them. Adding or removing a child asks for insets to be applied again,
 * so a new child gets them as soon as it is attached.
 */
package com.syneren.module.im.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class WindowInsetsLinearLayout extends LinearLayout {
    public WindowInsetsLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowInsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this re-request, a child added after the first inset pass would get no insets
        // until something else triggered one.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                requestApplyInsets();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                requestApplyInsets();
            }
        });
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int childCount = getChildCount();
        // Each child receives the same incoming insets, not what the previous sibling returned.
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            getChildAt(childIndex).dispatchApplyWindowInsets(insets);
        }
        return insets;
    }
}
