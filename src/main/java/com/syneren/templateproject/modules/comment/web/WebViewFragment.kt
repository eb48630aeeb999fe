/*
 * Hosts a web page inside a fragment. It reads a URL, title, script and two visibility flags from
 * its argument bundle, sets up the title bar in initView, and then waits for TbsInitializer's
 * callback before loading. loadContent attaches WebPageController to the layout, queues the
 * script, and exposes a JsBridge to the page as "Android". It then loads either the URL or a
 * bundled error page. Lifecycle callbacks and activity results are passed on to the controller and
 * the bridge, and both the title-bar back arrow and system back step back through the page history
 * before closing the activity.
 */
package com.syneren.templateproject.modules.comment.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import com.syneren.ui.titleview.TitleView

import app.view.ids.ViewIds
import app.common.helpers.TbsInitializer
import app.web.bridge2.JsBridge
import app.web.bridge2.WebPageController
import app.ui.resources.TitleItemBuilder
import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.launch

import java.util.Locale

/**
 * createArgs writes these keys and the optArgument delegates read them, so both sides must use the
 * same strings.
 */
private const val ARGUMENT_URL = "ARGUMENT_URL"
private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
private const val ARGUMENT_JS = "ARGUMENT_JS"
private const val ARGUMENT_HAVE_TOOLBAR = "ARGUMENT_HAVE_TOOLBAR"
private const val ARGUMENT_HAVE_BOTTOM_NAVIGATION = "ARGUMENT_HAVE_BOTTOM_NAVIGATION"

class WebViewFragment : BaseFragment() {
    /**
     * This is read on access, and loadContent still checks it for null, showing the 404 page in
     * that case.
     */
    private val urlArg by optArgument<String>(ARGUMENT_URL)
    private val titleArg by optArgument<String?>(ARGUMENT_TITLE)
    private val jsArg by optArgument<String?>(ARGUMENT_JS)
    private val haveToolbarArg by optArgument<Boolean?>(ARGUMENT_HAVE_TOOLBAR)
    private val haveBottomNavArg by optArgument<Boolean?>(ARGUMENT_HAVE_BOTTOM_NAVIGATION)

    /**
     * This is only read when loadContent passes it to the controller as pageFinishListener, so
     * setOnTitleCallback has to be called before that load for it to take effect.
     */
    private var titleCallback: ((String) -> Unit)? = null

    @delegate:SuppressLint("JavascriptInterface")
    private val jsBridge by lazy {
        JsBridge(activity, { webController.getJsAccess().callJs(it) }, {
            // Launching on lifecycleScope runs the view changes on the main thread, even when the
            // bridge calls in from elsewhere.
            lifecycleScope.launch {
                val view = requireView().findViewById<TitleView>(ViewIds.title_view)
                val ivLogo = view.findViewById<ImageView>(R.id.iv_logo)
                ivLogo.visibility = if (it) View.VISIBLE else View.GONE
                view.setTitleTextColor(if (it) Color.parseColor("#FEE371") else Color.WHITE)
                val titleTv = view.findViewById<TextView>(R.id.titleViewTitleText)
                titleTv.paint?.isFakeBoldText = it
            }
        })
    }


    /**
     * runJs and onPrepare check hasAgentWeb before using the loader, because they can be called
     * before loadContent has run.
     */
    private val webController = WebPageController()

    override fun initBundle(bundle: Bundle?) {

    }

    override fun initParams() {}

    private fun loadContentAfterTbsInit() {
        // Both branches load in the same way, so the page loads whatever result initialization
        // reports; only the timing waits on the callback.
        TbsInitializer.initWithCallback {
            if (it) {
                loadContent()
            } else {
                loadContent()
            }
        }
    }

    /**
     * 加载内容
     */
    private fun loadContent() {
        // The callback may arrive after the fragment has left its activity, and returning here
        // keeps requireView from being reached.
        if (!isAdded) {
            return
        }
        val url = urlArg

        val webLayout = requireView().findViewById<FrameLayout>(ViewIds.layout_web)
        val clNavigation = requireView().findViewById<ConstraintLayout>(ViewIds.cl_navigation)

        // titleListener copies the page title into the title bar and shows an empty string when
        // that title is null.
        webController.init(
            fragment = this,
            parent = webLayout,
            viewNavi = clNavigation,
            naviVisible = haveBottomNavArg,
            lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
            titleListener = {
                val titleView = requireView().findViewById<TitleView>(ViewIds.title_view)
                titleView.setTitleText(it ?: "")
            },
            pageFinishListener = titleCallback
        )

        // The caller's script, which may be null, is queued before any page load begins.
        webController.setPendingJs(jsArg)


        // The bridge is registered before loadUrl, so the page can reach "Android" from its first
        // script.
        registerJsBridge()

        if (url != null) {
            if (url.lowercase(Locale.getDefault()).startsWith("http") || url.lowercase(Locale.getDefault())
                    .startsWith("https") || url.lowercase(Locale.getDefault())
                    .startsWith("file")
            ) {
                webController.getLoader().loadUrl(url)
                webController.setLongPressHandler(true)
            } else {
                // The bad URL is escaped because it goes inside a single-quoted JavaScript
                // literal; changeInfo's second argument is left empty.
                val errorJs = String.format("javascript:changeInfo('%s','%s')", escapeJsString(url), "")
                webController.setPendingJs(errorJs)
                webController.getLoader().loadUrl("file:///android_asset/errorCode.html")
            }
        } else {
            // With no URL, a fixed message and the code 404 are handed to changeInfo on the
            // bundled 404 page.
            val errorJs =
                String.format("javascript:changeInfo('%s','%s')", "抱歉！您要访问的页面弄丢了", 404)
            webController.setPendingJs(errorJs)
            webController.getLoader().loadUrl("file:///android_asset/error404.html")
        }
    }

