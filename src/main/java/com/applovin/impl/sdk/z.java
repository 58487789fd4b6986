package com.applovin.impl.sdk;

import android.view.WindowManager;

public abstract class z {
    public static void r(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
