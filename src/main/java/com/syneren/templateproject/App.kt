/*
 * Application class adding nothing beyond its base class's startup.
 */
package com.syneren.templateproject

import app.base.BaseApplication

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
