package app.web.bridge2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import app.bean.NewWebViewBean
import app.bean.OtherAppOpenFileBean
import app.bean.PhoneBean
import app.helper.LocationHelper
import app.helper.ScanQRCodeHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.syneren.module.im.bean.response.IMConnectPersonResponse
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.comment.OtherAppOpenFileFragment
import com.syneren.templateproject.modules.comment.web.WebViewFragment
import im.core.ui.IMUiHelper

/**
 * The object a page reaches as `window.Android`. A method with an argument takes the JSON of its
 * bean; a payload that isn't that JSON does nothing. They are called on the web view's bridge
 * thread, so work that touches views goes through [Activity.runOnUiThread], and answers go back to
 * the page through [callJs].
 *
 * @param callJs runs a script in the page that registered this bridge
 * @param setLogoTitle switches the title bar between the plain title and the logo title
 */
class JsBridge(
    private val activity: Activity?,
    private val callJs: (String) -> Unit,
    private val setLogoTitle: (Boolean) -> Unit
) {
    /** The location asked for by [getLocation], until it answers. */
    private var location: LocationHelper? = null

    /**
     * Opens [NewWebViewBean.url] in a new page with a title bar.
     */
    @JavascriptInterface
    fun openNewWebView(json: String?) {
        // A bad payload, a missing url or a missing activity each end the call quietly.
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
        // The number goes into the tel: URI as the page sent it.
        val tel = parse(json, PhoneBean::class.java)?.tel ?: return
        val activity = this.activity ?: return
        activity.runOnUiThread {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
        }
    }

    /**
     * Downloads [OtherAppOpenFileBean.path] and offers to open it with another app.
     */
    @JavascriptInterface
    fun openFileByOtherApp(json: String?) {
        val bean = parse(json, OtherAppOpenFileBean::class.java) ?: return
        val path = bean.path ?: return
        // Without a title, the name is the last path segment minus its last extension:
        // ".../files/report.final.pdf" gives "report.final".
        val name = bean.workTitle ?: path.substringAfterLast('/').substringBeforeLast('.')
        val activity = this.activity ?: return
        activity.runOnUiThread {
            FragmentContainerActivity.start(
                OtherAppOpenFileFragment::class.java,
                OtherAppOpenFileFragment.newArgs(path, name),
                activity
            )
        }
    }

    /**
     * Scans codes to sign in to an activity; [json] is the page's data, sent with each code. The
     * text shown for each sign-in goes back to the page's scanQRCodeResult(text).
     */
    @JavascriptInterface
    fun scanQRCode(json: String?) {
        val activity = this.activity ?: return
        // A null payload is sent on as "".
        ScanQRCodeHelper.scanAsync(json ?: "") { answer ->
            activity.runOnUiThread { callJs("javascript:scanQRCodeResult(${GsonUtils.toJson(answer)})") }
        }
    }

    /**
     * Locates the device once with AMap. The page gets the fix as
     * `window._appfuns_.onLocation({latitude, longitude, address})`, or the client's reason as
     * `window._appfuns_.onLocationError(message)`.
     */
    @JavascriptInterface
    fun getLocation() {
        val activity = this.activity ?: return
        activity.runOnUiThread {
            // A fix still pending is destroyed first, so only the latest request answers the page.
            location?.destroy()
            location = LocationHelper.create({ helper, fix ->
                helper.destroy()
                val data = mapOf("latitude" to fix.latitude, "longitude" to fix.longitude, "address" to fix.address)
                // Gson writes the map as an object literal, for example
                // {"latitude":30.1,"longitude":120.2,"address":"..."}.
                answer("javascript:window._appfuns_.onLocation(${GsonUtils.toJson(data)})")
            }, { message ->
                location?.destroy()
                // The message is JSON-encoded, so it reaches the script as a quoted string
                // literal.
                answer("javascript:window._appfuns_.onLocationError(${GsonUtils.toJson(message)})")
            })
            // Nothing is located until this call.
            location?.restartLocation()
        }
    }

    /**
     * Contacts the person the JSON names (`identifier`, `deputyName`): the IM side makes them a
     * friend and opens the chat.
     */
    @JavascriptInterface
    fun bindFriend(json: String?) {
        // Parsing only checks the payload. The raw JSON string, not the bean, goes on to the IM
        // side.
        parse(json, IMConnectPersonResponse::class.java) ?: return
        val activity = this.activity ?: return
        activity.runOnUiThread { IMUiHelper.bindFriendByJson(activity, json) }
    }

    /**
     * Shows (true) or hides (false) the logo title of the hosting page.
     */
    @JavascriptInterface
    fun showLogoTitle(show: Boolean) {
        // Unlike the other methods this does not switch threads, so setLogoTitle runs on the
        // bridge thread.
        setLogoTitle(show)
    }

    /**
     * Passed on by the hosting fragment. No bridge method starts an activity for a result yet, so
     * there is nothing to answer.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This only logs.
        LogUtils.d("JsBridge", "onActivityResult $requestCode $resultCode")
    }

    /** Runs a script in the page on the main thread, where the web view takes it. */
    private fun answer(js: String) {
        // Without an activity the script is dropped.
        activity?.runOnUiThread { callJs(js) }
    }

    private fun <T> parse(json: String?, type: Class<T>): T? {
        // A null or empty payload gives null without a log entry.
        if (json.isNullOrEmpty()) return null
        return try {
            GsonUtils.fromJson(json, type)
        } catch (e: Exception) {
            LogUtils.e("JsBridge", "bad payload: $json", e)
            null
        }
    }
}
