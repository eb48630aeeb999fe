package com.syneren.ui.qrcode

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.qrcode.CaptureMode
import app.qrcode.QRCodeAnalyzer
import app.qrcode.QRCodeCallback
import app.qrcode.ScanConfig
import com.blankj.utilcode.util.ToastUtils
import f.c.b.c2
import f.c.b.s1
import f.c.b.v2
import f.c.c.c
import f.c.d.t
import f.i.f.b
import h.c.a.d.y
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class QrCodeFragment : Fragment() {
  lateinit var previewView: t
  var cameraProvider: c? = null
  var preview: v2? = null
  private val analysisUseCase: f.c.b.c2 by lazy {
    f.c.b.c2.c().e().apply {
      Q(3)
      val mainExecutor = b.g(requireContext())
      P(mainExecutor, QRCodeAnalyzer(lifecycleScope, {
        when (ScanConfig.instance.captureMode) {
          CaptureMode.SINGLE -> {
            QRCodeCallback.instance.callback?.invoke(it)
            // In SINGLE mode the callback is cleared after the first result, so frames analysed
            // before finish() takes effect invoke nothing further.
            QRCodeCallback.instance.callback = null
            requireActivity().finish()
          }
          else -> {
            QRCodeCallback.instance.callback?.invoke(it)
          }
        }
      }))
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    previewView = t(requireContext())
    return previewView
  }

  override fun onDestroy() {
    // Clears the shared callback so a result arriving after this screen closes is never delivered
    // to it.
    QRCodeCallback.instance.callback = null
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requestCameraPermissions()
  }

  /**
   * The ratio is always at least 1 for positive sizes. For example, 1080x1920 gives 1.78, which is
   * nearer 1 than 0, so the method returns 1.
   */
  fun aspectRatioIndex(width: Int, height: Int): Int {
    val previewRatio = max(width, height).toDouble() / min(width, height)
    if (abs(previewRatio - 0) <= abs(previewRatio - 1)) {
      return 0
    }
    return 1
  }

  private fun initCamera() {
    previewView.setImplementationMode(t.d_2.COMPATIBLE)
    val cameraProviderFuture = c.c(requireContext())

    cameraProviderFuture.a(Runnable {
      cameraProvider = cameraProviderFuture.get()
      // Posting defers binding until the view is attached, so previewView.display, read in
      // bindCamera, is available.
      previewView.post {
        bindCamera(s1.b)
      }
    }, b.g(requireContext()))
  }

  private fun bindCamera(cameraSelector: s1) {
    // Does nothing if the provider has not been obtained yet.
    cameraProvider?.let { cameraProvider ->
      val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
      val screenAspectRatio = aspectRatioIndex(metrics.widthPixels, metrics.heightPixels)
      val rotation = previewView.getDisplay().getRotation()
      // Preview
      preview = v2.b()
        .n(screenAspectRatio)
        .r(0)
        .e()
      preview!!.R(previewView.surfaceProvider)
      cameraProvider.i()
      cameraProvider.b(
        viewLifecycleOwner, cameraSelector,
        preview, analysisUseCase
      )
    }
  }

  private fun showPermissionDeniedAndExit() {
    ToastUtils.r("你拒绝了使用相机权限，无法使用")
    requireActivity().finish()
  }

  private fun requestCameraPermissions() {
    // initCamera runs only if the permissions are granted. On denial, a toast is shown and the
    // activity closes.
    val pu = y.z("CAMERA", "MICROPHONE")
    pu.o(object : y.f_2 {
      override fun a() {
        initCamera()
      }

      override fun b() {
        showPermissionDeniedAndExit()
      }
    })
    pu.B()
  }
}
