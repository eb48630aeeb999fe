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
import h.c.a.d.d_2
import h.c.a.d.h_2
import h.c.a.d.p_2
import h.c.a.d.v
import h.c.a.d.x
import app.base.BaseApplication
import app.base2.BaseActivity
import app.bean.TabEntity
import app.common.helpers.BadgeManager
import app.common.helpers.DensityUtils
import app.config.getAppVersionName
import app.config.getServerConfig
import app.config.getTokenConfig
import app.helper.ImMessageEvents
import app.login.dialog.ConfirmDialogButton
import app.login.dialog.ConfirmDialogInfo
import app.push.bean.PushMessage
import app.push.core.PushManager
import app.push.notify.NotificationUtils
import app.update.http.UpdateAppUtil
import im.core.ui.IMUiHelper
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val starter = Intent(context, MainActivity::class.java)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            starter.putExtra("ToIM", true)
            context.startActivity(starter)
        }
    }

    init {
        requiredExtra("CONFIG")
    }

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
            WebViewFragment.newInstance("${baseUrl}H5/Index?openid=${openId}", showBackButton = false),
            IMUiHelper.createFragment(""),
            WebViewFragment.newInstance(
                "${baseUrl}H5/index?openid=${openId}#pages/Home/IndexWork",
                showBackButton = false,
            ),
            WebViewFragment.newInstance(
                "${baseUrl}H5/index?openid=${openId}#pages/Directories/RegionList",
                showBackButton = false,
            ),
            MineFragment.newInstance()
        )
    }
    private val fragmentVisibility by lazy { mutableMapOf<Fragment, Boolean>() }

    fun updateMessageBadge(count: Int) {
        BadgeManager.setPrimaryCount(this, count)
        if (tab_layout != null) {
            if (count > 0) {
                tab_layout.showMsg(1, count)
                tab_layout.setMsgMargin(1, -DensityUtils.dp2px(4.0f).toFloat(), 0f)
            } else {
                tab_layout.g(1)
            }
        }
    }


    fun switchFragment(position: Int) {
        val fragment = fragmentList.get(position)

        if (fragment != currentFragment) {
            val transaction = supportFragmentManager.beginTransaction()

            currentFragment?.let {
                transaction.o(it)
                transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
            }

            if (fragmentVisibility.get(fragment) == true) {
                transaction.w(fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                if (fragment is BaseFragment) {
                    fragment.onPrepare()
                }
            } else {
                fragmentVisibility[fragment] = true
                transaction.add(R.id.fragment_content, fragment)
            }
            transaction.j()
            currentFragment = fragment
        } else {
            if (fragment is BaseFragment) {
                fragment.onPrepare()
            }
        }
    }


    override fun initBundle(bundle: Bundle?) {
        PushManager.init(this)
    }

    override fun initParams() {
    }

    override fun bindListeners() {
        if (x.e(intent.getStringExtra("Url"))) {
            FragmentContainerActivity.start(
                WebViewFragment::class.java,
                intent.getStringExtra("Url")?.let {
                    WebViewFragment.newBundle(it, showTitleBar = true)
                }
            )
        }
    }

    override fun createContentView(layoutInflater: LayoutInflater): View = layoutInflater.inflate(R.layout.activity_main, null)

    override fun initView() {
        if (!h_2.c().b("Cache_Memory_Key_Check_Update", false)) {
            h_2.c().f("Cache_Memory_Key_Check_Update", true)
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
        switchFragment(1)
        switchFragment(0)

        val bundle = intent.extras
        bundle?.let {
            if (x.e(it.getString("androidData"))) {
                val pushData: PushMessage = p_2.d(
                    it.getString("androidData"),
                    PushMessage::class.java
                )

                //h5业务
                if (pushData.type != 2049) {
                    v.k("h5业务相关！")
                    pushViewModel.handleMessage(pushData)
                }
            }
        }


        if (!NotificationUtils.isNotificationEnabled(this) &&
            !x.a(d_2.e(), BaseApplication.context.getAppVersionName().get())
        ) {
            BaseApplication.context.getAppVersionName().set(d_2.e())
            val info = ConfirmDialogInfo(
                title = "温馨提醒", message = "需要开启消息推送通知", leftBt = ConfirmDialogButton.createDefaultConfirmButton(),
                rightBt = ConfirmDialogButton.createConfirmButton(btName = "去开启") {
                    NotificationUtils.openNotificationSettings(this)
                }
            )
            showDialog(info)
        }
    }

    override fun loadData() {
        pushViewModel.pushResponse.observe(this, { it ->
            v.k("打开：${it.url}")
            if (x.f(it) && x.e(it.url)) {
                FragmentContainerActivity.start(
                    WebViewFragment::class.java, WebViewFragment.newBundle(
                        it.url,
                        showTitleBar = true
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
            val fragment = fragmentList.get(0)
            if (fragment is WebViewFragment) {
                fragment.runJs("javascript:window._appfuns_.todoCount()")
            }
        })
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        v.k("MainActivity", "onNewIntent")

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
        if (!super.isFastClick()) {
            h.c.a.d.a.i()
        }
        return true
    }
}
