/*
 * Drives the game, web and video windows through Robolectric and checks what each one reports to
 * the engine, read back from the calls recorded by Engine. Each test starts the game with
 * GameStart, makes a window through the native context with a numeric id, feeds it Android
 * callbacks (surface, touch, keys, page events, media player events) and compares the recorded
 * calls. Engine.reset() is called between steps so each assertion sees only the calls made since
 * the last reset. The static ShadowKDNativeWindow.takesInput and
 * ShadowKDNativeWebWindow.loadsLinks flags steer the windows' branches and are restored after
 * every test.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import kdhost.Engine;
import kdhost.ShadowKDNativeActivity;
import kdhost.ShadowKDNativeWebWindow;
import kdhost.ShadowKDNativeWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
	/**
	 * Both flags are static, so a test that clears one would otherwise change how every later
	 * test's windows handle keys and links.
	 */
	@After
	public void engineTakesInputAgain() {
		ShadowKDNativeWindow.takesInput = true;
		ShadowKDNativeWebWindow.loadsLinks = true;
	}

	/**
	 * Keeps only the calls to the given methods and shows each as its name plus arguments 1 and 2;
	 * argument 0 is dropped, so a call with args (h, x, y, z) reads "name[x, y]" and one with a
	 * single argument reads "name[]".
	 */
	static List<String> calls(String... methods) {
		List<String> seen = new ArrayList<>();
		for (Engine.Call call : Engine.calls())
			if (Arrays.asList(methods).contains(call.method))
				seen.add(call.method + Arrays.asList(call.args).subList(1, Math.min(call.args.length, 3)));
		return seen;
	}

	static void surface(ShadowSurfaceView view, boolean created) {
		SurfaceHolder holder = view.getFakeSurfaceHolder();
		// Iterates over a copy because a callback may add or remove callbacks on the holder while
		// it runs, which would break iteration over the live list.
		for (SurfaceHolder.Callback callback : new ArrayList<>(view.getFakeSurfaceHolder().getCallbacks())) {
			if (created)
				callback.surfaceCreated(holder);
			else
				callback.surfaceDestroyed(holder);
		}
	}

	static KeyEvent key(int action, int code) {
		return new KeyEvent(0, 0, action, code, 0);
	}

	@Test
	public void gameWindowSendsInputAndSurfaceToTheEngine() {
		MainActivity activity = GameStart.start();
		KDNativeWindow window = ShadowKDNativeActivity.window;
		// The game window is the first child of the content view and must hold focus, or the key
		// calls below would not reach it.
		assertSame(window, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(window.hasFocus());

		ShadowKDNativeWindow shadow = Shadow.extract(window);
		surface(shadow, true);
		surface(shadow, false);
		// Creation passes the holder's surface to the engine; destruction passes nothing beyond
		// argument 0, hence the empty brackets.
		assertEquals(Arrays.asList("nativeOnSurfaceCreated[" + shadow.getFakeSurfaceHolder().getSurface() + "]", "nativeOnSurfaceDestroyed[]"),
				calls("nativeOnSurfaceCreated", "nativeOnSurfaceDestroyed"));

		Engine.reset();
		// A touch goes to the pointer handler, a joystick-sourced move to the joystick handler,
		// and a mouse hover to the pointer handler from both the generic-motion and the hover
		// path, giving four calls.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0);
		window.dispatchTouchEvent(touch);
		MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
		stick.setSource(InputDevice.SOURCE_JOYSTICK);
		window.onGenericMotionEvent(stick);
		MotionEvent mouse = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 0, 0, 0);
		mouse.setSource(InputDevice.SOURCE_MOUSE);
		window.onGenericMotionEvent(mouse);
		window.onHoverEvent(mouse);
		assertEquals(Arrays.asList("nativeOnPointerEvent[" + touch + "]", "nativeOnJoystickEvent[" + stick + "]",
				"nativeOnPointerEvent[" + mouse + "]", "nativeOnPointerEvent[" + mouse + "]"),
				calls("nativeOnPointerEvent", "nativeOnJoystickEvent"));

		Engine.reset();
		window.onKeyDown(KeyEvent.KEYCODE_ENTER, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		window.onKeyDown(KeyEvent.KEYCODE_DEL, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		window.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		window.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		window.onKeyUp(KeyEvent.KEYCODE_BUTTON_B, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		List<String> keys = new ArrayList<>();
		// Each entry reads "OnKeyEvent action/keycode" or "OnCharEvent char", so "OnKeyEvent 0/66"
		// is Enter pressed (ACTION_DOWN is 0).
		for (Engine.Call call : Engine.calls())
			keys.add(call.method.replace("native", "") + " " + call.args[1] + (call.method.equals("nativeOnKeyEvent") ? "/" + call.args[2] : ""));
		// Enter and Delete also send the characters 10 and 8, A sends 97; gamepad A is sent as
		// itself (96) and then again as Enter (66), and releasing gamepad B is sent as itself (97)
		// and then as Back (4).
		assertEquals(Arrays.asList("OnKeyEvent 0/66", "OnCharEvent 10", "OnKeyEvent 0/67", "OnCharEvent 8", "OnKeyEvent 0/29",
				"OnCharEvent 97", "OnKeyEvent 0/96", "OnKeyEvent 0/66", "OnKeyEvent 1/97", "OnKeyEvent 1/4"), keys);

		// keys the engine doesn't take go on as gamepad events
		ShadowKDNativeWindow.takesInput = false;
		Engine.reset();
		// With takesInput false the window gets no acceptance for the key, so the release is
		// passed on once as a gamepad event.
		window.onKeyUp(KeyEvent.KEYCODE_BUTTON_X, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));
		assertEquals(1, Engine.calls("nativeOnGamepadEvent").size());

		Engine.reset();
		// A multiple-key event carrying characters sends one char event per character, "hi" giving
		// 104 then 105.
		window.onKeyMultiple(KeyEvent.KEYCODE_UNKNOWN, 1, new KeyEvent(0, "hi", 0, 0));
		assertEquals(Arrays.asList((int) 'h', (int) 'i'), Arrays.asList(Engine.calls("nativeOnCharEvent").get(0).args[1], Engine.calls("nativeOnCharEvent").get(1).args[1]));

		Engine.reset();
		// Deleting one character before the cursor through the input connection reaches the engine
		// as two key events with Delete (67), which the list takes as a press and a release.
		window.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
		assertEquals(Arrays.asList(67, 67), Arrays.asList(Engine.calls("nativeOnKeyEvent").get(0).args[2], Engine.calls("nativeOnKeyEvent").get(1).args[2]));

		window.showKeyboard(1);
		assertTrue(shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
		window.showKeyboard(0);
		assertFalse(shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
		// isKeyboardShown returns 0 once showKeyboard(0) has hidden the soft input.
		assertEquals(0, window.isKeyboardShown());

		window.destroy();
		Engine.reset();
		window.dispatchTouchEvent(touch);
		// After destroy the window still forwards touches, but argument 0 of the call is 0L.
		assertEquals(0L, Engine.calls("nativeOnPointerEvent").get(0).args[0]);
	}

	@Test
	public void webWindowLoadsPagesAndReportsToTheEngine() throws Exception {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		KDNativeWebWindow web = nativeContext.kdCreateWebWindow(5);
		web.realize();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Realizing adds the web view on top of the content view, as its last child.
		assertSame(web, content.getChildAt(content.getChildCount() - 1));
		// a page from a file reads no other files
		assertFalse(web.getSettings().getAllowFileAccessFromFileURLs() || web.getSettings().getAllowUniversalAccessFromFileURLs());

		web.loadUrl("https://example.com/");
		assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
		web.loadHtml("<p>hi</p>");
		// loadHtml passes the markup URI-encoded, so the last loaded data is Uri.encode of the
		// source, not the raw HTML.
		assertEquals(Uri.encode("<p>hi</p>"), shadowOf(web).getLastLoadData().data);

		Engine.reset();
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "https://example.com/", null);
		// Each page start injects a script that routes window.open to the "external" interface
		// checked further down.
		assertEquals("window.open = window.external.open.bind(window.external)", shadowOf(web).getLastEvaluatedJavascript());
		client.onPageFinished(web, "https://example.com/");
		client.onReceivedError(web, -2, "offline", "https://example.com/");
		ShadowKDNativeWebWindow.loadsLinks = false;
		// With loadsLinks false the handler returns false, leaving the WebView to load the link
		// itself, yet the engine is still told about it as handleUrlLoad.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
		assertEquals("[handlePageStarted[5], handlePageFinished[5], handleReceivedError[5, offline], handleUrlLoad[5, https://example.com/next]]",
				Engine.calls().toString().replace("evaluateJavascript", ""));

		ShadowKDNativeWebWindow.files.put("kdfile://ui/index.html", "<html/>".getBytes());
		WebResourceResponse response = client.shouldInterceptRequest(web, "kdfile://ui/index.html");
		assertEquals("text/html", response.getMimeType());
		assertEquals("<html/>", new String(response.getData().readAllBytes()));
		response.getData().close();
		// Closing the response stream is what issues the engine's fclose, so the page's reader
		// ends the file's life.
		assertEquals(1, Engine.calls("fclose").size());
		assertNull(client.shouldInterceptRequest(web, "kdfile://ui/missing.html"));

		Engine.reset();
		web.runScript("document.title", 9);
		// evaluateJavascript returns JSON-encoded strings; the window decodes them before
		// reporting, so "\"My \\\"title\\\"\"" reaches the engine as My "title" under script id 9.
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"My \\\"title\\\"\"");
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"a\\nb\\t\\u00e9\"");
		assertEquals("[onScriptResult[9, My \"title\"], onScriptResult[9, a\nb\t\u00e9]]", Engine.calls().toString());

		KDNativeWebWindow external = (KDNativeWebWindow) shadowOf(web).getJavascriptInterface("external");
		external.open("https://example.com/popup");
		external.notify("game://event");
		assertEquals(2, Engine.calls("open").size() + Engine.calls("notify").size());

		web.setScrollingEnabled(false);
		// Scrolling is turned off, so the request to scroll 100 pixels down leaves the view at 0.
		web.scrollTo(0, 100);
		assertEquals(0, web.getScrollY());

		Engine.reset();
		ShadowKDNativeWebWindow.loadsLinks = true;
		// Back is consumed on both press and release, and only one engine call results: a
		// handleUrlLoad for "ui:back".
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(web.onKeyUp(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("[handleUrlLoad[5, ui:back]]", Engine.calls().toString());

		web.destroy();
		assertFalse(indexOf(content, web) >= 0);
	}

	/**
	 * Returns the position of view among the group's children by identity, or -1 if it is not a
	 * child.
	 */
	static int indexOf(ViewGroup group, Object view) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) == view)
				return i;
		return -1;
	}

	@Test
	public void storePagesLockAPhoneToPortrait() {
		MainActivity activity = GameStart.start();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		KDNativeWebWindow web = GameStart.nativeContext(activity).kdCreateWebWindow(5);
		web.loadUrl("https://store.g5e.com/offer");
		web.realize();
		// Loading a store page and then realizing the window makes the phone turn to sensor
		// portrait once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		web.loadUrl("https://store.g5e.com/next");
		web.destroy();
		// Destroying the window puts back the landscape request made before the store page was
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// a window that shows its first store page once on screen turns too
		KDNativeWebWindow shown = GameStart.nativeContext(activity).kdCreateWebWindow(6);
		shown.realize();
		shadowOf(Looper.getMainLooper()).idle();
		shown.loadUrl("https://store.g5e.com/offer");
		// No idle is needed here: a window already on screen turns the activity as soon as the
		// store URL is loaded.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void videoWindowPlaysAndReportsTheEnd() {
		MainActivity activity = GameStart.start();
		KDNativeVideoWindow video = GameStart.nativeContext(activity).kdCreateVideoWindow(7);
		Uri movie = Uri.parse("https://example.com/intro.mp4");
		// The media info gives the URL a 5000 ms length and a 10 ms prepare delay, so idling 20 ms
		// below lets preparation finish and playback start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, movie), new ShadowMediaPlayer.MediaInfo(5000, 10));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);

		video.realize();
		video.setText("Skip");
		video.setVolume(0.5f);
		video.setScaling(1);
		video.setURL(movie.toString());
		assertEquals(movie.toString(), video.getURL());
		// The caption set with setText is shown as the third child of the content view, after the
		// game window and the video surface.
		assertEquals("Skip", ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(2)).getText().toString());
		video.play();
		surface(Shadow.extract(video), true);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		assertTrue(video.isPlaying());
		assertEquals(0.5f, video.getVolume(), 0f);
		assertEquals(1, video.getScaling());
		video.pause();
		assertFalse(video.isPlaying());
		video.play();
		shadowOf(player[0]).invokeCompletionListener();
		// The completion listener reports kdHandlePlaybackFinished with the window id 7 given at
		// creation.
		assertEquals("[kdHandlePlaybackFinished[7]]", Engine.calls("kdHandlePlaybackFinished").toString());

		Engine.reset();
		shadowOf(player[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(1, Engine.calls("kdHandleError").size());

		Engine.reset();
		video.stop();
		shadowOf(Looper.getMainLooper()).idle();
		// Stopping also reports playback finished, but only after the main looper runs.
		assertEquals(1, Engine.calls("kdHandlePlaybackFinished").size());

		Engine.reset();
		video.setURL("missing.mp4");
		// A URL that cannot be opened is reported at once as one kdHandleError, with no play call
		// needed.
		assertEquals(1, Engine.calls("kdHandleError").size());

		Engine.reset();
		// The provider gives every data source 3000 ms of media, so a plain file name with no
		// scheme can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(asset -> new ShadowMediaPlayer.MediaInfo(3000, 10));
		video.setURL("fsExtra.manifest");
		video.play();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		assertTrue(video.isPlaying());
		shadowOf(player[0]).invokeCompletionListener();
		assertEquals("[kdHandlePlaybackFinished[7]]", Engine.calls("kdHandlePlaybackFinished").toString());
		assertEquals(0, Engine.calls("kdHandleError").size());

		video.destroy();
		// Destroy removes the video surface and its caption, leaving only the game window in the
		// content view.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}
