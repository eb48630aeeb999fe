/*
 * Hosts the five-tab main screen. Each tab position picks a fragment from a fixed list: three web
 * pages built from the server base URL with the stored token as openid, an IM fragment and a
 * settings fragment. switchFragment adds each fragment once and afterwards only hides or shows it.
 * On start the activity turns on push, logs in to IM and checks for updates. It also routes push
 * payloads through PushViewModel into a separate web container and may ask the user to enable
 * notifications. LiveData from IM events drives the message-tab badge and a JavaScript refresh of
 * the home page.
 */
package com.syneren.templateproject.modules.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.comment.web.WebViewFragment
import com.syneren.templateproject.modules.mine.MineFragment
import com.syneren.templateproject.push.PushViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import app.base.BaseApplication
import app.base2.BaseActivity
import app.bean.TabEntity
import app.common.helpers.BadgeManager
import app.common.helpers.DensityUtils
import app.config.getAppVersionName
import app.config.getServerConfig
import app.config.getTokenConfig
import app.helper.ImMessageEvents
import app.im.api.IMKit
import app.push.PushHelper
import app.login.dialog.ConfirmDialogButton
import app.login.dialog.ConfirmDialogInfo
import app.push.bean.PushMessage
import app.push.NotificationHelper
import app.update.http.UpdateAppUtil
import im.core.ui.IMUiHelper
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    companion object {
        /**
         * NEW_TASK lets callers without an activity context start this screen. ToIM is read only
         * in onNewIntent, so it switches an already running instance to the message tab.
         */
        fun start(context: Context) {
            val starter = Intent(context, MainActivity::class.java)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            starter.putExtra("ToIM", true)
            context.startActivity(starter)
        }
    }

    init {
        requiredExtra<Any>("CONFIG")
    }

    // Observers are attached by observeViewModel on first access, so they are not registered until
    // something reads this property.
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MainViewModel::class.java).apply {
            observeViewModel(this)
        }
    }

    private val pushViewModel: PushViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PushViewModel::class.java).apply {
            observeViewModel(this)
        }
    }
    private var currentFragment: Fragment? = null
    private val baseUrl by lazy { BaseApplication.context.getServerConfig().get().url }
    private val openId by lazy { BaseApplication.context.getTokenConfig().get() }
    private val fragmentList by lazy {
        listOf(
            WebViewFragment.newInstance("${baseUrl}H5/Index?openid=${openId}", haveToolbar = false),
            IMUiHelper.createFragment(""),
            WebViewFragment.newInstance(
                "${baseUrl}H5/index?openid=${openId}#pages/Home/IndexWork",
                haveToolbar = false,
            ),
            WebViewFragment.newInstance(
                "${baseUrl}H5/index?openid=${openId}#pages/Directories/RegionList",
                haveToolbar = false,
            ),
            MineFragment.create()
        )
    }
    // Keyed by fragment instance, it makes sure each fragment is added to the container only once
    // and is later just shown again.
    private val fragmentAdded by lazy { mutableMapOf<Fragment, Boolean>() }

    // Sets the app-level badge, then shows or hides the number on tab 1. A count of 0 or less
    // hides it. The null check skips the tab update when the synthetic view is not found.
    fun updateMessageBadge(count: Int) {
        BadgeManager.setPrimaryCount(this, count)
        if (tab_layout != null) {
            if (count > 0) {
                tab_layout.showMsg(1, count)
                tab_layout.setMsgMargin(1, -DensityUtils.dpToPx(4.0f).toFloat(), 0f)
            } else {
                tab_layout.hideMsg(1)
            }
        }
    }


    // Hides the current fragment and caps it at STARTED, then shows and resumes the target. On its
    // first use the target is added instead. For example, initView calls 1 then 0: the IM fragment
    // is added, then hidden at STARTED while the home page is added and shown. Choosing the same
    // tab again only calls onPrepare. A position outside 0..4 throws from the list lookup.
    fun switchFragment(position: Int) {
        val fragment = fragmentList.get(position)

        if (fragment != currentFragment) {
            val transaction = supportFragmentManager.beginTransaction()

            currentFragment?.let {
                transaction.hide(it)
                transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
            }

            if (fragmentAdded.get(fragment) == true) {
                transaction.show(fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                // A fragment that was just added does not get onPrepare here. Only fragments shown
                // again do.
                if (fragment is BaseFragment) {
                    fragment.onPrepare()
                }
            } else {
                fragmentAdded[fragment] = true
                transaction.add(R.id.fragment_content, fragment)
            }
            // This does not throw after state has been saved, but the change may then be lost if
            // the activity is restored.
            transaction.commitAllowingStateLoss()
            currentFragment = fragment
        } else {
            if (fragment is BaseFragment) {
                fragment.onPrepare()
            }
        }
    }


    // Runs at each creation, so push is re-enabled and IM login is repeated every time the
    // activity is created.
    override fun initBundle(bundle: Bundle?) {
        PushHelper.turnOnPush(this)
        IMKit.login(application)
    }

    override fun initParams() {
    }

    override fun bindListeners() {
        // A non-empty Url extra opens that page in a separate container activity with a toolbar,
        // on top of this screen.
        if (ObjectUtils.isNotEmpty(intent.getStringExtra("Url"))) {
            FragmentContainerActivity.start(
                WebViewFragment::class.java,
                intent.getStringExtra("Url")?.let {
                    WebViewFragment.createArgs(it, haveToolbar = true)
                }
            )
        }
    }

    override fun createContentView(layoutInflater: LayoutInflater): View = layoutInflater.inflate(R.layout.activity_main, null)

    override fun initView() {
        // The flag lives in an in-memory cache, so the update check runs once per process even
        // though onNewIntent calls initView again.
        if (!CacheMemoryUtils.getInstance().get("Cache_Memory_Key_Check_Update", false)) {
            CacheMemoryUtils.getInstance().put("Cache_Memory_Key_Check_Update", true)
            UpdateAppUtil.checkUpdate(this, false, object : UpdateAppUtil.UpdateCheckCallback {
                override fun onFinished() {

                }

            })
        }

        val mTabEntities = arrayListOf<CustomTabEntity>(
            TabEntity("首页", R.mipmap.ic_bottom_bar_001_press, R.mipmap.ic_bottom_bar_001),
            TabEntity(
                "消息栏",
                R.mipmap.ic_bottom_bar_002_press,
                R.mipmap.ic_bottom_bar_002
            ),
            TabEntity("工作台", R.mipmap.ic_bottom_bar_003_press, R.mipmap.ic_bottom_bar_003),
            TabEntity("通讯录", R.mipmap.ic_bottom_bar_004_press, R.mipmap.ic_bottom_bar_004),
            TabEntity("设置", R.mipmap.ic_bottom_bar_005_press, R.mipmap.ic_bottom_bar_005)
        )
        tab_layout.setTabData(mTabEntities)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {
                switchFragment(position)
            }
        })
        // Adds the IM fragment first so it exists behind the home page, which ends up as the
        // visible tab.
        switchFragment(1)
        switchFragment(0)

        val bundle = intent.extras
        bundle?.let {
            // androidData holds a JSON push payload. Payloads with bizType 2049 are not routed
            // here.
            if (ObjectUtils.isNotEmpty(it.getString("androidData"))) {
                val pushData: PushMessage = GsonUtils.fromJson(
                    it.getString("androidData"),
                    PushMessage::class.java
                )

                //h5业务
                if (pushData.bizType != 2049) {
                    LogUtils.d("h5业务相关！")
                    pushViewModel.getPushRouter(pushData)
                }
            }
        }


        // The stored version is written before the dialog shows. The prompt therefore appears at
        // most once per installed version, even if the user dismisses it.
        if (!NotificationHelper.isNotificationEnabled(this) &&
            !ObjectUtils.equals(AppUtils.getAppVersionName(), BaseApplication.context.getAppVersionName().get())
        ) {
            BaseApplication.context.getAppVersionName().set(AppUtils.getAppVersionName())
            val info = ConfirmDialogInfo(
                title = "温馨提醒", content = "需要开启消息推送通知", button1 = ConfirmDialogButton.createDefaultConfirmButton(),
                button2 = ConfirmDialogButton.createConfirmButton(text = "去开启") {
                    NotificationHelper.openNotificationSettings(this)
                }
            )
            showDialog(info)
        }
    }

    override fun loadData() {
        pushViewModel.routeLiveData.observe(this, { it ->
            LogUtils.d("打开：${it.url}")
            // The url is checked before the non-null assertion, so empty routes open nothing.
            if (ObjectUtils.isNotEmpty(it) && ObjectUtils.isNotEmpty(it.url)) {
                FragmentContainerActivity.start(
                    WebViewFragment::class.java, WebViewFragment.createArgs(
                        it.url!!,
                        haveToolbar = true
                    )
                )
            }
        })

        //更新消息条
        ImMessageEvents.observeIntMessageCount().observe(this, Observer {
            updateMessageBadge(it)
        })

        //结果通知
        ImMessageEvents.observeBoolMessageCount().observe(this, Observer {
            // A boolean IM event tells the home web page at index 0 to refresh its count through
            // the JavaScript bridge.
            val fragment = fragmentList.get(0)
            if (fragment is WebViewFragment) {
                fragment.runJs("javascript:window._appfuns_.todoCount()")
            }
        })
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.d("MainActivity", "onNewIntent")

        // Any intent without ToIM reruns initView, which resets the tabs and re-selects the home
        // page. Since the fragments are already added, they are only shown or hidden again.
        if (intent?.getBooleanExtra("ToIM", false) == true) {
            switchFragment(1)
            tab_layout.setCurrentTab(1)
        } else {
            initView()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun isFastClick(): Boolean {
        // Always reports true. When the base check returns false, it first starts the launcher
        // home screen, so the app goes to the background instead of closing.
        if (!super.isFastClick()) {
            ActivityUtils.startHomeActivity()
        }
        return true
    }
}
