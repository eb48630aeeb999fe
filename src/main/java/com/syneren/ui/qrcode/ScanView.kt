/*
 * Animates a scan indicator that sweeps from the top of this view to the bottom over and over. The
 * indicator image spans the full width and a fourteenth of the height. It is added after attach
 * and removed on detach. Each sweep is a 3-second linear animator, and when one ends the view
 * starts a new one, which makes the loop.
 */
package com.syneren.ui.qrcode

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.qrcode.R

class ScanView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet), Animator.AnimatorListener {
    private val widthDivisor = 14
    /**
     * Lazy, so the width is read once, inside the post after attach. A width of 700 gives 50 px.
     */
    private val imageViewHeight by lazy { width / widthDivisor }
    private val imageView by lazy {
        ImageView(context).also {
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.setImageResource(R.drawable.scan_indicator)
        }
    }

    private var animator = createAnimator()


    private fun createAnimator() = ValueAnimator.ofFloat(
        0.0f, 1.0f
    ).also {
        it.duration = 3000
        it.interpolator = LinearInterpolator()
        it.addUpdateListener { value ->
            val floatValue = value.animatedValue as Float
            // Travel stops at height minus the indicator height, so the indicator's bottom meets
            // the view's bottom. With height 1000 and indicator 50, progress 0.5 gives y = 475.
            imageView.y = (height - imageViewHeight) * floatValue
            // Fades in over the first 10% and out over the last 20%. Progress 0.05 gives 0.5, and
            // both 0.1 and 0.8 give 1.
            imageView.alpha = when (floatValue) {
                in 0.0f..0.1f -> {
                    floatValue / 0.1F
                }

                in 0.8f..1.0f -> {
                    (1 - floatValue) / 0.2F
                }
                else -> {
                    1F
                }
            }
        }
        it.addListener(this)
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    /**
     * Ending creates and starts a fresh animator, and createAnimator registers this view as its
     * listener again.
     */
    override fun onAnimationEnd(animation: Animator) {
        animator = createAnimator()
        animator.start()
    }

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post {
            addView(imageView, LayoutParams(width, imageViewHeight))
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Listeners are removed before cancel because cancel triggers onAnimationEnd, which would
        // otherwise start a new sweep.
        animator.let {
            it.removeAllListeners()
            it.cancel()
        }
        // The indicator is added again on the next attach.
        removeView(imageView)
        super.onDetachedFromWindow()
    }
}
