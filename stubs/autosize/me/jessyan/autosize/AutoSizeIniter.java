// Stand-in for AndroidAutoSize's start-up (me.jessyan:autosize, not served here; not an upstream
// class): init records the design width that AutoSizeCompat scales the screen to.
package me.jessyan.autosize;

import android.app.Application;

public class AutoSizeIniter {
    /** The width of the app's design, in dp. */
    public static final int DESIGN_WIDTH_IN_DP = 375;

    static int designWidthInDp;

    public static void init(Application application) {
        // Fixed in this stub; AndroidAutoSize reads design_width_in_dp from the manifest's
        // meta-data.
        designWidthInDp = DESIGN_WIDTH_IN_DP;
    }
}