    fun setOnTitleCallback(callback: ((String) -> Unit)?) {
        titleCallback = callback
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                sb.append(c)
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", c.code))
            }
        }
        return sb.toString()
    }

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        LogUtils.d("访问url=$urlArg")
        val titleView = requireView().findViewById<TitleView>(ViewIds.title_view)
        // A null or false flag hides the title bar entirely.
        if (haveToolbarArg == true) {
            val view = requireView().findViewById<TitleView>(ViewIds.title_view)
            val back = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_back)?.apply {
                setTint(Color.WHITE)
            }
            val close = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)?.apply {
                setTint(Color.WHITE)
            }
            val leftBuilder = TitleItemBuilder(view.context)
            leftBuilder.setIcon(R.id.title_view_back, back)
            view.setLeft(leftBuilder.build())

            titleArg?.let {
                view.setTitleText(it)
            }

            // The logo starts hidden, and only the jsBridge title callback shows it again.
            val ivLogo = view.findViewById<ImageView>(R.id.iv_logo)
            ivLogo.setImageResource(R.mipmap.ic_login_logo)
            ivLogo.visibility = View.GONE

            view.setTitleTextColor(Color.WHITE)

            view.setActionListener {
                when (it.id) {
                    R.id.title_view_back -> {
                        // goBack returning false is treated as there being no page history left,
                        // so the activity is closed.
                        if (!webController.goBack()) {
                            closeActivity()
                        }
                    }
                    R.id.title_view_close -> {
                        closeActivity()
                    }
                }
            }
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
        // Loading starts only after the title bar is configured, because the titleListener and
        // bridge callbacks write into it.
        loadContentAfterTbsInit()
    }

    override fun loadData() {
    }

    override fun bindListeners() {
    }

    override fun createContentView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.fragment_web, null)
    }

    /**
     * This always returns true, so this fragment consumes the back press whether it navigates or
     * closes.
     */
    override fun onBackPressed(): Boolean {
        //判断是否可以返回
        if (!webController.goBack()) {
            closeActivity()
        }
        return true
    }

    companion object Factory {
        /**
         * The optional arguments default to null or false, so the toolbar and bottom navigation
         * are off unless they are requested.
         */
        fun newInstance(
            url: String,
            title: String? = null,
            js: String? = null,
            haveToolbar: Boolean? = false,
            haveBottomNav: Boolean? = false
        ): WebViewFragment {
            return WebViewFragment().apply {
                arguments = createArgs(
                    url, title, js, haveToolbar, haveBottomNav
                )
            }
        }

        /**
         * The bundle is built separately from newInstance, so it can also be attached to a
         * fragment created another way.
         */
        fun createArgs(
            url: String,
            title: String? = null,
            js: String? = null,
            haveToolbar: Boolean? = false,
            haveBottomNav: Boolean? = false,
        ) = bundleOf(
            ARGUMENT_URL to url,
            ARGUMENT_TITLE to title,
            ARGUMENT_JS to js,
            ARGUMENT_HAVE_TOOLBAR to haveToolbar,
            ARGUMENT_HAVE_BOTTOM_NAVIGATION to haveBottomNav,
        )
    }

    //region======================= Lifecycle  =======================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to the bridge, which builds it here if the page never used it.
        jsBridge.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        // The controller is destroyed before super tears down the view it is attached to.
        webController.destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        // The web content is paused first, before the base class handles pause.
        webController.pause()
        super.onPause()
    }

    override fun onResume() {
        // The web content is resumed before the base class handles resume.
        webController.resume()
        super.onResume()
    }

    override fun onPrepare() {
        super.onPrepare()
        // This asks the page to reload through its own reloadPage function, and only once a page
        // has been set up.
        if (webController.hasAgentWeb()) {
            webController.getLoader().loadUrl("javascript:reloadPage()")
        }
    }
    //endregion

    //region======================= JsBridge  =======================

    private fun registerJsBridge() {
        // Page scripts reach the bridge under the global name "Android".
        webController.getJsInterfaces().addJavaObject("Android", jsBridge)
    }

    /**
     * 运行js
     * @param js String
     */
    fun runJs(js: String) {
        // js goes to loadUrl, so it must be a "javascript:" URL or a page address. It is silently
        // dropped when no page exists yet.
        if (webController.hasAgentWeb()) {
            webController.getLoader().loadUrl(js)
        }
    }
    //endregion
}
