package compat;

import android.view.WindowManager;

public abstract class CutoutModeHelper {
    /**
     * Lets the window lay out into the display cutout on the short edges, so the game fills the
     * screen and reads the cutout's safe insets itself.
     */
    public static void applyCutoutMode(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /**
     * mode is one of the LAYOUT_IN_DISPLAY_CUTOUT_MODE_* constants. It takes effect when these
     * params are applied to the window.
     */
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
