/*
 * Shows short toasts through ToastUtils.
 */
package app.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Toast 工具
 */
public final class ToastUtil {

    /**
     * 显示提示信息
     *
     * @param text 提示信息
     */
    public static void showToast(String text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showShort(text);
    }

}
