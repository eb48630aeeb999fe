// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served here): sets the density of the
// given resources so that the screen is as wide as the design width (in dp).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSizeCompat {
    /** Does nothing until AutoSizeIniter.init has recorded the design width. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        int designWidthInDp = AutoSizeIniter.designWidthInDp;
        if (designWidthInDp <= 0) return;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = (float) metrics.widthPixels / designWidthInDp;
        // Text keeps the user's font scale, taken from the unconverted system metrics.
        metrics.scaledDensity = density * (system.scaledDensity / system.density);
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
