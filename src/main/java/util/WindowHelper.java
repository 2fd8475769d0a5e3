package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the full-screen map draw under a transparent status bar.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    public static void setUp(Activity activity, Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
