/*
 * Stores the Application itself as a static context once onCreate runs; reading it earlier throws.
 */
package app.base

import android.app.Application
import android.content.Context

/**
 * Application 基类，保存全局的 Application context
 */
open class BaseApplication : Application() {

    companion object {
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
