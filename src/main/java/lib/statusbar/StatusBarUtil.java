package lib.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Status bar appearance.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * Light mode draws the status bar's icons and text dark, for a light bar; false turns it off.
     */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Reads and rewrites the whole flag set, so other system UI flags already set are kept.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
