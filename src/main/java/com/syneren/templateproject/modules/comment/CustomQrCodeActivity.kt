/*
 * Reuses QrCodeActivity's scanning screen and adjusts it after the parent's onCreate has run. It
 * swaps the back button image for a circled back icon. It also replaces the label's text and sets
 * its grey color and size.
 */
package com.syneren.templateproject.modules.comment

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import app.common.helpers.DensityUtils
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.ui.qrcode.QrCodeActivity

class CustomQrCodeActivity: QrCodeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called first, so the parent's setup runs before the views below are looked up.
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(com.tencent.qcloud.tim.uikit.R.id.back).setImageResource(R.mipmap.ic_back_bg_circle)
        val textView = findViewById<TextView>(R.id.label)
        textView.text = "扫描代表码进行活动签到"
        textView.setTextColor(Color.parseColor("#999999"))
        // spToPx already returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(15f).toFloat())
    }
}
