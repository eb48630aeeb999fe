package app.web.bridge2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import app.bean.NewWebViewBean
import app.bean.PhoneBean
import app.helper.ScanQRCodeHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.comment.web.WebViewFragment

/**
 * The object a page reaches as `window.Android`. Each method takes the JSON of one of the beans in
 * app.bean. They are called on the web view's bridge thread, so work that touches views goes
 * through [Activity.runOnUiThread].
 *
 * @param callJs runs a script in the page that registered this bridge
 * @param setLogoTitle switches the title bar between the plain title and the logo title
 */
class JsBridge(
    private val activity: Activity?,
    private val callJs: (String) -> Unit,
    private val setLogoTitle: (Boolean) -> Unit
) {

    /**
     * Opens [NewWebViewBean.url] in a new page with a title bar.
     */
    @JavascriptInterface
    fun openNewWebView(json: String?) {
        val bean = parse(json, NewWebViewBean::class.java) ?: return
        val url = bean.url ?: return
        val activity = this.activity ?: return
        activity.runOnUiThread {
            FragmentContainerActivity.start(
                WebViewFragment::class.java,
                WebViewFragment.createArgs(url, bean.title, haveToolbar = true),
                activity
            )
        }
    }

    /**
     * Opens the dialer with [PhoneBean.tel]; the user still has to press call.
     */
    @JavascriptInterface
    fun callPhone(json: String?) {
        val tel = parse(json, PhoneBean::class.java)?.tel ?: return
        val activity = this.activity ?: return
        activity.runOnUiThread {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
        }
    }

    /**
     * Scans codes to sign in to an activity; [json] is the page's data, sent with each code. The
     * text shown for each sign-in goes back to the page's scanQRCodeResult(text).
     */
    @JavascriptInterface
    fun scanQRCode(json: String?) {
        val activity = this.activity ?: return
        ScanQRCodeHelper.scanAsync(json ?: "") { answer ->
            activity.runOnUiThread { callJs("javascript:scanQRCodeResult(${GsonUtils.toJson(answer)})") }
        }
    }

    /**
     * Shows (true) or hides (false) the logo title of the hosting page.
     */
    @JavascriptInterface
    fun showLogoTitle(show: Boolean) {
        setLogoTitle(show)
    }

    /**
     * Passed on by the hosting fragment. No bridge method starts an activity for a result yet, so
     * there is nothing to answer.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.d("JsBridge", "onActivityResult $requestCode $resultCode")
    }

    private fun <T> parse(json: String?, type: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            GsonUtils.fromJson(json, type)
        } catch (e: Exception) {
            LogUtils.e("JsBridge", "bad payload: $json", e)
            null
        }
    }
}
