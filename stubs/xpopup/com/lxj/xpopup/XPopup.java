// Stand-in for XPopup 2.x (com.lxj:xpopup, not served here): XPopup.Builder makes the popups the
// app uses, each shown in one of Android's own dialogs.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class XPopup {

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean isDismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean isDismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        private <T extends BasePopupView> T withInfo(T popup) {
            popup.popupInfo = popupInfo;
            return popup;
        }

        /** bindLayoutId (a custom layout for the dialog) is not used: the dialog is an AlertDialog. */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content,
                                          CharSequence cancelBtnText, CharSequence confirmBtnText,
                                          OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener,
                                          boolean isHideCancel, int bindLayoutId) {
            return withInfo(new ConfirmPopupView(context, title, content, cancelBtnText,
                    confirmBtnText, confirmListener, cancelListener, isHideCancel));
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return withInfo(new LoadingPopupView(context, title));
        }

        /** A list dialog at the bottom; choosing an item closes it and calls selectListener. */
        public BasePopupView asBottomList(CharSequence title, String[] data,
                                          OnSelectListener selectListener) {
            // Unlike XPopup's bottom list, which spans the screen's width, this AlertDialog is
            // only moved to the bottom and keeps an AlertDialog's usual width.
            return withInfo(new BasePopupView(context) {
                @Override
                protected Dialog createDialog() {
                    AlertDialog.Builder b = new AlertDialog.Builder(getContext()).setItems(data, (d, i) -> {
                        if (selectListener != null) selectListener.onSelect(i, data[i]);
                    });
                    if (!TextUtils.isEmpty(title)) b.setTitle(title);
                    AlertDialog d = b.create();
                    d.getWindow().setGravity(Gravity.BOTTOM);
                    return d;
                }
            });
        }

        /**
         * Shows url full screen, loaded through imageLoader; a tap closes it. The source view,
         * paging, placeholder and save button options are not used.
         */
        public BasePopupView asImageViewer(ImageView srcView, Object url, boolean isInfinite,
                                           int placeholderColor, int placeholderStroke,
                                           int placeholderRadius, boolean isShowSaveBtn,
                                           XPopupImageLoader imageLoader) {
            return withInfo(new BasePopupView(context) {
                @Override
                protected Dialog createDialog() {
                    Dialog d = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setOnClickListener(v -> d.dismiss());
                    d.setContentView(image, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageLoader.loadImage(0, url, image);
                    return d;
                }
            });
        }
    }
}
