/*
 * Splash screen that runs library and network setup on the IO dispatcher, then routes by stored
 * token and finishes. Setup starts in afterInit as a lifecycle-bound coroutine, and the skip
 * button routes at once only when that job is not active.
 */
package com.syneren.templateproject

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.im.api.IMKit
import app.base2.BaseActivity
import app.config.NetworkSetup
import app.common.helpers.TbsInitializer
import app.common.helpers.setOnClickListenerUnFast
import app.helper.AppNavigatorImpl
import com.app.project.startup.StartupInitializer
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.Utils
import com.syneren.peopledeputies.hangzhou.R
import kotlinx.android.synthetic.main.activity_init.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.jessyan.autosize.AutoSizeIniter

class InitActivity : BaseActivity() {


    override fun initBundle(savedInstanceState: Bundle?) {

        // When the system brought an existing task to the front, this instance finishes
        // immediately, so setup and routing do not run a second time; returning also skips the
        // fullscreen flag.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    override fun initParams() {
    }

    override fun initView() {
        // While the startup job runs, skipping waits for it: the job routes on by itself once
        // every step is done.
        skip.setOnClickListenerUnFast {
            // A null job, before afterInit has run, also counts as not active.
            if (initJob?.isActive != true) navigateToNext()
        }
    }

    override fun loadData() {
    }
    override fun afterInit() {
        // lifecycleScope cancels this job when the activity is destroyed, so routing is skipped
        // then.
        initJob = lifecycleScope.launch {
            init()
            navigateToNext()
        }
    }





    /**
     * Runs each setup call in sequence on the IO dispatcher, suspending the caller until the last
     * returns.
     */
    private suspend fun init() {
        withContext(Dispatchers.IO) {
                AutoSizeIniter.init(this@InitActivity.application)
                Utils.init(this@InitActivity.application)
                CrashUtils.init()
            TbsInitializer.initWithCallback {

                }
                //初始化网络
                NetworkSetup.initNetwork()
                IMKit.init(this@InitActivity.application,AppNavigatorImpl())
            StartupInitializer.init(this@InitActivity.application)
        }
    }

    private fun navigateToNext() {
        viewModel.routeByLoginState(intent)
        // Finishing removes the splash from the back stack after the next screen starts.
        finish()
    }


    override fun createContentView(layoutInflater: LayoutInflater): View =
        layoutInflater.inflate(R.layout.activity_init, null)


    private var initJob: Job? = null
    private val viewModel by lazy<InitViewModel> {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(InitViewModel::class.java)
            .also { observeViewModel(it) }
    }
}
