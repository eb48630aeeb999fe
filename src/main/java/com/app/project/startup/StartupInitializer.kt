/*
 * Its single step hands the application to PushHelper.initPush for push setup.
 */
package com.app.project.startup

import android.app.Application
import app.push.PushHelper

/**
 * 启动时剩余的初始化：推送注册放在登录前，登录时才能带上推送 id
 */
object StartupInitializer {
    fun init(application: Application) {
        PushHelper.initPush(application)
    }
}
