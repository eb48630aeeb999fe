/*
 * Wraps an AgentWebX5 web view for a fragment. init() builds the agent, reads the finished
 * instance out of its builder, and wires in the header, user agent, title forwarding, download
 * handling and an optional back/forward bar. Navigation, lifecycle and JS helpers all act on the
 * single agentWeb field, so before init() sets it they return false, do nothing or throw. Load
 * errors and unhandled downloads take one path: a changeInfo(...) script is stored in pendingJs, a
 * local asset page is loaded, and PageWebViewClient.onPageFinished runs the stored script once
 * that page has finished.
 */
package app.web.bridge2

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.comment.tbs.TbsFragment
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.blankj.utilcode.util.LogUtils
import app.common.helpers.ImageSaver
import app.common.helpers.setOnClickListenerUnFast
import app.config.getTokenConfig
import app.network.NetworkModule
import com.just.agentwebX5.AgentWebX5
import com.just.agentwebX5.ILoader
import com.just.agentwebX5.JsEntraceAccess
import com.just.agentwebX5.JsInterfaceHolder
import java.lang.reflect.Field

class WebPageController {
    var context: Context? = null
    var agentWeb: AgentWebX5? = null
    var naviView: ViewGroup? = null
    var backButton: ImageView? = null
    var forwardButton: ImageView? = null

    /**
     * Script run by onPageFinished after each page load. It is set just before an asset error page
     * is loaded, so changeInfo runs on that page once it is ready.
     */
    private var pendingJs: String? = null
    /**
     * Set only by DownloadHandler to the last URL it received. The error callbacks compare against
     * it so that a main-frame error for that same URL does not replace the page.
     */
    var currentUrl: String? = null
    /**
     * Stored as passed to init(). Only the value true enables the navigation bar there.
     */
    var naviVisible: Boolean? = null
    var titleListener: ((String?) -> Unit)? = null
    var pageFinishListener: ((String) -> Unit)? = null


    /**
     * Returns true when it navigated and false when there is no web view or no usable history, so
     * callers can fall back to their own back handling.
     */
    fun goBack(): Boolean {
        if (agentWeb != null && agentWeb!!.getWebCreator().get().canGoBack()) {
            var list = agentWeb!!.getWebCreator().get().copyBackForwardList()
            // The 404 asset page is itself a history entry, so stepping back once would return to
            // the failed URL. Stepping back two entries skips both: with history [A, failed B,
            // error404] of size 3, goBackOrForward(-2) lands on A.
            if (agentWeb!!.getWebCreator().get().url == "file:///android_asset/error404.html") {
                // With only two entries, such as [failed B, error404], there is no earlier page to
                // reach, so the call reports that nothing happened.
                if (list.size > 2) {
                    agentWeb!!.getWebCreator().get().goBackOrForward(-2)
                } else return false
            } else {
                agentWeb!!.getWebCreator().get().goBack()
            }
            return true
        }
        return false
    }

