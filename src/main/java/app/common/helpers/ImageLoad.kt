/*
 * Glide shortcuts for ImageView. Each one builds a request for any Glide source, lets an optional
 * block configure it, then loads into the view: one plain, one with rounded corners.
 */
package app.common.helpers

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 加载图片
 */
fun ImageView.load(
    image: Any,
    multiTime: Boolean = true,
    block: (RequestBuilder<*>.() -> Unit)? = null
) {
    val builder = Glide.with(this)
        .load(image)
    // The block runs first. With multiTime false, skipMemoryCache(true) and diskCacheStrategy(NONE) are then applied after it.
    block?.invoke(builder)
    if (!multiTime) {
        builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
    }
    builder.into(this)
}

/**
 * 加载圆角图片
 */
fun ImageView.loadRound(
    image: Any,
    radius: Float = 4f,
    block: (RequestBuilder<*>.() -> Unit)? = null
) {
    val builder = Glide.with(this)
        .load(image)
    block?.invoke(builder)
    // The radius is in dp, so the default 4f becomes 4dp in pixels. The corner transform is added
    // after the block has run.
    builder.optionalTransform(RoundedCorners(DensityUtils.dpToPx(radius))).into(this)
}
