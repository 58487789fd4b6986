/*
 * Sets up a fullscreen window with a black background and immersive system bars, and shows a
 * splash image in its own window above the activity until it is faded out. onCreate registers a
 * settings observer on the accelerometer-rotation setting and fires it once at once; onDestroy
 * unregisters it. The splash is created in onAttachedToWindow only if a drawable named logo exists
 * and dismissSplash has not already been called, so dismissSplash may run either before or after
 * attach. The immersive flags are set again each time the window regains focus.
 */
package com.g5e;

import compat.CutoutModeHelper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;


@SuppressLint("Registered")
public class KDActivity extends Activity
{
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity; subclasses post work to it.
	 */
	protected final Handler m_Handler = new Handler();
	private final ContentObserver m_SystemSettingsObserver;

	public static final int ZERO_VALUE = 0;
	
	private ImageView m_Splash;
	/**
	 * Set even when no splash exists yet, so that a later onAttachedToWindow skips creating one.
	 */
	private boolean m_SplashDismissed;

	public KDActivity()
	{
		m_SystemSettingsObserver = new OrientationObserver(this, m_Handler);
	}
	
	public void dismissSplash()
	{
		m_SplashDismissed = true;

		if(m_Splash == null)
		{
			return;
		}
		
        // The field is cleared before the animation starts, so a second dismissSplash call returns
        // early and does not animate the same view twice.
        final ImageView splash = m_Splash;
        
        m_Splash = null; 
        
        // Fades alpha from its current value to 0 over 600 ms on an accelerating curve; the
        // listener receives the view once the animation ends.
        Animator animator = ObjectAnimator.ofFloat(splash, "alpha", new float[] { 0.0f });
        
        animator.addListener(new SplashRemovalListener(splash, 3, this));
        animator.setDuration(600).setInterpolator(new AccelerateInterpolator());
        
        animator.start();
	}

	@Override
	public void onAttachedToWindow()
	{
		if(m_Splash == null && !m_SplashDismissed)
		{
			// getIdentifier returns 0 when no such drawable is packaged, and in that case no
			// splash is shown.
			int resid = getResources().getIdentifier("drawable/logo", null, getPackageName()); 

			if(resid != 0)
			{
				m_Splash = new ImageView(this);
				m_Splash.setImageResource(resid);
				m_Splash.setScaleType(ImageView.ScaleType.CENTER_CROP);  

				// LAST_APPLICATION_WINDOW puts the splash above the activity's own window, and the
				// translucent format lets the fade reveal what is underneath.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, 
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						PixelFormat.TRANSLUCENT);

				// layoutInDisplayCutoutMode exists only from API 28, so on older systems the
				// splash keeps the default cutout handling.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				{
					CutoutModeHelper.setCutoutMode(lp, getWindow().getAttributes().layoutInDisplayCutoutMode);
				}

				// Gives the splash the same immersive flags as the decor view, so adding its
				// window does not bring the system bars back.
				m_Splash.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

				getWindowManager().addView(m_Splash, lp);
			}
		}

		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(Bundle state)
	{
		// notifyForDescendants is true; the direct onChange(true) call applies the current
		// rotation setting once, before any change is reported.
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, m_SystemSettingsObserver);
		m_SystemSettingsObserver.onChange(true);
		
		// Window features and flags must be set before super.onCreate and before any content is
		// attached; requestWindowFeature fails if called after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawableResource(android.R.color.black);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			CutoutModeHelper.applyCutoutMode(getWindow().getAttributes());
		}

		super.onCreate(state);
		
		View v = getWindow().getDecorView();

		v.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(v));
	}

	@Override
	public void onDestroy()
	{
		getContentResolver().unregisterContentObserver(m_SystemSettingsObserver);

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if(!hasFocus)
			return;

		// Immersive flags can be cleared while the window is unfocused, so they are applied again
		// on every focus gain.
		getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
	}
}
