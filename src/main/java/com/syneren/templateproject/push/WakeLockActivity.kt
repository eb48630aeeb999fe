/*
 * Short-lived transparent screen that wakes the device. When its content view is created, the
 * window background is made fully transparent and flags are added to dismiss the keyguard, keep
 * the screen on, show over the lock screen and turn the screen on. The content is an empty layout.
 * Each onResume schedules finish 100 ms later, so the activity closes on its own soon after it
 * becomes visible. The other lifecycle hooks do nothing.
 */
package com.syneren.templateproject.push

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import app.base2.BaseActivity
import com.syneren.peopledeputies.hangzhou.R

/**
 * 透明界面：在锁屏或息屏时点亮屏幕、解除锁屏，显示后很快自动关闭
 */
class WakeLockActivity : BaseActivity() {

    override fun createContentView(layoutInflater: LayoutInflater): View {
        window.run {
            // "#00000000" has alpha zero, so nothing from this window covers what lies behind it.
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
            addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        return layoutInflater.inflate(R.layout.activity_empty, null)
    }

    override fun onResume() {
        super.onResume()
        // The delay is posted on the main looper. Each resume posts another finish; calling finish
        // on an activity that is already finishing has no further effect.
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, 100)
    }

    override fun initBundle(bundle: Bundle?) {

    }

    override fun initParams() {

    }

    override fun initView() {

    }

    override fun bindListeners() {

    }

    override fun loadData() {

    }

}
