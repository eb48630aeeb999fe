package com.syneren.ui.qrcode

import android.os.Bundle
import android.widget.ImageView
import app.qrcode.R
import f.b.k.d_2
import h.c.a.d.e_2
import h.c.a.d.f0

class QrCodeActivity : d_2() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_qr_code)
    f0.c(this)
    e_2.c(this)
    val ft = supportFragmentManager.i()
    ft.b(R.id.fragment, QrCodeFragment())
    ft.i()
    // The back icon closes the screen; the fragment's onDestroy then clears any pending scan
    // callback.
    findViewById<ImageView>(R.id.back).setOnClickListener {
      finish()
    }
  }
}
