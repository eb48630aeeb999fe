/*
 * Exposes two methods that page JavaScript can call. Each posts its string to the Handler as a
 * Message, with what 1001 or 1002, so the handler's thread does the work. If no Handler is set,
 * the message is dropped.
 */
package app.web.bridge;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class JsBridge {

    public Handler handler;

    public JsBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void SaveSelectedDeputy(String deputy) {
        sendMessage(deputy, 1001);
    }

    @JavascriptInterface
    public void FinishActivity(String result) {
        sendMessage(result, 1002);
    }

    /**
     * Message.obtain reuses a pooled Message rather than allocating one for each call.
     */
    public final void sendMessage(String data, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
