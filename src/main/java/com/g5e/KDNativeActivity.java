/*
 * Hosts a native library and forwards the activity lifecycle to it through native methods and to a
 * KDNativeContext. onCreate loads the library named by the NativeActivity meta-data key ("main" if
 * absent), starts the context and passes the package name plus any space-separated "args" intent
 * extra to native code; any failure finishes the activity. Native start and resume run after the
 * framework call, while pause and stop run before it. onDestroy tears down native code, stops the
 * context and ends the process. The static helpers add or remove overlay views: as separate
 * windows for a NativeActivity, otherwise inside the content frame.
 */
package com.g5e;

import android.app.Activity;
import android.app.NativeActivity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import compat.CutoutModeHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class KDNativeActivity extends KDActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * For a NativeActivity the view becomes its own transparent application window, copying the
	 * cutout mode and the decor view's system UI flags; any other activity gets it in its content
	 * area with -1 (MATCH_PARENT) for both sizes.
	 */
	public static void addContentView(Activity activity, View view)
	{
		if(activity instanceof NativeActivity)
		{
			WindowManager wm = activity.getWindowManager();
			
        	WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
        		WindowManager.LayoutParams.TYPE_APPLICATION,
        		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		PixelFormat.TRANSPARENT);

    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
    		{
    			CutoutModeHelper.setCutoutMode(lp, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    		}

			view.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			wm.addView(view, lp);
		}
		else
		{
			activity.addContentView(view, new FrameLayout.LayoutParams(-1, -1, Gravity.FILL));
		}
	}

	public static void removeContentView(Activity activity, View view)
	{
		if(activity instanceof NativeActivity)
		{
			// Only views that are attached to a window have a token, so removing a view twice, or
			// before it is shown, does nothing.
			if(view.getWindowToken() != null)
			{
				activity.getWindowManager().removeView(view);
			}
		}
		else
		{
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent != null)
			{
				parent.removeView(view);
			}
		}
	}
	
	/**
	 * One context per activity; it receives activity results, permission results, new intents and
	 * configuration changes.
	 */
	private final KDNativeContext m_NativeContext = new KDNativeContext(this);
	private final BackupManager m_BackupManager = new BackupManager(this);
	/**
	 * True only after System.loadLibrary succeeds; it guards the native teardown in onDestroy.
	 */
	private boolean m_IsLibraryLoaded;

	@Override
	public void attachBaseContext(Context base)
	{
		// Wraps the base context so the stored language override applies to this activity's
		// resources.
		super.attachBaseContext(KDNativeApplication.applyLanguageOverride(base));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		m_NativeContext.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back presses are swallowed: nothing is done and super is not called, so back never finishes
	 * the activity.
	 */
	@Override
	public void onBackPressed()
	{

	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		m_NativeContext.onConfigurationChanged(config);
		
		super.onConfigurationChanged(config);
	}

	@Override
	public void onDestroy()
	{
		// Native code is torn down before the framework's onDestroy and before the native context
		// stops; without the library there is nothing to tear down.
		if(m_IsLibraryLoaded) onDestroyNative();

		super.onDestroy();

		m_NativeContext.stop();
		
		// Ends the whole process once teardown is complete, so no state survives into a later
		// launch.
		System.exit(0);
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		m_NativeContext.onNewIntent(this, intent);

		// Stored after the context has handled the intent, so later getIntent calls see the new
		// one.
		setIntent(intent);
	}

	@Override
	public void onPause()
	{
		onPauseNative();
		
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		m_NativeContext.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		onResumeNative();
	}

	@Override
	public boolean onSearchRequested()
	{
		return "Amazon".equals(Build.MANUFACTURER) ? super.onSearchRequested() : true; // Search requests are only handled on Amazon devices
	}

	@Override
	public void onStart()
	{
		super.onStart();

		onStartNative();
	}
	
	@Override
	public void onStop()
	{
		onStopNative();
		
		super.onStop();

		// Posted to the shared handler so it runs after this callback returns, and only when the
		// activity is finishing.
		if(isFinishing()) m_Handler.post(new DeferredTargetRunnable(this, 1));
		
		// Signals the backup manager on every stop, whether or not anything changed.
		m_BackupManager.dataChanged();
	}
	
	@Override
	public void onCreate(Bundle state)
	{
		try
		{
			// Reads the same meta-data key that the framework's NativeActivity uses to name its
			// library.
			String libName = KDUtils.getMetaDataString(this, NativeActivity.META_DATA_LIB_NAME);
			
			if(libName == null) libName = "main";
		
			System.loadLibrary(libName);
			m_IsLibraryLoaded = true;
			
			m_NativeContext.start();

			ArrayList<String> args = new ArrayList<>();
			
			args.add(getPackageName());
			
			String extraArgs = getIntent().getStringExtra("args");
			
			if(extraArgs != null)
			{
				// Splits on single spaces: "-w 800" adds "-w" and "800" after the package name,
				// while two consecutive spaces add an empty string.
				args.addAll(Arrays.asList(extraArgs.split(" ")));
			}
			
			onCreateNative(args.toArray(new String[0]));
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();

			finish();
		}

		super.onCreate(state);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			// On API 28 and later, each insets dispatch (for example a cutout change) notifies the
			// native context with a null configuration, then the default handling runs.
			getWindow().getDecorView().setOnApplyWindowInsetsListener(
				(View v, WindowInsets insets) ->
				{
					m_NativeContext.onConfigurationChanged(null);
					
					return v.onApplyWindowInsets(insets);
				}
			);
		}
	}
	
	private native void onCreateNative(String[] args);
	private native void onDestroyNative();
	private native void onPauseNative();
	private native void onResumeNative();
	private native void onStartNative();
	private native void onStopNative();
}
