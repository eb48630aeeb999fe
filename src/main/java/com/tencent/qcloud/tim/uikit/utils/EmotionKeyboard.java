/*
 * Coordinates the soft keyboard with one shared panel view (mEmotionLayout), which hosts either
 * the emoji panel or the plus-button panel. Tapping the input, the emoji button, the add button or
 * back swaps between them. Setup is fluent: with() supplies the Activity, input manager and
 * preferences; the bind and set methods attach the EditText, content view, panel and buttons;
 * build() makes the window resize for the keyboard and hides it. The handlers dereference
 * mEmotionLayout and mContentView, so setEmotionView() and bindToContent() must run before the
 * user can tap. During a swap the content view is pinned at its current pixel height with weight
 * 0, then given weight 1 again 200 ms later.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmotionKeyboard {

    /**
     * Lets the host learn which panel mode (true for emoji, false for add) is about to be shown.
     */
    public interface OnShowEmotionLayoutOrAddLayout {

        void onShowEmotionLayoutOrNot(boolean isShowEmotionLayout);
    }

    public Activity mActivity;
    public InputMethodManager mInputManager;//软键盘管理类
    /**
     * Preferences file TUIKitConstants.UI_PARAMS, read by getKeyBoardHeight().
     */
    public SharedPreferences  sp;
    //软件盘弹起后所占高度的默认值
    public int keyBoardHeight = 787;

    // 输入框
    public EditText mEditText;
    // 表情布局
    public View     mEmotionLayout;
    // 添加布局  加号功能区
    public View     mContentView;

    /**
     * 外部静态调用
     */
    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.mActivity = activity;
        // The three shared collaborators are fixed here. Every later method relies on mActivity,
        // mInputManager and sp being set.
        emotionKeyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionKeyboard.sp = activity.getSharedPreferences(TUIKitConstants.UI_PARAMS, Context.MODE_PRIVATE);
        return emotionKeyboard;
    }

    /**
     * 传入EditText，绑定表情输入框，需要让EditText具有获取焦点能力<br>
     * （使用android:focusable="true" 和android:focusableInTouchMode="true"属性）
     *
     * @param editText 输入框
     */
    @SuppressLint("ClickableViewAccessibility")
    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handler acts only on ACTION_UP and always returns false, so the EditText
                // still gets the touch for focus and cursor placement. Nothing happens when the
                // panel is hidden.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mEmotionLayout.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                        // unlockContentHeightDelayed() posts its own 200 ms delay, so the weight
                        // comes back about 400 ms after the tap here, versus 200 ms in the button
                        // handlers.
                        mEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                            }
                        }, 200L);
                    }
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 绑定内容高度，使其不被表情布局或者软键盘覆盖
     */
    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * 设置表情内容布局
     */
    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /**
     * 绑定表情按钮
     *
     * @param emotionButton 表情按钮
     */
    public EmotionKeyboard bindToEmotionButton(final View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state flips on every click, whichever branch runs below.
                emotionButton.setSelected(!emotionButton.isSelected());
                // The panel is hidden only when it is showing emoji. If it is showing the add
                // panel, the else path switches it to emoji mode in place and keeps it open.
                if (mEmotionLayout.isShown() && isShowEmotionLayout) {
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                    unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                } else {
                    if (isSoftInputShown()) {//同上
                        lockContentHeight();
                        showEmotionLayout(true);
                        unlockContentHeightDelayed();
                    } else {
                        showEmotionLayout(true);//两者都没显示，直接显示表情布局
                    }
                }
            }
        });
        return this;
    }

    /**
     * 绑定加号按钮
     *
     * @param addButton 加号按钮
     */
    public EmotionKeyboard bindToAddButton(View addButton) {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the emoji button: the panel closes only if it currently shows add
                // mode. Otherwise it is switched to, or opened in, add mode.
                if (mEmotionLayout.isShown() && !isShowEmotionLayout) {
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                    unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                } else {
                    if (isSoftInputShown()) {//同上
                        lockContentHeight();
                        showEmotionLayout(false);
                        unlockContentHeightDelayed();
                    } else {
                        showEmotionLayout(false);//两者都没显示，直接显示加号布局
                    }
                }
            }
        });
        return this;
    }


    /**
     * 设置软件盘的默认高度
     *
     * @param softInputHeight 用于传入自定义的软键盘高度值
     */
    public EmotionKeyboard setKeyBoardHeight(int softInputHeight) {
        // Changes only the fallback. A height stored under SOFT_KEY_BOARD_HEIGHT in preferences
        // still wins in getKeyBoardHeight().
        keyBoardHeight = softInputHeight;
        return this;
    }

    public OnShowEmotionLayoutOrAddLayout showEmotionLayoutOrAddLayout;

    public EmotionKeyboard setShowEmotionLayoutOrAddLayout(OnShowEmotionLayoutOrAddLayout showEmotionLayoutOrAddLayout) {
        this.showEmotionLayoutOrAddLayout = showEmotionLayoutOrAddLayout;
        return this;
    }

    /**
     * bindToEditText() must come first, because the hideSoftInput() call at the end uses
     * mEditText's window token.
     */
    public EmotionKeyboard build() {
        //设置软件盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        //从而方便我们计算内容界面的高度。
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //隐藏软件盘
        hideSoftInput();
        return this;
    }

    /**
     * 点击返回键时先隐藏表情布局
     */
    public boolean interceptBackPress() {
        // Returns true when the panel was visible and is now closed, so the caller can consume the
        // back press. Passing false keeps the keyboard closed.
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    //表情或者加号布局  根据参数isShowEmotionLayout = true/false 判断是弹出的 表情布局 或者 加号布局
    public boolean  isShowEmotionLayout;

    //显示弹出 表情布局 或者 加号布局
    private void showEmotionLayout(boolean isShowEmotionLayout) {

        // Both button handlers branch on isShowEmotionLayout; the listener is optional.
        this.isShowEmotionLayout = isShowEmotionLayout;
        if (showEmotionLayoutOrAddLayout != null) {
            showEmotionLayoutOrAddLayout.onShowEmotionLayoutOrNot(isShowEmotionLayout);
        }

        // The panel takes the stored keyboard height, so it occupies the same space the keyboard
        // did.
        int softInputHeight = getKeyBoardHeight();
        //隐藏软件盘
        hideSoftInput();
        Log.e("softInputHeight", "softInputHeight: " + softInputHeight);
        // The height goes straight into the existing layout params, which assumes the panel
        // already has some.
        mEmotionLayout.getLayoutParams().height = softInputHeight;
        mEmotionLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏表情布局
     *
     * @param showSoftInput 是否显示软件盘
     */
    private void hideEmotionLayout(boolean showSoftInput) {
        // isShown() is false when any ancestor is hidden too, and in that case neither the
        // visibility nor the keyboard changes.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 编辑框 获取焦点，并显示软件盘
     */
    private void showSoftInput() {
        mEditText.requestFocus();
        // The show request is posted so it runs after the focus request has been handled.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    /**
     * 锁定 ContentHoverLayout 内容高度，防止跳闪
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // The content view is pinned at its measured pixel height, and weight 0 stops the
        // LinearLayout from resizing it while the keyboard and panel swap. The cast requires the
        // content view's parent to be a LinearLayout.
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
    }


    /**
     * 释放被锁定的 ContentHoverLayout 内容高度
     */
    private void unlockContentHeightDelayed() {
        // Only the weight is set back to 1; params.height keeps the pixel value written by
        // lockContentHeight().
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * 软件盘是否显示了  判断逻辑：measureRect.bottom为可见区域的底部
     * 如果根视图的高度 - 可见区域的底部 > 根视图高度的1/3，则代表有软键盘弹出
     *
     * @return result
     */
    private boolean isSoftInputShown() {
        Rect measureRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(measureRect);
        int allHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        // Example: root height 2400 with visible bottom 1500 gives 900 > 800, so the keyboard
        // counts as shown. allHeight / 3 is integer division before the float addition.
        return (0F + allHeight - measureRect.bottom) > (0F + allHeight / 3);
    }

    /**
     * 获取软件盘的高度
     *
     * @return SoftInputHeight
     */
    public int getKeyBoardHeight() {
        // Returns the height saved under TUIKitConstants.SOFT_KEY_BOARD_HEIGHT, or keyBoardHeight
        // (default 787) when none is stored.
        return sp.getInt(TUIKitConstants.SOFT_KEY_BOARD_HEIGHT, keyBoardHeight);
    }

}
