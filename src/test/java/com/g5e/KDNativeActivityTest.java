/*
 * Robolectric tests for MainActivity, started through GameStart with the native side replaced by
 * kdhost.Engine, which records each native call by name. They check that lifecycle steps reach the
 * engine in order, and that new intents, activity results and permission answers reach the
 * listeners of the activity's KDNativeContext. They also check that the splash image, a separate
 * window view, fades out and is removed, that the requested orientation follows the auto-rotate
 * setting, and that the immersive system UI flags are put back.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import kdhost.Engine;
import kdhost.ShadowKDNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBackupManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDNativeActivityTest {
	/**
	 * Full set of system UI flags the activity is expected to restore.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN;

	/**
	 * Keeps only the four native lifecycle calls, in the order the engine received them.
	 */
	static List<String> lifecycle() {
		List<String> calls = new ArrayList<>();
		for (Engine.Call call : Engine.calls())
			if (call.method.matches("on(Start|Resume|Pause|Stop)Native"))
				calls.add(call.method);
		return calls;
	}

	/**
	 * The splash is the only ImageView among the window views; null means it has been removed.
	 */
	static ImageView splash() {
		for (View view : WindowManagerGlobal.getInstance().getWindowViews())
			if (view instanceof ImageView)
				return (ImageView) view;
		return null;
	}

	@Test
	public void lifecycleReachesTheEngineAndListeners() {
		ActivityController<MainActivity> controller = GameStart.controller(GameStart.launchIntent());
		MainActivity activity = controller.get();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		List<String> seen = new ArrayList<>();
		nativeContext.onNewIntentListeners.add((a, intent) -> seen.add("intent " + intent.getAction()));
		nativeContext.onResultListeners.add((code, result, data) -> seen.add("result " + code + " " + result));
		nativeContext.onPermissionsResultListeners.add((code, permissions, grants) -> seen.add("permissions " + code));
		// Memory source with id 1, the target of the trim signals checked below.
		KDNativeDispatchSource memory = nativeContext.dispatchSourceCreate(1);

		// Cleared before stopping, so isDataChanged can only come from the stop path.
		ShadowBackupManager.reset();
		controller.pause().stop();
		assertEquals(Arrays.asList("onStartNative", "onResumeNative", "onPauseNative", "onStopNative"), lifecycle());
		ShadowBackupManager backup = Shadow.extract(new BackupManager(activity));
		assertTrue(backup.isDataChanged());

		// A new intent, an activity result and a permission answer each reach their listener
		// exactly once and in this order. Only one nativeOnActivityResult call is made, and the
		// new intent replaces the activity's intent.
		controller.newIntent(new Intent("open"));
		Intent pick = new Intent("pick");
		activity.startActivityForResult(pick, 5);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		activity.onRequestPermissionsResult(7, new String[0], new int[0]);
		assertEquals(3, seen.size());
		assertTrue(seen.get(0).equals("intent open"));
		assertEquals("result 5 " + Activity.RESULT_OK, seen.get(1));
		assertEquals("permissions 7", seen.get(2));
		assertEquals(1, Engine.calls("nativeOnActivityResult").size());
		assertEquals("open", activity.getIntent().getAction());
		// the -2 trim signal of pause and of a returned result reaches the memory source and pushes nothing
		assertTrue(Engine.calls("PushData").isEmpty());
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		// Only an explicit low-memory trim leads to PushData calls, two of them here.
		assertEquals(2, Engine.calls("PushData").size());

		// Back does not finish the game activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void splashCoversTheGameUntilDismissedThenFades() {
		MainActivity activity = GameStart.start();
		ImageView splash = splash();
		assertTrue(splash != null);

		// Robolectric runs the fade's frames at once, moving its clock a frame at a time
		long shown = SystemClock.uptimeMillis();
		// Idling for the first-frames span removes the splash with its alpha at 0, and at least
		// 600 ms of looper time pass while it fades.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShadowKDNativeActivity.FIRST_FRAMES_MS));
		assertEquals(null, splash());
		assertEquals(0f, splash.getAlpha(), 0f);
		assertTrue(SystemClock.uptimeMillis() - shown >= 600);

		// Once the fade has removed the splash, dismissSplash brings no view back.
		activity.dismissSplash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(null, splash());
	}

	@Test
	public void autoRotateSwitchesBetweenFixedAndSensorOrientations() {
		MainActivity activity = GameStart.start();
		// Each pair is a fixed orientation and its sensor variant. Turning auto-rotate on switches
		// to the sensor variant after the settings change is delivered on the looper, and turning
		// it off returns to the fixed one.
		int[][] pairs = {
				{ ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE },
				{ ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT },
				{ ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_SENSOR } };
		for (int[] pair : pairs) {
			activity.setRequestedOrientation(pair[0]);
			Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pair[1], activity.getRequestedOrientation());
			Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pair[0], activity.getRequestedOrientation());
		}
	}

	@Test
	public void immersiveFlagsComeBack() {
		MainActivity activity = GameStart.start();
		View decor = activity.getWindow().getDecorView();
		// Any system UI change, even one to 0, makes the activity reapply IMMERSIVE.
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

		decor.setSystemUiVisibility(0);
		// Losing focus leaves the flags alone; gaining focus puts them back.
		activity.onWindowFocusChanged(false);
		assertEquals(0, decor.getSystemUiVisibility());
		activity.onWindowFocusChanged(true);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
	}
}
