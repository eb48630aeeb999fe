package app.common.helpers

import android.widget.ImageView
import h.d.a.b
import h.d.a.i_2
import h.d.a.n.p.j_2
import h.d.a.n.r.d.y

/**
 * 加载图片
 */
fun ImageView.load(
    image: Any,
    multiTime: Boolean = true,
    block: (i_2<*>.() -> Unit)? = null
) {
    val builder = b.u(this)
        .m(image)
    // The block runs first. With multiTime false, k0(true) and g(j_2.b) are then applied after it.
    block?.invoke(builder)
    if (!multiTime) {
        builder.k0(true).g(j_2.b)
    }
    builder.D0(this)
}

/**
 * 加载圆角图片
 */
fun ImageView.loadRound(
    image: Any,
    radius: Float = 4f,
    block: (i_2<*>.() -> Unit)? = null
) {
    val builder = b.u(this)
        .m(image)
    block?.invoke(builder)
    // The radius is in dp and converted to pixels first. For example, 4 dp at density 2.0 gives 8
    // px.
    builder.X(y(DensityUtils.dpToPx(radius))).D0(this)
}
