/*
 * Robolectric tests for the services that KDNativeContext offers the engine once GameStart has
 * launched MainActivity. They cover permission requests resolved through FuturePermission
 * listeners, the vibrator, the idle timer and wake locks, language and country choice, opening
 * URLs and the intents built from them, message boxes, asset and content file descriptors, class
 * lookup and the WebView version. Results that go back to the engine are read from kdhost.Engine's
 * recorded calls, which lets the tests check argument values.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.LocaleList;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.g5e.xpromo.DataFileProvider;
import com.sun.net.httpserver.HttpServer;

import kdhost.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class KDNativeContextServicesTest {
	Context context = RuntimeEnvironment.getApplication();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The permission screen's answer, delivered as the platform delivers it.
	static void answerPermissions(Activity activity, int requestCode, String[] permissions, int[] grants) {
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants);
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
				ReflectionHelpers.ClassParameter.from(int.class, requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, data));
	}

	@Test
	public void permissionsResolveOnTheirOwnAnswer() throws Exception {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		String[] camera = { Manifest.permission.CAMERA };
		int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;

		// One grant resolves to 0. A grant with an extra denial resolves to -1, and so does an
		// empty answer.
		int[][] answers = { { granted }, { granted, denied }, {} };
		int[] expected = { 0, -1, -1 };
		for (int i = 0; i < answers.length; i++) {
			KDNativeContext.FuturePermission future = (KDNativeContext.FuturePermission) nativeContext.promisePermissions(camera);
			// The request is posted to the main thread, so the future becomes a listener only
			// after the looper runs.
			idle();
			assertTrue(nativeContext.onPermissionsResultListeners.contains(future));
			// An answer with a different request code leaves the future unresolved.
			activity.onRequestPermissionsResult(future.requestCode + 100, camera, new int[] { granted });
			assertFalse(future.isDone());
			answerPermissions(activity, future.requestCode, camera, answers[i]);
			assertEquals(expected[i], (int) future.get());
			idle();
			// Once answered, the future removes itself as a listener on the main thread.
			assertFalse(nativeContext.onPermissionsResultListeners.contains(future));
		}

		AtomicReference<Boolean> result = new AtomicReference<>();
		// requestPermission blocks until the permission is answered, so it runs on its own thread
		// while this thread pumps the looper. Once the request is registered, this thread answers
		// with that listener's request code.
		Thread engine = new Thread(() -> {
			try {
				result.set(nativeContext.requestPermission(Manifest.permission.CAMERA));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		engine.start();
		while (nativeContext.onPermissionsResultListeners.isEmpty()) {
			idle();
			Thread.sleep(5);
		}
		KDNativeContext.FuturePermission pending = (KDNativeContext.FuturePermission) nativeContext.onPermissionsResultListeners.iterator().next();
		answerPermissions(activity, pending.requestCode, camera, new int[] { granted });
		engine.join(5000);
		assertTrue(result.get());
		assertFalse(nativeContext.requestPermission(Manifest.permission.CAMERA));

		// checkPermission follows the application's real grant state, not the granted answer given
		// above.
		assertFalse(nativeContext.checkPermission(Manifest.permission.CAMERA));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(nativeContext.checkPermission(Manifest.permission.CAMERA));
	}

	@Test
	public void deviceControls() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
		assertFalse(nativeContext.kdGetVibrateAvailability());

		// Turning the idle timer off sets FLAG_KEEP_SCREEN_ON, and kdGetIdleTimerState reads that
		// state back.
		nativeContext.kdSetIdleTimerState(false);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertFalse(nativeContext.kdGetIdleTimerState());
		nativeContext.kdSetIdleTimerState(true);
		assertTrue(nativeContext.kdGetIdleTimerState());

		// The returned token is the wake lock itself, held from beginOperation until endOperation.
		Object token = nativeContext.beginOperation("download");
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertSame(token, lock);
		assertTrue(lock.isHeld());
		nativeContext.endOperation(token);
		assertFalse(lock.isHeld());
	}

	@Test
	public void languagesMatchTheUsersAgainstTheOfferedOnes() throws Exception {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		assertArrayEquals(new String[] { "en-US", "de", "fr", "zh-Hant-TW" }, nativeContext.enumManifestLanguages());

		LocaleList.setDefault(LocaleList.forLanguageTags("de-AT,zh-TW,zh-CN,fr-FR,ja"));
		assertArrayEquals(new String[] { "de-AT", "zh-TW", "zh-CN", "fr-FR", "ja" }, nativeContext.enumUserLanguages());
		// same language: script and country only count where the offered tag has them
		assertArrayEquals(new String[] { "de-AT", "zh-TW", "fr-FR" }, nativeContext.enumLanguages());

		LocaleList.setDefault(LocaleList.forLanguageTags("ja-JP"));
		// When no user language matches, the first offered language is used.
		assertArrayEquals(new String[] { "en-US" }, nativeContext.enumLanguages());

		nativeContext.setPrimaryLanguageOverride("fr");
		assertEquals("fr", nativeContext.getPrimaryLanguageOverride());
		assertEquals("zh-Hant-TW", KDNativeContext.addLikelySubtags("zh-TW"));
	}

	@Test
	public void userCountryFromSimThenNetworkThenLocale() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		Locale.setDefault(Locale.GERMANY);
		activity.getResources().getConfiguration().locale = Locale.GERMANY;

		// The SIM country wins and comes back in lower case. An empty SIM country falls back to
		// the network country. A CDMA phone skips the network country and uses the locale's
		// country, and a locale with no country gives null.
		shadowOf(telephony).setSimCountryIso("FR");
		shadowOf(telephony).setNetworkCountryIso("IT");
		assertEquals("fr", nativeContext.getUserCountry());
		shadowOf(telephony).setSimCountryIso("");
		assertEquals("it", nativeContext.getUserCountry());
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertEquals("de", nativeContext.getUserCountry());
		activity.getResources().getConfiguration().locale = Locale.ENGLISH;
		assertNull(nativeContext.getUserCountry());
	}

	@Test
	public void openUrlStartsTheViewAndReportsIt() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		// With activity checking on, a VIEW intent that no activity resolves cannot start, and
		// kdOpenURL reports 1 for request 1. Once a resolver is registered it reports 0 and starts
		// the view.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		nativeContext.kdOpenURL(1, "https://example.com/page", "Play Store");
		assertEquals(Arrays.asList(1L, 1), Arrays.asList(Engine.calls("kdOpenURL_done").get(0).args));

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new android.content.pm.ResolveInfo());
		nativeContext.kdOpenURL(2, "https://example.com/page", "Play Store");
		assertEquals(Arrays.asList(2L, 0), Arrays.asList(Engine.calls("kdOpenURL_done").get(1).args));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/page", started.getDataString());
	}

	@Test
	public void urlsBecomeIntents() {
		// The mailto address and its query become e-mail extras, with the body percent-decoded. A
		// body that starts with an html tag selects text/html and the HTML extra; a plain body
		// selects text/plain.
		Intent mail = KDUtils.createIntentFromUrl(context, "mailto:a@example.com?subject=Hi&cc=b@example.com&body=%3Chtml%3E%3Cb%3Eyes%3C%2Fb%3E");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertArrayEquals(new String[] { "a@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "b@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("<html><b>yes</b>", mail.getStringExtra(Intent.EXTRA_HTML_TEXT));

		Intent plain = KDUtils.createIntentFromUrl(context, "mailto:a@example.com?body=hello");
		assertEquals("text/plain", plain.getType());
		assertEquals("hello", plain.getStringExtra(Intent.EXTRA_TEXT));

		// An intent query parameter sets the action and is removed from the data URI, while other
		// parameters such as item=7 stay.
		Intent dial = KDUtils.createIntentFromUrl(context, "tel:123?intent=android.intent.action.DIAL");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:123", dial.getDataString());
		Intent send = KDUtils.createIntentFromUrl(context, "https://example.com/shop?intent=android.intent.action.SEND&item=7");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("https://example.com/shop?item=7", send.getDataString());
	}

	@Test
	public void storeLinksAreFollowedToTheirDetailsPage() throws Exception {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		String details = "https://play.google.com/store/apps/details?id=org.example.other";
		// Loopback server: a path ending in /dev answers 301 to /play.google.com/app on the same
		// server, and any other path answers 302 to the Play details page. kdOpenURL has to follow
		// both redirects before it starts the final page.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean first = exchange.getRequestURI().getPath().endsWith("/dev");
			exchange.getResponseHeaders().add("Location", first
					? "http://127.0.0.1:" + server.getAddress().getPort() + "/play.google.com/app" : details);
			exchange.sendResponseHeaders(first ? 301 : 302, -1);
			exchange.close();
		});
		server.start();
		try {
			nativeContext.kdOpenURL(3, "http://127.0.0.1:" + server.getAddress().getPort() + "/play.google.com/dev", "Default");
			// The redirects are followed off the main thread, so this loop pumps the looper for up
			// to 500 rounds of 10 ms until the result is reported.
			for (int i = 0; i < 500 && Engine.calls("kdOpenURL_done").isEmpty(); i++) {
				idle();
				Thread.sleep(10);
			}
			idle();
			assertEquals("contacting_Play Store", ShadowToast.getTextOfLatestToast());
			assertEquals(Arrays.asList(3L, 0), Arrays.asList(Engine.calls("kdOpenURL_done").get(0).args));
			assertEquals(details, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void messageBoxReportsItsButtonOnce() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		// The positive, negative and neutral buttons report 0, 1 and 2 with ids 10 to 12. A box
		// with no buttons that is only dismissed reports -1 for id 20. The recorded list shows
		// each report exactly once.
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		for (int i = 0; i < 3; i++) {
			nativeContext.kdShowMessage("Title", "Text", new String[] { "A", "B", "C" }, 10 + i);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Text", shadowOf(dialog).getMessage().toString());
			dialog.getButton(buttons[i]).performClick();
			idle();
			assertFalse(dialog.isShowing());
		}
		nativeContext.kdShowMessage("Title", "Text", null, 20);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertEquals("[kdShowMessageNative[10, 0], kdShowMessageNative[11, 1], kdShowMessageNative[12, 2], kdShowMessageNative[20, -1]]",
				Engine.calls("kdShowMessageNative").toString());
	}

	@Test
	public void filesAndClasses() throws Exception {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		AssetFileDescriptor asset = nativeContext.openAssetFd("fsExtra.manifest");
		byte[] assetBytes = context.getAssets().open("fsExtra.manifest").readAllBytes();
		// The asset descriptor can cover part of a larger file, so the bytes are read from its
		// start offset for its length.
		try (FileInputStream in = new FileInputStream(asset.getFileDescriptor())) {
			in.skip(asset.getStartOffset());
			assertArrayEquals(assetBytes, in.readNBytes((int) asset.getLength()));
		}
		asset.close();
		try {
			nativeContext.openAssetFd("missing.bin");
			fail();
		} catch (FileNotFoundException expectedError) {
		}
		// A failed open still reaches the engine's kdOpenAssetFd with the asset name; this is its
		// second recorded call.
		assertEquals("missing.bin", Engine.calls("kdOpenAssetFd").get(1).args[0]);

		Robolectric.setupContentProvider(DataFileProvider.class, "org.example.kdgame.xpromo.files");
		Files.write(new File(context.getFilesDir(), "shared.bin").toPath(), new byte[] {4, 5, 6});
		// openContentFd returns a raw descriptor number, which adoptFd takes over so that it is
		// closed here.
		try (ParcelFileDescriptor shared = ParcelFileDescriptor.adoptFd(nativeContext.openContentFd("content://org.example.kdgame.xpromo.files/shared.bin", "r"));
				FileInputStream in = new FileInputStream(shared.getFileDescriptor())) {
			assertArrayEquals(new byte[] {4, 5, 6}, in.readAllBytes());
		}

		assertSame(KDNativeError.class, KDNativeContext.kdGetClass("com.g5e.KDNativeError"));

		PackageInfo webView = new PackageInfo();
		webView.packageName = "com.google.android.webview";
		webView.versionName = "120.0.1";
		ShadowWebView.setCurrentWebViewPackage(webView);
		assertEquals("120.0.1", nativeContext.kdQueryWebWindowVersion());
		// With no WebView package set, kdQueryWebWindowVersion throws instead of returning a
		// version.
		ShadowWebView.setCurrentWebViewPackage(null);
		try {
			nativeContext.kdQueryWebWindowVersion();
			fail();
		} catch (Exception noWebView) {
		}
	}
}
