package com.syneren.templateproject

import android.app.Application

class App : Application() {

    /**
     * No extra setup here; startup work runs in InitActivity instead.
     */
    override fun onCreate() {
        super.onCreate()
    }
}
