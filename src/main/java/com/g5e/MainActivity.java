/*
 * Main game activity. In onCreate it loads the FMOD native libraries and starts FMOD, crash
 * reporting and ads; in onDestroy it closes FMOD and crash reporting. A static reference to the
 * live instance is set at the start of onCreate and cleared at the start of onDestroy, and the
 * static helpers read device and package data through it. Lifecycle callbacks log begin and end
 * markers around the base-class calls. onPause and onActivityResult both end with a trim call to
 * the base activity.
 */
package com.g5e;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.g5e.crashreport.CrashReporter;

import org.fmod.FMOD;

public class MainActivity extends KDNativeActivity {
    private static native void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    /**
     * Returning true without calling super means this activity opens no default search UI.
     */
    @Override
    public final boolean onSearchRequested() {
        return true;
    }

    /**
     * Points to the most recently created instance from the start of its onCreate until the start
     * of its onDestroy.
     */
    public static MainActivity current = null;

    public static MainActivity getCurrentMainActivity() {
        return MainActivity.current;
    }

    public static int getLogicalDensityDPI() {
        MainActivity mainActivity = getCurrentMainActivity();
        if (mainActivity != null) {
            DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();
            return displayMetrics.densityDpi;
        }
        // Returns -1 when no activity is current.
        return -1;
    }

    public static String getPackageVersion() {
        try {
            PackageInfo pInfo = getCurrentMainActivity().getPackageManager().getPackageInfo(getCurrentMainActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            return version;
        } catch (Exception ex) {
            Log.e("MainActivity", ex.toString());
            return "unknown";
        }
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.i("MAPG_LIFECYCLE", "onCreate BEGIN activity=" + this);

        // The FMOD native libraries are loaded before FMOD.init, which relies on them.
        System.loadLibrary("fmod");
        System.loadLibrary("fmodstudio");

        // The reference is set before super.onCreate, so code the base class runs during creation
        // can already reach this instance through getCurrentMainActivity.
        current = this;
        super.onCreate(savedInstanceState);

        FMOD.init(this);

        CrashReporter.init();

        Ads.Create(this);

        Log.i("MAPG_LIFECYCLE", "onCreate END activity=" + this);
    }

    @Override
    public final void onDestroy() {
        Log.i("MAPG_LIFECYCLE", "onDestroy BEGIN activity=" + this);

        // The reference is cleared before FMOD closes and the base class tears down, so the static
        // helpers stop returning this instance during destruction.
        current = null;

        FMOD.close();

        super.onDestroy();

        Log.i("MAPG_LIFECYCLE", "onDestroy AFTER_SUPER activity=" + this);

        CrashReporter.close();

        Log.i("MAPG_LIFECYCLE", "onDestroy END activity=" + this);
    }

    @Override
    public final void onPause() {
        Log.i("MAPG_LIFECYCLE", "onPause BEGIN activity=" + this);

        super.onPause();

        Log.i("MAPG_LIFECYCLE", "onPause AFTER_SUPER activity=" + this);

        Log.i("MAPG_LIFECYCLE", "onPause BEFORE_TRIM_MEMORY activity=" + this);

        // -2 is not a platform TRIM_MEMORY_* level; it is handled by the base activity
        onTrimMemory(-2);

        Log.i("MAPG_LIFECYCLE", "onPause END activity=" + this);
    }

    @Override
    public final void onResume() {
        Log.i("MAPG_LIFECYCLE", "onResume BEGIN activity=" + this);

        super.onResume();

        Log.i("MAPG_LIFECYCLE", "onResume END activity=" + this);
    }

    @Override
    public final void onStop() {
        Log.i("MAPG_LIFECYCLE", "onStop BEGIN activity=" + this);

        super.onStop();

        Log.i("MAPG_LIFECYCLE", "onStop END activity=" + this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The native layer sees the activity result before the base class does.
        nativeOnActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        onTrimMemory(-2);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Log.i("MAPG_LIFECYCLE", "onConfigurationChanged BEGIN activity=" + this + " config=" + newConfig);
        super.onConfigurationChanged(newConfig);
        Log.i("MAPG_LIFECYCLE", "onConfigurationChanged END activity=" + this);
    }
};