    /**
     * Passing false returns early and leaves the current long-click listener unchanged. It does
     * not remove a listener set by an earlier call.
     */
    fun setLongPressHandler(enable: Boolean) {
        if (!enable) return
        agentWeb?.getWebCreator()?.get()?.setOnLongClickListener(object : View.OnLongClickListener {

            override fun onLongClick(v: View?): Boolean {
                val hitTestResult: WebView.HitTestResult =
                    agentWeb!!.getWebCreator().get().hitTestResult
                // Only plain images and linked images are handled. Any other long press returns
                // false so the web view keeps its default behaviour.
                if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE ||
                    hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                ) {
                    val imgUrl: String = hitTestResult.extra
                    //不是网络图片
                    if (!(imgUrl.startsWith("http") || imgUrl.startsWith("https"))) {
                        return false
                    }
                    // context comes from fragment.context in init() and may be null. The press is
                    // still reported as consumed even when no dialog can be shown.
                    context?.let { ImageSaver.showSaveDialog(it,imgUrl) }
                    return true
                }

                return false
            }
        })
    }

    fun goForward(): Boolean {
        if (agentWeb != null && agentWeb!!.getWebCreator().get().canGoForward()) {
            agentWeb!!.getWebCreator().get().goForward()
            return true
        }
        return false
    }

    fun hasAgentWeb(): Boolean {
        return agentWeb != null;
    }

    /**
     * These three accessors throw instead of returning null, so they are only safe to call after a
     * successful init().
     */
    fun getJsAccess(): JsEntraceAccess {
        if (agentWeb == null) throw RuntimeException("请先调用onCreate()")
        return agentWeb!!.getJsEntraceAccess()
    }

    fun getJsInterfaces(): JsInterfaceHolder {
        if (agentWeb == null) throw RuntimeException("请先调用onCreate()")
        return agentWeb!!.getJsInterfaceHolder()
    }

    fun getLoader(): ILoader {
        if (agentWeb == null) throw RuntimeException("请先调用onCreate()")
        return agentWeb!!.getLoader()
    }

    fun init(
        fragment: Fragment,
        parent: ViewGroup,
        viewNavi: ViewGroup,
        naviVisible: Boolean?,
        lp: ViewGroup.LayoutParams,
        titleListener: ((String?) -> Unit)?,
        pageFinishListener: ((String) -> Unit)?
    ) {
        this.context = fragment.context
        this.titleListener = titleListener
        this.pageFinishListener = pageFinishListener
        this.naviVisible = naviVisible
        // When naviVisible is not true, naviView and the buttons stay null, and every later
        // visibility or enabled update on them is skipped.
        if (naviVisible == true) {
            naviView = viewNavi
            // 初始状态
            viewNavi.visibility = View.GONE
            backButton = viewNavi.findViewById(R.id.iv_back);
            forwardButton = viewNavi.findViewById(R.id.iv_forward);
            // The buttons ignore the Boolean result. A press with no history available simply does
            // nothing.
            backButton?.setOnClickListenerUnFast { goBack() }
            forwardButton?.setOnClickListenerUnFast { goForward() }
        }

        val agent = AgentWebX5.with(fragment)
            .setAgentWebParent(parent, lp)
            .useDefaultIndicator()

        // Every request carries this header. When no token is stored, the header is sent with an
        // empty value rather than left out.
        agent.additionalHttpHeaders("appopenid", getTokenConfig(NetworkModule.lazyHolder).get() ?: "")
        agent.setWebViewClient(PageWebViewClient())
        // This closure captures the titleListener parameter, not the field, so assigning the field
        // later does not change where titles go. pageFinishListener, by contrast, is read from the
        // field on each page finish.
        agent.setWebChromeClient(object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                titleListener?.invoke(title)
            }
        })
        var builder = agent.createAgentWeb();

        // ready() must run before the reflective read below, because the instance is taken from
        // the same builder object.
        builder.ready();
        try {
            // The builder keeps the instance in a private field named "mAgentWebX5", so it is read by
            // reflection. If this throws, the error is only printed and agentWeb stays null. Then
            // hasAgentWeb() is false and the getters below throw.
            val field: Field = AgentWebX5.PreAgentWeb::class.java.getDeclaredField("mAgentWebX5")
            field.isAccessible = true
            // agentWeb is assigned only here, after builder.ready() has run. Every method that guards
            // on agentWeb sees null until init() reaches this point.
            agentWeb = field.get(builder) as AgentWebX5
            agentWeb?.apply {
                getWebCreator().get().settings.apply {
                    // Appends a fixed suffix to the engine's own user agent so pages can recognise
                    // this app.
                    setUserAgent("$userAgentString;pdsapp;android")
                }
                // From here on, file downloads the page starts are routed to DownloadHandler
                // instead of the engine's default handling.
                getWebCreator().get().setDownloadListener(DownloadHandler(this, this@WebPageController, builder))
            }
        } catch (e: Throwable) {
            e.printStackTrace();
        }
    }

    fun destroy() {
        // The order matches the library calls: clearWebCache() first, then the lifecycle onDestroy.
        agentWeb?.apply {
            clearWebCache()
            getWebLifeCycle().onDestroy()
        };
    }

    fun pause() {
        agentWeb?.apply { getWebLifeCycle().onPause() }
    }

    fun resume() {
        agentWeb?.apply { getWebLifeCycle().onResume() }
    }

    fun setPendingJs(js: String?) {
        this.pendingJs = js
    }

    /**
     * Reached when the web view decides a URL is a download rather than a page. It never starts a
     * real download: it either opens a viewer or shows an info page.
     */
    class DownloadHandler(
        private val agentWeb: AgentWebX5,
        private val controller: WebPageController,
        holder: AgentWebX5.PreAgentWeb,
    ) : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // Recorded before branching, so the error callbacks later ignore a main-frame error
            // for this URL.
            controller.currentUrl = url
            when (UrlTypes.typeOf(url)) {
                // 由TbsFragment打开的链接类型
                UrlTypes.TYPE_OFFICE, UrlTypes.TYPE_PDF, UrlTypes.TYPE_TEXT -> {
                    // These document types open in a separate viewer screen titled by the second
                    // argument, and the web view stays where it is.
                    FragmentContainerActivity.start(
                        TbsFragment::class.java,
                        TbsFragment.newArguments(url, "查看详情")
                    )
                }
                else -> {
                    // Backslashes are doubled before quotes are escaped so the URL stays a valid
                    // single-quoted JS literal. For example, a'b becomes a\'b. In the reverse
                    // order, the backslash added for the quote would be doubled again.
                    val js = String.format(
                        "javascript:changeInfo('%s','%s')",
                        url.replace("\\", "\\\\").replace("'", "\\'"),
                        "请复制链接并使用其他浏览器打开"
                    )
                    controller.setPendingJs(js)
                    // changeInfo is not run here. It runs from onPageFinished once errorCode.html
                    // has loaded.
                    agentWeb.getLoader().loadUrl("file:///android_asset/errorCode.html");
                }
            }

        }
    }

    inner class PageWebViewClient : WebViewClient() {
        /**
         * Runs after every page load, including the asset error pages, which is where pendingJs
         * takes effect.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            LogUtils.d(
                "onPageFinished",
                "GetURL: " + view.url,
                "getOriginalUrl() " + view.originalUrl,
                "URL: " + url
            )

            // pendingJs is not cleared here, so the same script is called again on each later page
            // finish until setPendingJs replaces it.
            pendingJs?.let {
                getJsAccess().callJs(it)
            }
            // The bar is shown only while there is history in at least one direction. Each button
            // is then enabled according to its own direction.
            if (agentWeb?.getWebCreator()!!.get().canGoBack() || agentWeb?.getWebCreator()!!.get().canGoForward()) {
                naviView?.isVisible = true
                agentWeb?.let {
                    backButton?.isEnabled = it.getWebCreator()!!.get().canGoBack()
                    forwardButton?.isEnabled = it.getWebCreator()!!.get().canGoForward()
                }
            } else {
                naviView?.isVisible = false
            }
            // Called last, after the script and the bar update, with the URL the engine reports as
            // finished.
            pageFinishListener?.invoke(url)
        }

        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            LogUtils.d(
                "onPageStarted",
                "GetURL: " + view?.url,
                "getOriginalUrl() " + view?.originalUrl,
                "URL: " + url
            )
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // Failures of subresources such as images or scripts are ignored. Only the main
            // document triggers the error page.
            if (!request.isForMainFrame) return;
            LogUtils.dTag(
                "onReceivedError",
                """
                                OriginalUrl:${view.originalUrl}
                                Url:${view.url}
                                重定向Url:${request.url}
                                ${error.errorCode}:${error.description}
                                """.trimIndent()
            )
            // A URL just handed to DownloadHandler may also report a load error. Returning here
            // keeps the viewer or errorCode page that the handler opened.
            if (currentUrl == request.url.toString()) {
                return
            }
            // Both branches load the same error404.html asset. They differ only in the message and
            // in the code passed as changeInfo's second argument.
            if (error.errorCode == 404) {
                val js = String.format(
                    "javascript:changeInfo('%s','%s')",
                    "抱歉！您要访问的页面弄丢了",
                    404
                )
                setPendingJs(js)
                getLoader().loadUrl("file:///android_asset/error404.html");
            } else {
                val js = String.format(
                    "javascript:changeInfo('%s','%s')",
                    "抱歉！您要访问的页面发生错误",
                    error.errorCode
                )
                setPendingJs(js)
                getLoader().loadUrl("file:///android_asset/error404.html");
            }
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Same flow as onReceivedError, keyed on the HTTP status code of the main-frame
            // response.
            if (!request.isForMainFrame) return;
            LogUtils.dTag(
                "onReceivedHttpError",
                """
                                OriginalUrl:${view.originalUrl}
                                Url:${view.url}
                                重定向Url:${request.url}
                                ${errorResponse.statusCode}:${errorResponse.reasonPhrase}
                                """.trimIndent()
            )
            if (currentUrl == request.url.toString()) {
                return
            }
            // A 404 status passes the literal 404. Any other status, such as 500, passes that
            // status code.
            if (errorResponse.statusCode == 404) {
                val js = String.format(
                    "javascript:changeInfo('%s','%s')",
                    "抱歉！您要访问的页面弄丢了",
                    404
                )
                setPendingJs(js)
                getLoader().loadUrl("file:///android_asset/error404.html");
            } else {
                val js = String.format(
                    "javascript:changeInfo('%s','%s')",
                    "抱歉！您要访问的页面发生错误",
                    errorResponse.statusCode
                )
                setPendingJs(js)
                getLoader().loadUrl("file:///android_asset/error404.html");
            }

        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var hitTestResult = view.getHitTestResult()
            // This check only decides whether to log. It does not affect the return value.
            if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() === 0) {
                LogUtils.d(
                    "shouldOverrideUrlLoading", "重定向" + ": " + hitTestResult.getType() + " && " + "EXTRA()" + " " + hitTestResult
                        .getExtra() + " " + "------", "GetURL: " + view.getUrl(), "getOriginalUrl() " + view.getOriginalUrl(), "URL: " + url
                )
            }
            // Only http and https URLs reach the default handling. Any other scheme returns true,
            // so the web view does not load it and nothing else handles it here.
            return if (url.startsWith("http://") || url.startsWith("https://")) super.shouldOverrideUrlLoading(
                view,
                url
            ) else true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val overrideUrl = request.url.toString()
            val hitTestResult = view.getHitTestResult()
            if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() === 0) {
                LogUtils.d(
                    "shouldOverrideUrlLoading", "重定向" + ": " + hitTestResult.getType() + " && " + "EXTRA()" + hitTestResult
                        .getExtra() + "------", "GetURL: " + view.getUrl(), "getOriginalUrl()" + view.getOriginalUrl(), "URL: " + overrideUrl
                )
            }
            // Same scheme rule as the String overload, applied to the request's URL.
            return if (overrideUrl.startsWith("http://") || overrideUrl.startsWith("https://")) super.shouldOverrideUrlLoading(
                view,
                request
            ) else true
        }
    }

}
