/*
 * Blocks repeated taps by sending clicks through wrapper listeners that ask isFastClick(int)
 * before forwarding to the real listener. The timestamp and last-view id are static, so every
 * wrapped view and list in the process shares one debounce window. A tap that lands inside the
 * window is dropped, and the window does not move. An accepted tap records a new time and id.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防止快速重复点击
 * <p>
 * 使用,如下代码
 * View.OnClickListener listener = new View.OnClickListener() {
 *
 * @Override public void onClick(View v) {
 * //Todo FastClick
 * }
 * };
 * ...
 * singleDebouncing(view, listener);
 */

public class DoubleClickUtils {

    /**
     * Both fields are process-wide and shared by both isFastClick overloads, so a call to one
     * changes what the other sees.
     */
    public static long   mLastClickTime;
    public static int    mLastClickViewId = -1;
    /**
     * Debounce window in milliseconds.
     */
    public static final int  SPACE_TIME = 1000;

    /**
     * 是否为快速点击
     * 该方法会把所有的View当成一个View来判断是否快速点击
     * 优点是带来最佳体验
     * 缺点是无法多个View连续点击
     */
    public static boolean isFastClick() {
        // All views count as one here. Example: accepted at t=0; taps at 500 and 900 return true
        // and leave the time at 0; the tap at 1100 returns false and becomes the new reference.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - mLastClickTime) <= SPACE_TIME) {
            flag = true;
        } else {
            mLastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * The view's existing click listener is replaced. A null listener still installs the wrapper,
     * which then does nothing.
     */
    public static void singleDebouncing(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static void singleDebouncing(AdapterView adapterView, final AdapterView.OnItemClickListener itemClickListener) {
        adapterView.setOnItemClickListener(new CustomAdapterViewOnItemClickListenerImpl() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * A tap counts as fast only if it comes within SPACE_TIME of the last accepted tap and has the
     * same id. Example: id A at 0 is accepted and id A at 400 is rejected. Id B at 400 is accepted
     * and becomes the reference, so id A at 600 is then accepted too.
     */
    public static boolean isFastClick(int viewId) {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Math.abs lets a clock that jumped backwards within one second still count as fast.
        if ((Math.abs(curClickTime - mLastClickTime) <= SPACE_TIME) && (viewId == mLastClickViewId)) {
            flag = true;
        } else {
            mLastClickTime = curClickTime;
            mLastClickViewId = viewId;
            flag = false;
        }
        return flag;
    }

    public static abstract class CustomOnClickListener implements View.OnClickListener {

        /**
         * The private constructor means only code inside DoubleClickUtils can create subclasses,
         * such as the anonymous ones in singleDebouncing.
         */
        private CustomOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (isFastClick(view.getId())) {
                return;
            }
            onSingleClick(view);
        }

        public abstract void onSingleClick(View view);
    }

    public static abstract class CustomAdapterViewOnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        private CustomAdapterViewOnItemClickListenerImpl() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The key mixes position with the row view's hash. Position 2 on a view hashing to 100
            // gives 102. A different row or recycled view gives another key, so taps on a
            // different row are not debounced.
            int viewId = position + view.hashCode();
            if (isFastClick(viewId)) {
                return;
            }
            onSingleItemClick(parent, view, position, id);
        }

        public abstract void onSingleItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
