/*
 * Shows a live back-camera preview and passes its frames to a QR analyzer. After the view is
 * created, permissions are requested. A grant loads the camera provider asynchronously, then binds
 * preview and analysis to the view lifecycle. A denial shows a toast and closes the activity.
 * Decoded results go to the shared QRCodeCallback.callback. In SINGLE mode the callback fires
 * once, is cleared and the activity finishes. Other modes forward every result, and onDestroy
 * clears the callback.
 */
package com.syneren.ui.qrcode

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.qrcode.CaptureMode
import app.qrcode.QRCodeAnalyzer
import app.qrcode.QRCodeCallback
import app.qrcode.ScanConfig
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class QrCodeFragment : Fragment() {
  /**
   * Assigned in onCreateView, so initCamera and bindCamera must not run before the view exists.
   */
  lateinit var previewView: PreviewView
  var cameraProvider: ProcessCameraProvider? = null
  var preview: Preview? = null
  /**
   * Built lazily on the first bindCamera, when the fragment is attached and requireContext
   * succeeds. The analyzer runs on the main executor, so the callback and finish also run on the
   * main thread.
   */
  private val analysisUseCase: ImageAnalysis by lazy {
    ImageAnalysis.Builder().build().apply {
      setTargetRotation(Surface.ROTATION_270)
      val mainExecutor = ContextCompat.getMainExecutor(requireContext())
      setAnalyzer(mainExecutor, QRCodeAnalyzer(lifecycleScope, {
        // The mode is read for each result, so a change applies from the next decoded code.
        when (ScanConfig.captureMode) {
          CaptureMode.SINGLE -> {
            QRCodeCallback.callback?.invoke(it)
            // Later frames decoded before the activity closes find a null callback, and the safe
            // call skips them.
            QRCodeCallback.callback = null
            requireActivity().finish()
          }
          else -> {
            QRCodeCallback.callback?.invoke(it)
          }
        }
      }))
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    previewView = PreviewView(requireContext())
    return previewView
  }

  /**
   * In non-SINGLE modes, this is where the shared callback reference is dropped when the screen
   * goes away.
   */
  override fun onDestroy() {
    QRCodeCallback.callback = null
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requestCameraPermissions()
  }

  /**
   * 0 is the 4:3 ratio and 1 the 16:9 one, whichever is nearer. For example, 1080x1920 gives 1.78,
   * which is nearer 16:9, so the method returns 1.
   */
  fun aspectRatioIndex(width: Int, height: Int): Int {
    // Dividing the longer side by the shorter makes portrait and landscape give the same ratio.
    // For example, 1200x1600 gives 1.33, which matches 4:3 exactly.
    val previewRatio = max(width, height).toDouble() / min(width, height)
    if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
      return AspectRatio.RATIO_4_3
    }
    return AspectRatio.RATIO_16_9
  }

  private fun initCamera() {
    // COMPATIBLE makes PreviewView render through a TextureView.
    previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE)
    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

    // The listener runs on the main thread once the future completes, so get() returns without
    // waiting.
    cameraProviderFuture.addListener(Runnable {
      cameraProvider = cameraProviderFuture.get()
      // Posting to the view's queue defers binding until the view is attached, so
      // previewView.display is available for the metrics.
      previewView.post {
        bindCamera(CameraSelector.DEFAULT_BACK_CAMERA)
      }
    }, ContextCompat.getMainExecutor(requireContext()))
  }

  private fun bindCamera(cameraSelector: CameraSelector) {
    // If the provider is still null, nothing is bound.
    cameraProvider?.let { cameraProvider ->
      val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
      val screenAspectRatio = aspectRatioIndex(metrics.widthPixels, metrics.heightPixels)
      val rotation = previewView.getDisplay().getRotation()
      // Preview
      preview = Preview.Builder()
        .setTargetAspectRatio(screenAspectRatio)
        .setTargetRotation(Surface.ROTATION_0)
        .build()
      preview!!.setSurfaceProvider(previewView.surfaceProvider)
      // Unbinding first keeps a repeat call from binding the same use cases twice. Binding to
      // viewLifecycleOwner stops the camera with the fragment's view.
      cameraProvider.unbindAll()
      cameraProvider.bindToLifecycle(
        viewLifecycleOwner, cameraSelector,
        preview, analysisUseCase
      )
    }
  }

  private fun showPermissionDeniedAndExit() {
    ToastUtils.showShort("你拒绝了使用相机权限，无法使用")
    requireActivity().finish()
  }

  private fun requestCameraPermissions() {
    // The callback is registered before request() so it receives the result.
    val pu = PermissionUtils.permission("CAMERA", "MICROPHONE")
    pu.callback(object : PermissionUtils.SimpleCallback {
      override fun onGranted() {
        initCamera()
      }

      override fun onDenied() {
        showPermissionDeniedAndExit()
      }
    })
    pu.request()
  }
}
