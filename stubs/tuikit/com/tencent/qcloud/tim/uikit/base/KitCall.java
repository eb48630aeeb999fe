// Part of the TUIKit replacement (com.tencent.qcloud.tim.uikit; TUIKit isn't served, and the IM SDK under it can't
// load here): runs one piece of the kit's work against the in-process IM and answers the app's callback.
package com.tencent.qcloud.tim.uikit.base;

import java.util.function.Supplier;

public final class KitCall {
    /** The error code the kit reports for the IM's own refusals (not signed in, not the owner …). */
    public static final int ERR_REFUSED = -1;

    private KitCall() {
    }

    /** onSuccess with what work returns, or onError with the IM's reason when it refuses. */
    public static void run(String module, IUIKitCallBack callBack, Supplier<Object> work) {
        Object result;
        try {
            result = work.get();
        } catch (IllegalStateException | IllegalArgumentException e) {
            callBack.onError(module, ERR_REFUSED, e.getMessage());
            return;
        }
        callBack.onSuccess(result);
    }
}
