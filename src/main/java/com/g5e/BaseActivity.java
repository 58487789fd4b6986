/*
 * Sets up a full-screen window whose only content is an AbsoluteLayout filling it, and reads
 * settings from the meta-data of this activity's manifest entry. The meta-data Bundle loads on the
 * first config read and is cached, so later reads never query the package manager again.
 */
package com.g5e;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

/**
 * Full-screen activity with an AbsoluteLayout root, a main-thread handler and the configuration
 * given by the activity's meta-data.
 */
public class BaseActivity extends Activity {

	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
	 * posts it.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	private AbsoluteLayout rootLayout;
	private Bundle config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootLayout = new AbsoluteLayout(this);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	AbsoluteLayout getRootLayout() {
		return rootLayout;
	}

	private Bundle getConfig() {
		if (config == null) {
			try {
				// A missing component or absent meta-data leaves config null. The next check then
				// replaces it with an empty Bundle, so lookups return null instead of throwing.
				config = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
			if (config == null)
				config = new Bundle();
		}
		return config;
	}

	String getConfigString(String key) {
		Object value = getConfig().get(key);
		// Any value type is turned into text, so an integer meta-data value comes back as its
		// decimal string.
		return value != null ? value.toString() : null;
	}

	// Numbers in meta-data come as Integer (or Float); a missing key reads as 0.
	long getConfigLong(String key) {
		Object value = getConfig().get(key);
		// longValue truncates, so a Float of 2.9 reads as 2.
		if (value instanceof Number)
			return ((Number) value).longValue();
		// A string that is not a whole number throws NumberFormatException.
		return value != null ? Long.parseLong(value.toString()) : 0;
	}
}
