/*
 * Keeps a view in sticky immersive fullscreen. Any change in system UI visibility, such as the
 * bars being revealed, at once reapplies the hide-navigation, fullscreen and stable-layout flags.
 */
package com.g5e;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiVisibilityListener(View view_) {
        view = view_;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
