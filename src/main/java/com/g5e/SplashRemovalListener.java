package com.g5e;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

/**
 * Removes a view that was added as its own window (the splash) once its fade ends.
 */
public final class SplashRemovalListener extends AnimatorListenerAdapter {
    public final View view;
    public final int kind;
    public final Activity activity;

    public SplashRemovalListener(View view, int kind, Activity activity) {
        this.view = view;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removed through the WindowManager because the view is a window of its own. removeView
        // throws IllegalArgumentException if the view is not attached.
        activity.getWindowManager().removeView(view);
    }
}
