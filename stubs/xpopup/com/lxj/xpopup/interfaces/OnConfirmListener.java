// Stand-in for XPopup 2.x (com.lxj:xpopup, not served here): the confirm button callback.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
