/*
 * Starts MainActivity the way the launcher does, with a four-byte expansion file on disk. It then
 * checks the engine arguments and environment, the ads and crash-report hooks, the
 * current-activity pointer and the view hierarchy. splashShown treats any ImageView among the
 * window views as the splash.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.g5e.crashreport.CrashReporter;

import kdhost.Engine;
import kdhost.ShadowKDNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	Context context = RuntimeEnvironment.getApplication();

	static boolean splashShown() {
		for (View view : WindowManagerGlobal.getInstance().getWindowViews())
			if (view instanceof ImageView)
				return true;
		return false;
	}

	@Test
	public void gameStartsAsTheLauncherStartsIt() throws Exception {
		// An existing, readable expansion file lets the start go on; a missing one stops it, as
		// KDNativeContextTest shows.
		File obb = new File(context.getFilesDir(), "main.obb");
		Files.write(obb.toPath(), new byte[4]);
		Intent launch = GameStart.launchIntent().putExtra("KD_OBB_PATH", obb.getPath());

		MainActivity activity = GameStart.controller(launch).get();

		String[] args = (String[]) Engine.calls("onCreateNative").get(0).args[0];
		assertEquals(context.getPackageName(), args[0]);
		assertEquals(context.getPackageName(), Engine.env.get("KD_APP_ID"));
		assertEquals(context.getFilesDir().getAbsolutePath(), Engine.env.get("KD_DATA_PATH"));
		assertEquals(obb.getPath(), Engine.env.get("KD_OBB_PATH"));
		assertTrue(Engine.env.containsKey("KD_CACHE_PATH"));
		assertEquals(1, Engine.calls("Ads.OnCreared").size());
		assertFalse(CrashReporter.isInitializationFailed());
		assertSame(activity, MainActivity.getCurrentMainActivity());

		// The native window view is expected as the first child of the content view, while the
		// splash is found among the window views.
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(ShadowKDNativeActivity.window, content.getChildAt(0));
		assertTrue(splashShown());
	}
}
