package com.g5e;

import android.view.View;

/**
 * Reapplies immersive flags whenever system UI visibility changes, so bars revealed by the user
 * hide again.
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiVisibilityListener(View view_) {
        view = view_;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        int zeroValue = KDActivity.ZERO_VALUE;
        // HIDE_NAVIGATION | FULLSCREEN | LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN | IMMERSIVE_STICKY
        view.setSystemUiVisibility(5894);
    }
}
