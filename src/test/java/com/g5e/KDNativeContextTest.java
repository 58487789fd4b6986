/*
 * Tests how the activity starts the native engine and how the engine calls back into Java, under
 * Robolectric. The areas covered are the environment variables and arguments passed at start, the
 * dispatch queues that run native callbacks, display attributes and the SAFEAREA array, and the
 * frame, memory and network dispatch sources. Each test starts the activity through GameStart and
 * then reads what kdhost.Engine recorded in Engine.calls and Engine.env. The assertions therefore
 * check the calls the Java side made. The two helpers filter or poll those recorded calls.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.DisplayCutout;
import android.graphics.Insets;
import android.graphics.Rect;

import kdhost.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KDNativeContextTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Collects the second argument of every PushData call whose first argument is this exact
	 * source object, compared by identity. Values pushed by other sources in the same test are
	 * left out.
	 */
	static List<Object> pushed(KDNativeDispatchSource source) {
		List<Object> data = new ArrayList<>();
		for (Engine.Call call : Engine.calls("PushData"))
			if (call.args[0] == source)
				data.add(call.args[1]);
		return data;
	}

	/**
	 * Polls every 10 ms for up to 200 tries, about two seconds, because the dispatch queues run
	 * callbacks on other threads. It returns the first recorded call to the method, or fails with
	 * an AssertionError naming the method.
	 */
	static Engine.Call awaitCall(String method) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (!Engine.calls(method).isEmpty())
				return Engine.calls(method).get(0);
			Thread.sleep(10);
		}
		throw new AssertionError("no " + method);
	}

	@Test
	public void environmentExportsEverySourceLaterOnesWinning() throws Exception {
		// Application meta-data is placed on the package info so the start reads it. Its lib_name
		// entry is expected to lose to the activity's own value, which is checked below.
		Bundle appMeta = new Bundle();
		appMeta.putString("KD_FROM_APP", "app");
		appMeta.putString("android.app.lib_name", "from-app");
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = appMeta;

		// The args extra is split on spaces and appended after the package name, so "-level 3"
		// becomes [package, "-level", "3"] in the onCreateNative arguments.
		Intent intent = GameStart.launchIntent().putExtra("KD_FROM_INTENT", 7).putExtra("args", "-level 3");
		GameStart.controller(intent);

		assertEquals("app", Engine.env.get("KD_FROM_APP"));
		// activity meta-data overrides the application's, and the intent's extras come last
		assertEquals("game", Engine.env.get("android.app.lib_name"));
		// An integer extra is exported as its decimal text, so 7 becomes "7".
		assertEquals("7", Engine.env.get("KD_FROM_INTENT"));
		// The path variables are compared with the live Context values, so they follow whatever
		// directories the test environment assigns.
		assertEquals(context.getApplicationInfo().sourceDir, Engine.env.get("KD_APK_PATH"));
		assertEquals(context.getCacheDir().getAbsolutePath(), Engine.env.get("KD_TMP_PATH"));
		assertEquals(context.getExternalFilesDir(null).getAbsolutePath(), Engine.env.get("KD_LOCALDATA_PATH"));
		assertEquals(context.getExternalCacheDir().getAbsolutePath(), Engine.env.get("KD_CACHE_PATH"));
		assertTrue(Engine.env.get("KD_ATTRIB_PLATFORM").startsWith("Android ("));
		// Only the presence of KD_UDID is checked, not its value.
		assertTrue(Engine.env.containsKey("KD_UDID"));
		assertArrayEquals(new String[] { context.getPackageName(), "-level", "3" },
				(String[]) Engine.calls("onCreateNative").get(0).args[0]);
	}

	@Test
	public void unreadableExpansionFileStopsTheStart() {
		// Both expansion-file keys are tried, each naming a file that does not exist. In either
		// case the engine is neither created nor initialised, and the activity finishes.
		for (String key : new String[] { "KD_OBB_PATH", "KD_OBB_PATCH_PATH" }) {
			MainActivity activity = GameStart.controller(GameStart.launchIntent().putExtra(key, "/nowhere/main.obb")).get();
			assertTrue(Engine.calls("onCreateNative").isEmpty());
			assertTrue(Engine.calls("kdInitNative").isEmpty());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void dispatchRunsCallbacksOnTheirQueues() throws Exception {
		// The records are cleared before each dispatch so awaitCall sees only that dispatch's
		// invoke.
		Engine.reset();
		// 11 is passed as the handler and 22 as the context. Queue 0 runs on the KDDispatchQueue
		// thread, and -3 below runs on IODispatchQueue.
		KDNativeContext.dispatchGlobalAsync(0, 11, 22);
		Engine.Call call = awaitCall("invoke");
		// invoke(context, function): the context first, then the handler
		assertEquals(Arrays.asList(22L, 11L), Arrays.asList(call.args));
		assertEquals("KDDispatchQueue", call.thread);

		Engine.reset();
		KDNativeContext.dispatchGlobalAsync(-3, 11, 22);
		assertEquals("IODispatchQueue", awaitCall("invoke").thread);

		Engine.reset();
		// The start time is taken before scheduling, so the measured gap covers the whole 200 ms
		// delay; the assertion only bounds it from below.
		long start = System.nanoTime();
		KDNativeContext.dispatchGlobalAfter(0, TimeUnit.MILLISECONDS.toNanos(200), 11, 22);
		awaitCall("invoke");
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));

		boolean[] ran = new boolean[1];
		// The lambda records whether it ran on the main looper. Idling that looper drains it, so
		// the flag can be checked straight after.
		KDNativeContext.dispatchMainAsync(() -> ran[0] = Looper.myLooper() == Looper.getMainLooper());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);

		// queued callbacks run higher priority first
		List<KDNativeCallback> queue = new ArrayList<>();
		// The third argument of obtain becomes the priority field; the first two are zero here
		// because only the ordering is tested.
		for (int priority : new int[] { -2, 2, 0 })
			queue.add(KDNativeCallback.obtain(0, 0, priority));
		Collections.sort(queue);
		assertEquals(Arrays.asList(2, 0, -2), Arrays.asList(queue.get(0).priority, queue.get(1).priority, queue.get(2).priority));
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp-xxhdpi")
	public void displayAttributesFollowTheRequestedOrientation() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		// cachedMetrics is cleared before each query so the attributes are recomputed instead of
		// reused from an earlier orientation or test.
		KDUtils.cachedMetrics = null;
		// xxhdpi is 480 dpi, a scale of 3, so 360x800 dp gives 1080x2400 pixels.
		assertEquals(1080, nativeContext.kdQueryAttrib_WIDTH());
		assertEquals(2400, nativeContext.kdQueryAttrib_HEIGHT());
		assertEquals(480, nativeContext.kdQueryAttrib_DPI());
		// no cutout: the long side past 16:9 is estimated, a quarter of it at each end
		assertArrayEquals(new int[] { 0, 120, 1080, 2160 }, nativeContext.kdQueryAttrib_SAFEAREA());

		activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		KDUtils.cachedMetrics = null;
		// The SAFEAREA array reads as left, top, width, height. In portrait, 16:9 at width 1080 is
		// 1920 tall; the 480 excess gives 120 per end, so top is 120 and height is 2400 - 240 =
		// 2160. Landscape moves the same trim to the x axis.
		assertEquals(2400, nativeContext.kdQueryAttrib_WIDTH());
		assertEquals(1080, nativeContext.kdQueryAttrib_HEIGHT());
		assertArrayEquals(new int[] { 120, 0, 2160, 1080 }, nativeContext.kdQueryAttrib_SAFEAREA());

		// with a cutout known (Robolectric gives no window insets, so it is set as the insets would)
		ReflectionHelpers.setField(nativeContext, "m_DisplayCutout", new DisplayCutout(Insets.of(80, 0, 40, 0), new Rect(0, 400, 80, 600), null, null, null));
		// A known cutout replaces the estimate: left 80 and right 40 leave a width of 2400 - 80 -
		// 40 = 2280.
		assertArrayEquals(new int[] { 80, 0, 2280, 1080 }, nativeContext.kdQueryAttrib_SAFEAREA());

		// These static getters read the activity that GameStart.start left as the current
		// MainActivity.
		assertEquals(480, MainActivity.getLogicalDensityDPI());
		assertEquals("1.0", MainActivity.getPackageVersion());
		assertEquals(35, MainActivity.getSDKVersion());
	}

	@Test
	public void displayChangeReachesTheEngineOnlyWhenTheDisplayChanged() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		// A configuration change with the display unchanged must not notify the engine. After
		// setRealWidth alters the display, the same call notifies exactly once, so the decision
		// rests on display state, not on the Configuration passed.
		nativeContext.onConfigurationChanged(new Configuration());
		assertTrue(Engine.calls("kdDisplayChanged").isEmpty());

		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		display.setRealWidth(1000);
		nativeContext.onConfigurationChanged(new Configuration());
		assertEquals(1, Engine.calls("kdDisplayChanged").size());
	}

	@Test
	public void packageVersionIsUnknownWithoutAnActivity() {
		// With no current activity, the getters fall back to "unknown" and -1 instead of throwing.
		MainActivity.current = null;
		assertEquals("unknown", MainActivity.getPackageVersion());
		assertEquals(-1, MainActivity.getLogicalDensityDPI());
	}

	@Test
	public void frameSourcePushesACountEachVsyncUntilCancelled() {
		// Robolectric's vsync is held, and frames are delivered as the Choreographer would
		ShadowChoreographer.setPaused(true);
		// With vsync paused, doFrame is driven by hand at 16 ms steps. Each frame pushes a running
		// count starting at 1, whatever frame time it is given.
		MainActivity activity = GameStart.start();
		VsyncDispatchSource source = (VsyncDispatchSource) GameStart.nativeContext(activity).dispatchSourceCreate(0);
		shadowOf(Looper.getMainLooper()).idle();
		for (int frame = 0; frame < 3; frame++)
			source.doFrame(frame * 16_000_000L);
		assertEquals(Arrays.asList(1L, 2L, 3L), pushed(source));

		// The second Cancel must not throw.
		source.Cancel();
		source.Cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// each Cancel posts the removal of the frame callback; the second one finds nothing to remove
		assertEquals(3, Engine.calls("dispatchMainAsync").size());
	}

	@Test
	public void memorySourcePushesPressureLevels() {
		MainActivity activity = GameStart.start();
		KDNativeDispatchSource source = GameStart.nativeContext(activity).dispatchSourceCreate(1);
		// Three trim calls produce four pushed values, 0, 4, 0, 2, so at least one level pushes
		// twice.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
		assertEquals(Arrays.asList(0L, 4L, 0L, 2L), pushed(source));

		// the -2 that MainActivity sends on pause reaches the source and pushes nothing
		activity.onPause();
		assertEquals(4, pushed(source).size());

		// After Cancel, even when called twice, later trims push nothing.
		source.Cancel();
		source.Cancel();
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		assertEquals(4, pushed(source).size());
	}

	@Test
	public void networkSourcePushesReachability() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		// Without ACCESS_NETWORK_STATE the network source is not created and null is returned.
		assertNull(nativeContext.dispatchSourceCreate(2));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		KDNativeDispatchSource source = nativeContext.dispatchSourceCreate(2);
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row holds a network type and whether it is connected. Connected Wi-Fi pushes 4,
		// connected mobile pushes 8, and disconnected mobile pushes 1.
		Object[][] networks = {
				{ ConnectivityManager.TYPE_WIFI, true },
				{ ConnectivityManager.TYPE_MOBILE, true },
				{ ConnectivityManager.TYPE_MOBILE, false } };
		for (Object[] network : networks) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, (int) network[0], 0, true,
					(boolean) network[1] ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			shadowOf(manager).setActiveNetworkInfo(info);
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Idling delivers each broadcast before the next network is set, so the pushes stay
			// one per row.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(4L, 8L, 1L), pushed(source));

		// The broadcast sent after Cancel must add nothing to the three values already pushed.
		source.Cancel();
		source.Cancel();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pushed(source).size());
	}
}
