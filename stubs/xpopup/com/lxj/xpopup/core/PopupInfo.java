// Stand-in for XPopup 2.x (com.lxj:xpopup, not served here): the options a Builder gives a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
}
