/*
 * Converts dp and sp sizes to whole pixels with the system Resources, after AndroidAutoSize has
 * adjusted their density.
 */
package app.common.helpers

import android.content.res.Resources
import android.util.TypedValue
import me.jessyan.autosize.AutoSizeCompat

object DensityUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dpToPx(dp: Float): Int {
        val resource = Resources.getSystem()
        // The library's global density is applied to these Resources first, so the result follows
        // the adapted density. The Int cast truncates: 1.5dp at density 3 is 4.5px, which becomes
        // 4.
        AutoSizeCompat.autoConvertDensityOfGlobal(resource)
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, resource.displayMetrics
        ).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    fun spToPx(sp: Float): Int {
        val resource = Resources.getSystem()
        AutoSizeCompat.autoConvertDensityOfGlobal(resource)
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp, resource.displayMetrics
        ).toInt()
    }
}
