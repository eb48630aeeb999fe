/*
 * Hosts the scanner screen: it goes full screen with a transparent status bar, adds a
 * QrCodeFragment into the fragment container, and closes when the back view is tapped.
 */
package com.syneren.ui.qrcode

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.qrcode.R
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils

open class QrCodeActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_qr_code)
    ScreenUtils.setFullScreen(this)
    BarUtils.transparentStatusBar(this)
    val ft = supportFragmentManager.beginTransaction()
    ft.add(R.id.fragment, QrCodeFragment())
    ft.commit()
    findViewById<ImageView>(R.id.back).setOnClickListener {
      finish()
    }
  }
}
