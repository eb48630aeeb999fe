/*
 * Transparent routing screen for a push payload carried as a JSON string under the "androidData"
 * extra. bindListeners reads the extra and passes it to handlePushData. If MainActivity is already
 * in the back stack, the payload is parsed into a PushMessage. Business type 2049 opens
 * MainActivity directly, while any other type asks PushViewModel for a route, and the observers
 * set up in loadData open either a WebView page or MainActivity before closing. If MainActivity is
 * not running, the payload is forwarded unchanged to InitActivity. Every path ends by finishing
 * this activity.
 */
package com.syneren.templateproject.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import app.helper.ImMessageEvents
import app.push.bean.PushMessage
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.Utils
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.InitActivity
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.comment.web.WebViewFragment
import com.syneren.templateproject.modules.main.MainActivity

class HuaweiPushRoutActivity : BaseActivity() {
    // by lazy关键字意思是懒加载
    private val viewModelLazy = lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PushViewModel::class.java)
            .apply { observeViewModel(this) }
    }

    /**
     * Reads go through viewModelLazy, so the first use of viewModel, in loadData or
     * handlePushData, triggers the creation above.
     */
    private val viewModel: PushViewModel by viewModelLazy

    private val tag: String = "HuaweiPushRoutActivity"

    // 伴生对象，外部类调用内部类，伴生类初始化后，伴生对象跟着初始化了。用来静态变量和静态方法
    companion object Launcher {
        /**
         * The payload is stored under the same "androidData" key that bindListeners reads.
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, and CLEAR_TOP reuses an
         * existing instance in the task rather than stacking another.
         */
        fun start(context: Context, value: String?) {
            val bundle = Bundle()
            bundle.putString("androidData", value)
            Intent(context, HuaweiPushRoutActivity::class.java).apply {
                // replaceExtras discards any extras already on the Intent, so only the payload
                // bundle is delivered.
                replaceExtras(bundle)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(this)
            }
        }
    }

    override fun initBundle(bundle: Bundle?) {

    }

    override fun initParams() {

    }

    override fun createContentView(layoutInflater: LayoutInflater): View =
        layoutInflater.inflate(R.layout.activity_empty, null)

    override fun initView() {

    }

    override fun bindListeners() {
        // If the extras are absent or "androidData" is empty, nothing is routed and the screen closes.
        if (intent != null) {
            intent.extras?.run {
                val data = this.getString("androidData")
                if (!TextUtils.isEmpty(data)) {
                    LogUtils.d(tag, data)
                    handlePushData(data)
                } else finish()
            } ?: finish()
        } else {
            LogUtils.d(tag, "intent is null")
            finish()
        }
    }


    fun handlePushData(transPayload: String?) {
        // This stack check chooses between routing in place (the app is already running) and a
        // cold start through InitActivity.
        val isMainRun = ActivityUtils.isActivityExistsInStack(MainActivity::class.java)
        if (isMainRun) {
            // runCatching turns malformed JSON, or any parse exception, into null. That null
            // closes the screen below instead of crashing.
            val message = runCatching { GsonUtils.fromJson(transPayload, PushMessage::class.java) }.getOrNull()
            if (message == null) {
                finish()
                return
            }

            // 发射通知 可能是im的通知，也可能是h5推送的通知
            ImMessageEvents.observeBoolMessageCount().post(true)
            // Type 2049 needs no server lookup, so it opens the main screen straight away. Every
            // other value triggers the network request whose result arrives later through
            // routeLiveData or errorLiveData.
            when (message.bizType) {
                // IM助手的推送消息
                2049 -> {
                    LogUtils.d("IM通知处理！")
                    // 跳转Main界面
                    MainActivity.Companion.start(this)
                    finish()
                }
                else -> {
                    // h5业务推送的通知
                    LogUtils.d("h5业务相关！")
                    // The activity stays open until one of the LiveData observers registered in
                    // loadData fires and calls finish.
                    viewModel.getPushRouter(message)
                }
            }
        } else {
            //  在InitActivity 界面接收到推送时应用未启动：获取初始化Intent携带信息 处理跳转逻辑
            Bundle().run {
                // InitActivity receives the raw payload string under the same key, so it can
                // repeat this routing once the app has started.
                putString("androidData", transPayload)
                val i = Intent(this@HuaweiPushRoutActivity, InitActivity::class.java)
                i.replaceExtras(this)
                startActivity(i)
                finish()
            }
        }
    }

    override fun loadData() {
        // A failed route lookup closes the screen without navigating anywhere.
        viewModel.errorLiveData.observe(this) {
            finish()
        }

        viewModel.routeLiveData.observe(this) {
            LogUtils.d("打开：" + it.url)
            // Only a non-empty url opens the WebView container with a toolbar. A response with no
            // url falls back to the main screen.
            if (ObjectUtils.isNotEmpty(it) && ObjectUtils.isNotEmpty(it.url)) {
                FragmentContainerActivity.start(
                    WebViewFragment::class.java,
                    WebViewFragment.createArgs(it.url!!, haveToolbar = true)
                )
            } else {
                val context: Context = Utils.getApp()
                Intent(context, MainActivity::class.java).apply {
                    // Passing null erases all extras, so MainActivity starts without push data.
                    replaceExtras(null as Bundle?)
                    // 如果 context 非 Activity，需要添加 FLAG_ACTIVITY_NEW_TASK 标识。
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(this)
                }
            }
            // This runs after either branch, so a route result always closes the routing screen.
            finish()
        }
    }
}
